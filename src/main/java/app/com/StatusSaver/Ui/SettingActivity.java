/*
 * Two switches backed by the inherited sharedPreference. Every change of the instant-saver switch
 * goes through setInstantSaver, which may flip the switch back off. A later onActivityResult from
 * the usage-access screen can flip it on, which fires the listener again and reruns
 * setInstantSaver. Turning either feature on also asks for the notification permission on Android
 * 13 and later.
 */
package app.com.StatusSaver.Ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.com.StatusSaver.AppManagers.CheckAppListPermission;
import app.com.StatusSaver.AppManagers.SharedPreferenceManagerFile;
import app.com.StatusSaver.AppService.AppWatcherService;
import app.com.StatusSaver.Utils.Common;
import app.com.myapp.R;

/**
 * The instant status saver's settings (home tile "Instant Status Saver"). The on/off switch is
 * stored as NEED_TO_SERVICE_START "1"/"0" and starts or stops AppWatcherService; turning it on
 * needs usage access, asked through CheckAppListPermission. The "new status" notification option
 * is stored as IS_ENABLE_NEW_STATUS_NOTI "1"/"0" (unset counts as on).
 */
public class SettingActivity extends BaseActivity {

    private SwitchCompat swInstantSaver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        changeStatusBarColor();
        setupToolbar("Instant Status Saver");

        swInstantSaver = findViewById(R.id.swInstantSaver);
        // Set before the listener is attached, so restoring the saved state does not call
        // setInstantSaver.
        swInstantSaver.setChecked(sharedPreference.needToStartService());
        swInstantSaver.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setInstantSaver(isChecked);
            }
        });

        SwitchCompat swNewStatusNoti = findViewById(R.id.swNewStatusNoti);
        // A null or unset value is not "0", so the switch starts checked.
        swNewStatusNoti.setChecked(!"0".equals(sharedPreference.getFromSharedPreference(SharedPreferenceManagerFile.IS_ENABLE_NEW_STATUS)));
        swNewStatusNoti.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sharedPreference.setInSharedPreference(SharedPreferenceManagerFile.IS_ENABLE_NEW_STATUS, isChecked ? "1" : "0");
                if (isChecked) {
                    askNotificationPermission();
                }
            }
        });
    }

    private void setInstantSaver(boolean isOn) {
        // Without usage access, unchecking the switch runs its listener again with false, which
        // stores "0" and stops the service, so the preference never stays on without access.
        if (isOn && !CheckAppListPermission.isPermissionGranted(this, getString(R.string.app_name))) {
            // Turned on again from onActivityResult once usage access is granted.
            swInstantSaver.setChecked(false);
            return;
        }
        // Saved first, because Common.startWatcherService returns at once unless it reads "1".
        sharedPreference.setInSharedPreference(SharedPreferenceManagerFile.NEED_TO_SERVICE_START, isOn ? "1" : "0");
        if (isOn) {
            askNotificationPermission();
            Common.startWatcherService(this);
        } else {
            // The service's onDestroy stops the folder observer.
            stopService(new Intent(this, AppWatcherService.class));
        }
    }

    private void askNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1002);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored; the grant is checked again directly.
        if (requestCode == CheckAppListPermission.REQUEST_CODE_USAGE_ACCESS
                && CheckAppListPermission.isPermissionGrantedConditionCheck(this)) {
            // Fires the switch listener, so setInstantSaver(true) runs again, stores "1" and
            // starts the watcher.
            swInstantSaver.setChecked(true);
        }
    }
}
