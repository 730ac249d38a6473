package app.com.StatusSaver.Ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import app.com.myapp.BuildConfig;
import app.com.myapp.R;

/**
 * About screen: the app's name and icon, its version, and the privacy line (PrivacyPolicyView),
 * whose tap opens the privacy link.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        setupToolbar("About us");
        TextView tvVersion = findViewById(R.id.tvVersion);
        tvVersion.setText(getString(R.string.about_version, BuildConfig.VERSION_NAME));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
