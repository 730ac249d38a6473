/*
 * Opens a WhatsApp chat with a number typed by the user, without saving a contact. The picked
 * country code, the number and an optional message are put into an api.whatsapp.com send link,
 * which opens with an ACTION_VIEW intent. The activity also sets up a toolbar, a banner ad and a
 * rounded custom ad, and routes back navigation through the exit-ad helper.
 */
package app.com.StatusSaver.Ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.com.StatusSaver.Utils.Common;
import app.com.StatusSaver.Utils.Log;
import app.com.StatusSaver.WhatsDeleteApplication;
import app.com.myapp.R;
import app.interstitial.winsofttech.AdsCustomStatic;
import app.interstitial.winsofttech.CustomAds.CustomAdsHelper;

import com.hbb20.CountryCodePicker;

import java.net.URLEncoder;

/**
 * Class To Directly Chat With Other Person On What'sApp By Giving Phone Number
 */

public class DirectWhatsAppActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_direct_whatsapp);
        changeStatusBarColor();
        setupToolbar("Chat Through Number");

        WhatsDeleteApplication.increaseRatingCounter();

        //load banner ads
        loadBanner(this);
        Common.updateWindow(this);

        final CountryCodePicker ccp = findViewById(R.id.ccp);
        final EditText etNumber = findViewById(R.id.etNumber);
        final EditText etMsg = findViewById(R.id.etMsg);

        findViewById(R.id.btnOopenInWAchat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty number stops with a toast; no other check is made on the number.
                String num = etNumber.getText().toString().trim();
                if (TextUtils.isEmpty(num)) {
                    Common.displayToastMessageShort(DirectWhatsAppActivity.this, "Please enter mobile number.", false);
                    return;
                }

                String msg = etMsg.getText().toString().trim();
                try {
                    // The country code is prefixed without a separator: code 44 and number
                    // 7700900000 give phone=447700900000. The message is URL-encoded as UTF-8, so
                    // "hi there" becomes text=hi+there. Any exception while building or starting
                    // the intent is logged, and nothing opens.
                    String url = "https://api.whatsapp.com/send?phone=" + ccp.getSelectedCountryCode() + num;
                    if (!Common.isEmpty(msg)) {
                        url += "&text=" + URLEncoder.encode(msg, "UTF-8");
                    }

                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } catch (Exception e) {
                    Log.logException(e);
                }
            }
        });

        CustomAdsHelper.showRoundedAds(this, findViewById(R.id.rlMainRoundAds),
                (ImageView) findViewById(R.id.ivBubbleAds), null, "DIRECT_WHATSAPP");
    }

    /**
     * Inflates an otherwise empty menu and returns true so it is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.no_menu_item,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up button takes the same exit path as the back key.
        if (id == android.R.id.home) {
            Log.i("onBackPressed", "BackStack Count:" + getSupportFragmentManager().getBackStackEntryCount());
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        AdsCustomStatic.showAdsOnExit(this, null, 0, true, true);
    }
}
