/*
 * Shows a rating dialog built on a smiley rating widget and sends the choice to one of two
 * listeners supplied by the caller. A rating of four or more calls the yes listener, stores
 * "RatingAlert" as "true" and shows a toast. Lower ratings call the no listener. The close icon
 * finishes the owning activity instead of dismissing the dialog. setNeedToShowCloseIcon only works
 * if called before the dialog is first shown, because onCreate reads it there.
 */
package com.beldevio.flashlight;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import app.com.StatusSaver.AppManagers.SharedPreferenceManagerFile;
import com.hsalf.smilerating.SmileRating;

public class DialogRateAlert extends Dialog {

    private Activity act;
    View.OnClickListener onYesBtnClick;
    View.OnClickListener onNoBtnClick;
    private boolean needToShowCloseIcon=true;

    public DialogRateAlert(Activity a, View.OnClickListener onYesBtnClick, View.OnClickListener onNoBtnClick) {
        super(a);
        act = a;
        this.onYesBtnClick = onYesBtnClick;
        this.onNoBtnClick = onNoBtnClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rate_alert_msg);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SmileRating smileRating =  findViewById(R.id.smile_rating);
        smileRating.setOnRatingSelectedListener(new SmileRating.OnRatingSelectedListener() {
            @Override
            public void onRatingSelected(int level, boolean reselected) {


                // The threshold is four, so a rating of 4 or 5 counts as positive and 1 to 3 as
                // negative. Both listeners receive a null View.
                if (level>=4) {
                    onYesBtnClick.onClick(null);
                    new SharedPreferenceManagerFile(act).setInSharedPreference("RatingAlert", "true");
                    displayToastMessage(act,"Scroll down to Rating");
                } else {
                    onNoBtnClick.onClick(null);
                    displayToastMessage(act,"Thanks for your rating");
                }
            }
        });
        ImageView ivClose= findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Ends the host activity. The dialog closes with it.
                act.finish();

            }
        });
        displayToastMessage(act,"Click on Smiley to Rate Us");
        setCancelable(true);
        // The icon's listener is attached even when the icon is hidden.
        if (!needToShowCloseIcon){
            ivClose.setVisibility(View.GONE);
        }
    }

    private void displayToastMessage(Context context,String msg) {
        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
    }

    public void setNeedToShowCloseIcon(boolean needToShowCloseIcon){
        this.needToShowCloseIcon=needToShowCloseIcon;
    }

}
