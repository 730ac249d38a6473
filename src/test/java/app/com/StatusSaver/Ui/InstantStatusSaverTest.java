/*
 * Drives the instant status saver from end to end under Robolectric, with a StubServer started in
 * setUp and stopped in tearDown for each test. The tests reach the settings switch from the home
 * tile, feed file events to the watcher service's observer, open the quick list from the
 * notification or directly, and send system broadcasts. Static state carries over from one test to
 * the next: the permission dialog field is cleared before each test, and the last test empties the
 * new-status queue after deleting its files. Small helpers pop started services, click a view
 * inside a list row and deliver broadcasts.
 */
package app.com.StatusSaver.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import app.com.StatusSaver.AppManagers.CheckAppListPermission;
import app.com.StatusSaver.AppManagers.SharedPreferenceManagerFile;
import app.com.StatusSaver.AppService.AppWatcherService;
import app.com.StatusSaver.AppService.FileObserverService;
import app.com.StatusSaver.AppService.UsageFileObserver;
import app.com.StatusSaver.TestSupport;
import app.com.myapp.R;
import stubserver.StubServer;

/** Instant status saver (home tile "Instant Status Saver"): settings, the watcher, the quick list of new statuses. */
@RunWith(RobolectricTestRunner.class)
public class InstantStatusSaverTest {

    private StubServer server;
    /**
     * Read once for each test instance; shadowOf(app) reports the services and activities this
     * application was asked to start or stop.
     */
    private final Application app = (Application) TestSupport.context();

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // The dialog field is static, so without this reset a dialog left by an earlier test could
        // be read instead of a new one.
        CheckAppListPermission.alertDialog = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static File statusDir() {
        return new File(Environment.getExternalStorageDirectory(), "Android/media/com.whatsapp/WhatsApp/Media/.Statuses");
    }

    private static void setOn(boolean on) {
        // Writes the flag as the string "1" or "0"; the boot test relies on it to decide whether
        // the watcher may start.
        TestSupport.prefs().setInSharedPreference(SharedPreferenceManagerFile.NEED_TO_SERVICE_START, on ? "1" : "0");
    }

    private String startedService() {
        // getNextStartedService removes the intent it returns, so each call sees the next start
        // and no start is reported twice; null means nothing else was started.
        Intent started = shadowOf(app).getNextStartedService();
        return started == null ? null : started.getComponent().getClassName();
    }

    private static void tap(RecyclerView rv, int pos, int viewId) {
        // Lays the list out first so the row's view holder exists, then clicks the child with the
        // given id; a position that has no bound row gives a NullPointerException.
        TestSupport.layout(rv).findViewHolderForAdapterPosition(pos).itemView.findViewById(viewId).performClick();
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        // Idling the main looper runs the receivers the broadcast reached before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tileOpensSettings_onAsksUsageAccessThenStartsWatcher_offStopsIt() {
        MainListingActivity home = AppStartTest.startApp(true);
        // Position 5 in the home list is the tile expected to open SettingActivity.
        tap(home.findViewById(R.id.rvItemList), 5, R.id.llItem);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        SwitchCompat sw = settings.findViewById(R.id.swInstantSaver);

        // The first click only asks for usage access: the switch, the stored flag and the started
        // services all stay as they were.
        sw.performClick();
        AlertDialog dialog = CheckAppListPermission.alertDialog;
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().startsWith("To Use Instant Status feature"));
        assertFalse(sw.isChecked());
        assertFalse(TestSupport.prefs().needToStartService());
        assertNull(startedService());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idled so the button's click handler has run before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult forAccess = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, forAccess.intent.getAction());
        long now = System.currentTimeMillis();
        // A daily usage record for com.whatsapp covering the last minute is what the access check
        // is expected to find once the settings screen gets its result.
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("com.whatsapp").setFirstTimeStamp(now - 60000).setLastTimeStamp(now).build());
        // Returning RESULT_OK from the usage-access screen is what turns the switch on, sets the
        // flag and starts the watcher.
        shadowOf(settings).receiveResult(forAccess.intent, Activity.RESULT_OK, null);
        assertTrue(sw.isChecked());
        assertTrue(TestSupport.prefs().needToStartService());
        assertEquals(AppWatcherService.class.getName(), startedService());

        // A second click turns the feature off, clears the flag and stops the watcher service.
        sw.performClick();
        assertFalse(TestSupport.prefs().needToStartService());
        assertEquals(AppWatcherService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void newStatusPostsNotification_tapListsIt_saveWritesItToSavedFolder() throws Exception {
        statusDir().mkdirs();
        Files.write(new File(statusDir(), "old.jpg").toPath(), new byte[]{1, 2, 3});
        Files.write(new File(statusDir(), "new.mp4").toPath(), new byte[]{4, 5, 6, 7});
        // Dating new.mp4 five seconds ahead makes it the newer of the two files, and the test
        // expects it in row 0 of the quick list.
        new File(statusDir(), "new.mp4").setLastModified(System.currentTimeMillis() + 5000);
        // startCommand runs the service's start path, so its status observer exists before the
        // field is read.
        ServiceController<AppWatcherService> service = Robolectric.buildService(AppWatcherService.class).create().startCommand(0, 1);
        // Robolectric's FileObserver sees no events for files already there: hand the service's observer its events.
        Field field = AppWatcherService.class.getDeclaredField("statusObserver");
        field.setAccessible(true);
        UsageFileObserver observer = (UsageFileObserver) field.get(service.get());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // With new-status alerts set to "0", an event posts no notification.
        TestSupport.prefs().setInSharedPreference(SharedPreferenceManagerFile.IS_ENABLE_NEW_STATUS, "0");
        observer.onEvent(FileObserver.CLOSE_WRITE, "old.jpg");
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        TestSupport.prefs().setInSharedPreference(SharedPreferenceManagerFile.IS_ENABLE_NEW_STATUS, "1");
        // Three events in all reach the observer, yet the notification text and the quick list
        // both count two statuses.
        observer.onEvent(FileObserver.MOVED_TO, "new.mp4");
        observer.onEvent(FileObserver.CLOSE_WRITE, "note.txt");
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("New Status", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("2 new status available. Tap to save.", notification.extras.getString(Notification.EXTRA_TEXT));

        // The saved intent of the notification's content PendingIntent is what a tap would launch;
        // starting the quick list with it replays the tap.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        InstantSaverListDialog1 quick = Robolectric.buildActivity(InstantSaverListDialog1.class, tap).setup().get();
        RecyclerView rv = quick.findViewById(R.id.rvStatus);
        assertEquals(2, rv.getAdapter().getItemCount());
        quick.findViewById(R.id.btnSave).performClick();
        // Saving with nothing selected only shows a toast and copies nothing.
        assertEquals("Please select status", ShadowToast.getTextOfLatestToast());
        tap(rv, 0, R.id.llCheck);
        assertTrue(quick.isFileSelected("file://" + new File(statusDir(), "new.mp4").getAbsolutePath()));
        quick.findViewById(R.id.btnSave).performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), "WhatsDelete Status Saver/new.mp4");
        // The copy finishes off the main thread, so the test waits for the toast before checking
        // the file.
        TestSupport.waitFor(() -> "Status Saved in Gallery!!".equals(ShadowToast.getTextOfLatestToast()));
        // Four bytes, as written to new.mp4; old.jpg was never selected, so it must not be copied.
        assertEquals(4, saved.length());
        assertFalse(new File(saved.getParentFile(), "old.jpg").exists());
        service.destroy();
    }

    @Test
    public void bootStartsWatcherOnlyWhenOn_screenOffStopsIt_unlockStartsIt() {
        setOn(false);
        // With the flag off, boot must start nothing; the same broadcast with the flag on starts
        // the watcher.
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertNull(startedService());
        setOn(true);
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(AppWatcherService.class.getName(), startedService());

        // Created without a start command; this instance is the one the screen-off broadcast is
        // expected to stop.
        ServiceController<AppWatcherService> service = Robolectric.buildService(AppWatcherService.class).create();
        broadcast(Intent.ACTION_SCREEN_OFF);
        // isStoppedBySelf shows the service called stopSelf itself rather than being stopped from
        // outside.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // Unlocking (ACTION_USER_PRESENT) must start the watcher again.
        broadcast(Intent.ACTION_USER_PRESENT);
        assertEquals(AppWatcherService.class.getName(), startedService());
        service.destroy();
    }

    /** The quick list sends the selected image and video to WhatsApp together, under a MIME type WhatsApp's filter takes. */
    @Test
    public void selectedStatusesGoToWhatsAppTogetherWithAValidType() throws Exception {
        statusDir().mkdirs();
        Files.write(new File(statusDir(), "a.jpg").toPath(), new byte[]{1, 2, 3});
        Files.write(new File(statusDir(), "b.mp4").toPath(), new byte[]{4, 5, 6, 7});
        android.content.pm.PackageInfo whatsApp = new android.content.pm.PackageInfo();
        whatsApp.packageName = AppWatcherService.PKG_WHATS_APP;
        // Installing a package named PKG_WHATS_APP gives the send button an installed target.
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        ServiceController<AppWatcherService> service = Robolectric.buildService(AppWatcherService.class).create();
        // queueEvent puts each file straight into the static new-status queue, without going
        // through the file observer.
        service.get().queueEvent(new File(statusDir(), "a.jpg").getAbsolutePath(), FileObserver.CLOSE_WRITE, null);
        service.get().queueEvent(new File(statusDir(), "b.mp4").getAbsolutePath(), FileObserver.CLOSE_WRITE, null);

        // Started without an intent, the quick list shows the two queued files.
        InstantSaverListDialog1 quick = Robolectric.buildActivity(InstantSaverListDialog1.class).setup().get();
        RecyclerView rv = quick.findViewById(R.id.rvStatus);
        tap(rv, 0, R.id.llCheck);
        tap(rv, 1, R.id.llCheck);
        quick.findViewById(R.id.btnWhatsApp).performClick();
        // The send is started asynchronously, so the test waits until an activity is pending
        // before popping it.
        TestSupport.waitFor(() -> shadowOf(quick).peekNextStartedActivity() != null);
        Intent sent = shadowOf(quick).getNextStartedActivity();
        assertEquals(2, sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND_MULTIPLE);
        filter.addDataType("image/*");
        filter.addDataType("video/*");
        assertTrue(sent.getType(), filter.match(app.getContentResolver(), sent, false, "test") >= 0);
        service.destroy();
        // The queue of new statuses is static: leave it without these two for the next test.
        new File(statusDir(), "a.jpg").delete();
        new File(statusDir(), "b.mp4").delete();
        FileObserverService.getNewStatusFiles();
    }
}
