/*
 * An AlertDialog that inflates R.layout.myalert_dialog once in its constructor and sends title,
 * message, icon and extra-view setters into that layout instead of the stock fields. The layout
 * becomes the dialog's content only in setView, so callers must call setView (a null argument is
 * allowed) before show. Buttons go through the platform setButton, and show then resizes them from
 * a dimension resource.
 */
package app.com.StatusSaver.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.com.StatusSaver.WhatsDeleteApplication;
import app.com.myapp.R;

public class CustomAlertDialog extends AlertDialog {
    /**
     * Inflated with no parent and kept for the dialog's lifetime; every setter writes into this
     * view.
     */
    private View mParentView = null;

    public CustomAlertDialog(Context context){
        super(context, THEME_HOLO_LIGHT);
        mParentView = ((LayoutInflater)context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.myalert_dialog, null);
    }

    public void setTitle(String title) {
        // A null title leaves the title row and divider as the layout defines them.
        if(title != null) {
            TextView tvTitle = mParentView.findViewById(R.id.tv_title);
            tvTitle.setText(title);
            tvTitle.setIncludeFontPadding(false);
            LinearLayout linearLayout = mParentView.findViewById(R.id.ll_title_view);
            linearLayout.setVisibility(View.VISIBLE);
            mParentView.findViewById(R.id.view_divide).setVisibility(View.VISIBLE);
        }
    }

    public void setMsg(String msgText){
        if(msgText != null) {
            TextView textView = mParentView.findViewById(R.id.tv_alert_title);
            textView.setText(msgText);
        }
    }

    public void setTitleColor(int colorId){
            TextView tvTitle = mParentView.findViewById(R.id.tv_title);
            // The argument goes straight to setTextColor, so it must be a colour value, not a
            // resource id.
            tvTitle.setTextColor(colorId);
    }

    @Override
    public void setIcon(int iconId) {
        // NO_ID (-1) means "no icon", and the layout's default image is kept.
        if(iconId != AppConstant.NO_ID) {
            ImageView ivIcon = mParentView.findViewById(R.id.iv_icon);
            ivIcon.setImageResource(iconId);
        }
    }

    @Override
    public void setIcon(Drawable icon) {
        if(icon != null) {
            ImageView ivIcon = mParentView.findViewById(R.id.iv_icon);
            ivIcon.setImageDrawable(icon);
        }
    }

    @Override
    public void setView(View view) {
        if(view != null) {
            LinearLayout linearLayout = mParentView.findViewById(R.id.ll_view_container);
            linearLayout.addView(view);
        }
        // Runs even when view is null; this is the only place mParentView is installed as the
        // dialog's content.
        super.setView(mParentView);
    }

    public void setPositiveButton(String btnText,DialogInterface.OnClickListener listener){
        // A null text or a null listener means the button is not added at all.
        if(btnText != null && listener != null) {
            setButton(AlertDialog.BUTTON_POSITIVE, btnText, listener);
        }
    }

    public void setNegativeButton(String btnText,DialogInterface.OnClickListener listener){
        if(btnText != null && listener != null) {
            setButton(AlertDialog.BUTTON_NEGATIVE, btnText, listener);
        }
    }

    public void setPositiveButtonSize(float dimenInPixel) {
        // getButton returns null until the dialog has been created, so this must run after show.
        Button button = getButton(BUTTON_POSITIVE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, dimenInPixel);
    }

    public void setNeutralButton(String btnText, DialogInterface.OnClickListener listener) {
        if (btnText != null && listener != null) {
            setButton(AlertDialog.BUTTON_NEUTRAL, btnText, listener);
        }
    }

    public void setNegativeButtonSize(float dimenInPixel) {
        Button button = getButton(BUTTON_NEGATIVE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, dimenInPixel);
    }
    @Override
    public void show(){
        super.show();
        Resources resource = WhatsDeleteApplication.getApplication().getResources();
        // The pixel dimension divided by density gives a dp number that is applied as sp; for
        // example 32 px at density 2.0 gives 16, applied as 16 sp.
        setPositiveButtonSize(resource.getDimension(R.dimen.dialog_button_text_size) / resource.getDisplayMetrics().density);
        setNegativeButtonSize(resource.getDimension(R.dimen.dialog_button_text_size) / resource.getDisplayMetrics().density);
    }

    public void setIsCancelable(boolean isCancelable){
        setCancelable(isCancelable);
    }
}
