/*
 * Shows the terms-of-use screen and records acceptance. The accept button starts disabled and
 * follows the checkbox, which can also be toggled by tapping its label. Pressing accept saves the
 * IS_TERMS_ACCEPTED flag as true and closes the screen with RESULT_OK, so the activity that
 * started it can carry on. The privacy line under the terms is drawn as one underlined clickable
 * span.
 */
package app.com.StatusSaver.Ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.com.StatusSaver.AppManagers.SharedPreferenceManagerFile;
import app.com.StatusSaver.Ui.CustomVIew.PrivacyPolicyView;
import app.com.StatusSaver.Utils.Common;
import app.com.myapp.R;

public class ActivityTermsOfUse extends AppCompatActivity {

    private SharedPreferenceManagerFile applicationConfigurations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Common.setOverlayAction(this);
        super.onCreate(savedInstanceState);
        // Kept in a field because the accept listener writes the acceptance flag through it after
        // onCreate has returned.
        applicationConfigurations = SharedPreferenceManagerFile.getInstance(this);
        setContentView(R.layout.activity_terms_of_use);
        // Window.setNavigationBarColor exists only from API 21, so older devices keep their
        // default bar colour.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.black));
        }
        Common.updateWindow(this);
        View ivBottomView = findViewById(R.id.ivBottomView);
        ivBottomView.setBackgroundColor(getResources().getColor(R.color.color_black_trans));
        final Button btnAccept = findViewById(R.id.btnAccept);
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is written before the result is set and the activity finishes.
                applicationConfigurations.setInSharedPreferenceBoolean(SharedPreferenceManagerFile.IS_TERMS_ACCEPTED, true);
                redirectToAppStartUp();
            }
        });
        // Only the checkbox listener below enables the button, so accept can be pressed only while
        // the box is checked, and unchecking disables it again.
        btnAccept.setEnabled(false);
        final CheckBox checkBox = findViewById(R.id.check_terms);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                btnAccept.setEnabled(isChecked);
            }
        });
        TextView tvTerms = findViewById(R.id.tvTerms);
        // setJustificationMode was added in API 26; below that the terms text keeps its default
        // alignment.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            tvTerms.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }

        TextView textView = findViewById(R.id.text_check_terms);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping the box here fires the change listener above, so tapping the label also
                // enables or disables the accept button.
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
        PrivacyPolicyView llPrivacyPolicy = findViewById(R.id.llPrivacyPolicy);
        TextView txtPrivacy = llPrivacyPolicy.findViewById(R.id.txt_privacy);
        txtPrivacy.setTextColor(getResources().getColor(R.color.terms_text_color));
        String privacyPolicy = ActivityTermsOfUse.this.getString(R.string.terms_check_box);
        SpannableString spannableString = new SpannableString(privacyPolicy);
        // updateDrawState does not call the base version, so the span adds the underline but keeps
        // the colour set just above instead of the link colour.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {

            }
        };
        // The span runs from 0 to the string's length, so the whole line is underlined.
        spannableString.setSpan(clickableSpan, 0, privacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A ClickableSpan receives taps only when the TextView uses LinkMovementMethod. The
        // transparent highlight stops the pressed span from being tinted.
        txtPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        txtPrivacy.setHighlightColor(Color.TRANSPARENT);
        txtPrivacy.setText(spannableString);
    }


    private void redirectToAppStartUp() {
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }
}
