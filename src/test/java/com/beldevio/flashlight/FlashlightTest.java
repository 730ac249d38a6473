/*
 * Covers the flashlight app: the splash screen opens FlashScreen when the device reports a camera
 * flash and LightScreenTorch when it does not, and the torch state is read back as the camera's
 * flash mode. Settings stores choices in shared preferences, schedules the unread reminder alarm
 * and starts BetteryCheckService, while phone-state changes, SMS broadcasts, reminder alarms and
 * battery broadcasts lead to FlashService, SMSFlashService, vibration, tones and notifications.
 * setUp resets TestSupport's statics and AppGlobal's flags before each test, because static fields
 * keep their values between tests run in the same process. Blink timings are stepped by advancing
 * the main looper with idleFor; the auto-blink cases also wait on the real clock.
 */
package com.beldevio.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.CheckBox;

import com.beldevio.flashlight.manager.AppAlarmManager;
import com.beldevio.flashlight.receivers.ReminderAlarmReceiver;
import com.beldevio.flashlight.services.BetteryCheckService;
import com.beldevio.flashlight.services.FlashService;
import com.beldevio.flashlight.services.SMSFlashService;
import com.infteh.comboseekbar.ComboSeekBar;
import com.xw.repo.BubbleSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.shadows.ShadowView;

import java.time.Duration;

import app.com.StatusSaver.TestSupport;

/** The flashlight: torch, compass, screen light, settings, and the call, SMS, reminder and battery alerts. */
@RunWith(RobolectricTestRunner.class)
public class FlashlightTest {

    /**
     * Cast to Application so shadowOf(app) exposes the started services and the sent broadcasts.
     */
    private final Application app = (Application) TestSupport.context();

    @Before
    public void setUp() {
        TestSupport.resetStatics();
        AppGlobal.setFlashServiceStarted(false);
        AppGlobal.setCallPickUp(false);
        AppGlobal.setOldPercentage(0);
        // The share button pulses forever; with real view animations the looper can still go idle.
        ShadowView.setUseRealViewAnimations(true);
        // Every test starts with a flash present; the screen-light tests switch it off before
        // starting the app.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
    }

    private static void idleFor(long ms) {
        // Runs the main-looper tasks that fall due within the given time; 0 runs only those
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String flashMode() {
        // The tests treat "torch" as lit and "off" as dark.
        return Camera.open().getParameters().getFlashMode();
    }

    /** Starts the flashlight's start screen and returns the screen it opens. */
    private Intent startFlashlight() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // setup() takes the splash to resumed, and the screen it asks for is returned without
        // being started.
        return shadowOf(splash).getNextStartedActivity();
    }

    private FlashScreen openTorch() {
        Intent next = startFlashlight();
        assertEquals(FlashScreen.class.getName(), next.getComponent().getClassName());
        FlashScreen torch = Robolectric.buildActivity(FlashScreen.class, next).setup().get();
        // 900 ms of looper time lets the delayed work queued while the screen starts run; the
        // torch is lit afterwards.
        idleFor(900);
        return torch;
    }

    private Settings openSettings() {
        FlashScreen torch = openTorch();
        ((View) torch.findViewById(R.id.ivSetting).getParent()).performClick();
        Intent next = shadowOf(torch).getNextStartedActivity();
        return Robolectric.buildActivity(Settings.class, next).setup().get();
    }

    @Test
    public void torchTurnsTheFlashOnAndOff_sliderSetsTheBlinkSpeed_autoBlinkToggles() {
        FlashScreen torch = openTorch();
        assertEquals("torch", flashMode());
        assertEquals(View.VISIBLE, torch.findViewById(R.id.imgShadow).getVisibility());
        torch.findViewById(R.id.imgShadow).performClick();
        assertEquals("off", flashMode());
        assertEquals(View.VISIBLE, torch.findViewById(R.id.imgBtn).getVisibility());
        torch.findViewById(R.id.imgBtn).performClick();
        assertEquals("torch", flashMode());

        BubbleSeekBar slider = torch.findViewById(R.id.bblSeekBar);
        // Progress 70 starts blinking: dark at once, still dark at 700 ms and lit at 760 ms, so
        // the switch falls between 700 and 760 ms.
        slider.setProgress(70);
        idleFor(0);
        assertEquals("off", flashMode());
        idleFor(700);
        assertEquals("off", flashMode());
        idleFor(60);
        assertEquals("a blink every 750 ms", "torch", flashMode());
        // Moving the slider to 50 ends the blinking and leaves the torch lit, as checked 1600 ms
        // later.
        slider.setProgress(50);
        idleFor(1600);
        assertEquals("the SOS step stops it, lit", "torch", flashMode());

        View auto = torch.findViewById(R.id.btnAuto);
        auto.performClick();
        // Auto blink runs on the real clock, so both the dark and the lit step are awaited rather
        // than stepped.
        TestSupport.waitFor(() -> "off".equals(flashMode()));
        TestSupport.waitFor(() -> "torch".equals(flashMode()));
        auto.performClick();
        assertEquals("off", flashMode());
    }

    @Test
    public void compassRotatesTheRoseToNorth() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // Both sensors are added before the screen opens, so its listeners can register for them.
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetometer);
        FlashScreen torch = openTorch();
        // Lying flat, magnetic north to the device's right: the device faces west, the rose turns 90°.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0, 0, 9.81f}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(magnetometer).setValues(new float[]{30, 0, -40}).build());
        idleFor(0);

        Animation rose = torch.findViewById(R.id.imgCompass).getAnimation();
        assertTrue(rose instanceof RotateAnimation);
        // With the animation started at 0 and read at 1000 ms, the end matrix holds the final
        // rotation.
        rose.initialize(100, 100, 100, 100);
        rose.setStartTime(0);
        Transformation end = new Transformation();
        rose.getTransformation(1000, end);
        float[] m = new float[9];
        end.getMatrix().getValues(m);
        // MSKEW_Y of a rotation matrix is the sine of its angle, so 1 means the rose turned +90°.
        assertEquals(1f, m[Matrix.MSKEW_Y], 0.01f);
    }

    @Test
    public void withoutAFlashTheScreenLightOpens_turnsWhite_andAutoBlinks() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        Intent next = startFlashlight();
        assertEquals(LightScreenTorch.class.getName(), next.getComponent().getClassName());
        LightScreenTorch light = Robolectric.buildActivity(LightScreenTorch.class, next).setup().get();
        // A brightness of 1 is full screen brightness.
        assertEquals(1f, light.getWindow().getAttributes().screenBrightness, 0f);
        View bulb = light.findViewById(R.id.button);
        View bg = light.findViewById(R.id.llBg);

        // Tapping the bulb whitens the background and hides the auto row; tapping the background
        // brings the bulb back on a transparent background.
        bulb.performClick();
        assertEquals(Color.WHITE, ((ColorDrawable) bg.getBackground()).getColor());
        assertEquals(View.GONE, light.findViewById(R.id.llAuto).getVisibility());
        bg.performClick();
        assertEquals(View.VISIBLE, bulb.getVisibility());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) bg.getBackground()).getColor());

        light.findViewById(R.id.btnAuto).performClick();
        // Auto blink hides and shows the bulb in turn; the second click on the auto button stops
        // it.
        TestSupport.waitFor(() -> bulb.getVisibility() == View.GONE);
        TestSupport.waitFor(() -> bulb.getVisibility() == View.VISIBLE);
        light.findViewById(R.id.btnAuto).performClick();
    }

    @Test
    public void settingsStoreTheChoices_scheduleTheUnreadReminder_startTheBatteryWatch() {
        Settings settings = openSettings();
        ((CheckBox) settings.findViewById(R.id.tbUnreadMessageToneAlert)).setChecked(true);
        ((ComboSeekBar) settings.findViewById(R.id.cbMsgTimeIterval)).setProgress(2);
        ((CheckBox) settings.findViewById(R.id.tbBettery)).setChecked(true);
        ((ComboSeekBar) settings.findViewById(R.id.cbSeekBar)).setProgress(3);
        // Cleared so the only service started by the save is the one checked below.
        shadowOf(app).clearStartedServices();
        // The save handler is called directly with null for the view.
        settings.OnSaveBtn_Click(null);

        assertEquals("1", TestSupport.prefs().getFromSharedPreference("UnreadMsgToneAlert"));
        // Reminder step 2 is stored as "3" minutes and battery step 3 as "20" percent.
        assertEquals("3", TestSupport.prefs().getFromSharedPreference("MsgInterval"));
        assertEquals("20", TestSupport.prefs().getFromSharedPreference("BetteryPer"));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        // Three minutes: 3 × 60 × 1000 = 180000 ms between reminders.
        assertEquals(3 * 60 * 1000, alarm.interval);
        Intent fires = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("UnreadMsg", fires.getAction());
        assertEquals(ReminderAlarmReceiver.class.getName(), fires.getComponent().getClassName());
        assertEquals(BetteryCheckService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        ((CheckBox) settings.findViewById(R.id.tbUnreadMessageToneAlert)).setChecked(false);
        settings.OnSaveBtn_Click(null);
        // Unchecking the reminder and saving again leaves no alarm scheduled.
        assertNull("switched off, the reminder is removed", shadowOf(alarms).peekNextScheduledAlarm());
    }

    @Test
    public void callFlashOn_ringingStartsFlashService_pickingUpStopsIt() {
        Settings settings = openSettings();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(app).clearStartedServices();
        // With call flash still off, ringing starts no service.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "123");
        assertNull("call flash off", shadowOf(app).getNextStartedService());
        // The call is ended before call flash is switched on, so the next ring is a new call.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "123");

        ((CheckBox) settings.findViewById(R.id.tbCalls)).setChecked(true);
        settings.OnSaveBtn_Click(null);
        shadowOf(app).clearStartedServices();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "123");
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FlashService.class.getName(), started.getComponent().getClassName());
        // The recorded intent is not run by itself; the test creates and starts FlashService from
        // it.
        ServiceController<FlashService> service = Robolectric.buildService(FlashService.class, started).create().startCommand(0, 1);
        idleFor(0);
        assertEquals("torch", flashMode());
        // Lit at once when the service starts, dark 250 ms later.
        idleFor(250);
        assertEquals("it blinks while ringing", "off", flashMode());

        // Picking up makes the service stop itself within 600 ms and clears the started flag.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        idleFor(600);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertFalse(AppGlobal.isFlashServiceStarted());
    }

    @Test
    public void anSmsStartsSMSFlashService_aShortBlinkThenItStops() {
        // MessageFlashAlert "1" is what lets an SMS broadcast start the flash service.
        TestSupport.prefs().setInSharedPreference("MessageFlashAlert", "1");
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        idleFor(0);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SMSFlashService.class.getName(), started.getComponent().getClassName());
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        idleFor(0);
        assertNull("one flash service at a time", shadowOf(app).getNextStartedService());

        // Started from the first SMS's intent; the second SMS started nothing.
        ServiceController<SMSFlashService> service = Robolectric.buildService(SMSFlashService.class, started).create().startCommand(0, 1);
        idleFor(0);
        assertEquals("torch", flashMode());
        // Within 3000 ms the blink ends: the service has stopped itself and the torch is dark.
        idleFor(3000);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals("off", flashMode());
        assertFalse(AppGlobal.isFlashServiceStarted());
    }

    /** The SMS inbox, answering the unread rows asked for. */
    public static class SmsInbox extends ContentProvider {
        /**
         * Set by the test before each alarm is fired and read by every query.
         */
        static int unread;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            // Only a query for unread rows, "read = ?" with "0", gets rows; any other query gets
            // an empty cursor.
            if ("read = ?".equals(selection) && "0".equals(args[0])) {
                for (int i = 0; i < unread; i++) {
                    cursor.addRow(new Object[]{i});
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void reminderAlarmAlertsOnlyWhenAnSmsIsUnread() {
        // Registered under the "sms" authority, so the app's inbox queries reach this provider.
        Robolectric.setupContentProvider(SmsInbox.class, "sms");
        for (String way : new String[]{"Flash", "Vibrate", "Tone"}) {
            // Flash, vibration and tone are all enabled for the unread reminder.
            TestSupport.prefs().setInSharedPreference("UnreadMsg" + way + "Alert", "1");
        }
        // The alarm is scheduled a minute ahead, repeating every minute, so it can be fired by
        // hand.
        AppAlarmManager.setRepeatingAlarm(app, "UnreadMsg", System.currentTimeMillis() + 60000, 60000);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        shadowOf(app).clearStartedServices();

        // With no unread SMS, firing the alarm neither vibrates nor starts a service.
        SmsInbox.unread = 0;
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        idleFor(0);
        assertEquals(0, shadowOf(vibrator).getMilliseconds());
        assertNull(shadowOf(app).getNextStartedService());

        // Two unread rows make the alarm vibrate 500 ms, play one tone and start SMSFlashService.
        SmsInbox.unread = 2;
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        idleFor(0);
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        assertEquals(SMSFlashService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void batteryAtTheThresholdAlertsOnce() {
        TestSupport.prefs().setInSharedPreference("BetteryAlert", "1");
        TestSupport.prefs().setInSharedPreference("BetteryPer", "15");
        // A scale of 100 makes each level a percentage, so level 50 is 50%.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_SCALE, 100);
        // Sticky, so the service sees the current level when it starts; 50% is above the 15%
        // threshold.
        app.sendStickyBroadcast(new Intent(battery).putExtra(BatteryManager.EXTRA_LEVEL, 50));
        Robolectric.buildService(BetteryCheckService.class).create().startCommand(0, 1);
        idleFor(0);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        app.sendStickyBroadcast(new Intent(battery).putExtra(BatteryManager.EXTRA_LEVEL, 15));
        idleFor(0);
        // At 15%, the threshold itself, one notification is posted.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        notifications.cancelAll();
        // After the first alert is cleared, dropping to 14% posts no second one.
        app.sendStickyBroadcast(new Intent(battery).putExtra(BatteryManager.EXTRA_LEVEL, 14));
        idleFor(0);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void autoStoppedAndStartedAgainAtOnce_blinksAtOnePace() throws InterruptedException {
        FlashScreen torch = openTorch();
        View auto = torch.findViewById(R.id.btnAuto);
        auto.performClick();
        TestSupport.waitFor(() -> "off".equals(flashMode()));
        // Real sleep, so the old worker is part-way through its wait when auto is restarted.
        Thread.sleep(250);
        long restart = System.currentTimeMillis();
        // Stopping and restarting at once leaves an old and a new worker; only the new one's pace
        // may show.
        auto.performClick();
        auto.performClick();
        TestSupport.waitFor(() -> "torch".equals(flashMode()));
        // The new worker toggles again 500 ms after the restart; the old one, which wakes within
        // 250 ms of it, must not toggle in between.
        while (System.currentTimeMillis() - restart < 450) {
            // Each pass runs what is due on the looper and checks the torch is still lit, for 450
            // ms after the restart.
            idleFor(0);
            assertEquals("torch", flashMode());
            Thread.sleep(25);
        }
        // Stops auto blink so no worker runs past the test.
        auto.performClick();
    }

    /** The camera that another app holds: opening it fails. */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        /**
         * Replaces Camera.open only in the test that names this shadow in its Config.
         */
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void withTheCameraBusyTheTorchScreenOpens_andATapLeavesItUnlit() {
        FlashScreen torch = openTorch();
        View bulb = torch.findViewById(R.id.imgBtn);
        assertEquals(View.VISIBLE, bulb.getVisibility());
        // With the camera unavailable, the tap leaves the bulb shown and the screen stays open.
        bulb.performClick();
        assertEquals(View.VISIBLE, bulb.getVisibility());
    }

    @Test
    public void aCallEndingAfterItRangIsMarkedPickedUp() throws InterruptedException {
        // Starting the app registers the phone-state listener read back below.
        startFlashlight();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        PhoneStateListener calls = shadowOf(phone).getListener();
        calls.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "123");
        // 250 ms of real time pass between the ring and the end of the call.
        Thread.sleep(250);
        calls.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, "123");
        // A call that rang and then ended is recorded as picked up.
        assertTrue(AppGlobal.isCallPickUp());
    }

    @Test
    public void leavingTheScreenLightWhileItAutoBlinksEndsTheBlinking() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        ActivityController<LightScreenTorch> light = Robolectric.buildActivity(LightScreenTorch.class, startFlashlight()).setup();
        light.get().findViewById(R.id.btnAuto).performClick();
        // Leaving the screen while auto blink runs shows the "Auto Stop" toast.
        light.pause().stop().destroy();
        TestSupport.waitFor(() -> "Auto Stop".equals(ShadowToast.getTextOfLatestToast()));
    }
}
