/*
 * Adds one underlined, clickable privacy text, inflated from privacy_text_layout, that opens the
 * privacy link through Common.openPrivacyLink when tapped.
 */
package app.com.StatusSaver.Ui.CustomVIew;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.com.StatusSaver.Utils.Common;
import app.com.myapp.R;

public class PrivacyPolicyView extends LinearLayout {
    public PrivacyPolicyView(Context context) {
        super(context);
        addView();
    }

    public PrivacyPolicyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView();
    }

    private void addView() {
        // Both constructors and onAttachedToWindow call this method, so the child-count check
        // keeps the text from being inflated twice.
        if (getChildCount() > 0)
            return;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with no parent drops the root's layout attributes, so addView gives it default
        // LinearLayout parameters.
        View view = inflater.inflate(R.layout.privacy_text_layout, null);
        TextView textView = view.findViewById(R.id.txt_privacy);
        String privacyText = textView.getText().toString().trim();
        SpannableString ss = new SpannableString(privacyText);
        // The underline covers the whole trimmed string; empty text gives an empty span.
        ss.setSpan(new UnderlineSpan(), 0, ss.length(), 0);
        textView.setText(ss);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Common.openPrivacyLink(getContext());
            }
        });
        addView(view);
    }

    @Override
    protected void onAttachedToWindow() {
        addView();
        super.onAttachedToWindow();


    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
