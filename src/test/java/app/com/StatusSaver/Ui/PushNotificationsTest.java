/*
 * Feeds data-only push messages straight into MyFirebaseMessagingService.onMessageReceived and
 * reads back what NotificationManager holds, with a StubServer running for each test. Three
 * message types appear here: "1" posts a picture of the newest item, "3" posts text and "4" posts
 * a quote from quotes.json, and text and quote share one notification id. An optional from_to_time
 * window holds a message until an alarm fires; the tests set a fixed-offset default time zone so
 * the local clock reads about 12:30, and tearDown restores the saved zone. A notification tap is
 * replayed through DeepLinkActivity into the running home screen.
 */
package app.com.StatusSaver.Ui;

import static app.com.StatusSaver.TestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import app.com.StatusSaver.AppManagers.ApiCommunications.WebServices.ImgPkg;
import app.com.StatusSaver.AppManagers.SharedPreferenceManagerFile;
import app.com.StatusSaver.TestSupport;
import app.com.StatusSaver.Utils.Common;
import app.com.StatusSaver.Utils.DialogPushStatusShare;
import app.com.StatusSaver.gcm.MyFirebaseMessagingService;
import app.com.myapp.R;
import stubserver.StubServer;

/** Push messages (gcm/MyFirebaseMessagingService): picture, text and quote notifications, the time window, the token. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationsTest {

    /**
     * Notification id the text and quote messages are expected under; each post with it replaces
     * the last one, so the latest text is what gets read back.
     */
    private static final int TEXT_ID = 989898;
    /**
     * The default zone as it was when the instance was made, put back after each test because
     * clockAt1230 changes a JVM-wide default.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private StubServer server;
    private MyFirebaseMessagingService service;
    private NotificationManager nm;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // setupService creates the service, so the tests can call its handlers directly.
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
        nm = (NotificationManager) TestSupport.context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        server.stop();
        TimeZone.setDefault(zone);
    }

    @Test
    public void aPictureMessagePostsTheNewestItemsPicture_andItsTapOpensTheItem() {
        MainListingActivity home = AppStartTest.startApp(true);
        push("type", "1");
        // The picture is fetched in the background, so the test waits for notification 303 to
        // appear.
        TestSupport.waitFor(() -> shadowOf(nm).getNotification(303) != null);
        // The picture request asks the image endpoint for a single item.
        assertEquals("1", server.lastForm("api/v2/get_notification_img.php").get("limit"));
        Notification n = shadowOf(nm).getNotification(303);
        assertTrue(n.extras.get(Notification.EXTRA_PICTURE) instanceof Bitmap);

        // The tap leads to item 303, handed on as "post", then through the quotes list to a detail
        // pager that holds only that item.
        Intent opened = tap(home, n);
        assertEquals("303", ((ImgPkg) opened.getSerializableExtra("post")).getImgId());
        QuotesListActivity quotes = open(opened, QuotesListActivity.class);
        DetailListingActivity detail = open(shadowOf(quotes).getNextStartedActivity(), DetailListingActivity.class);
        RecyclerView pager = detail.findViewById(R.id.viewpager);
        TestSupport.waitFor(() -> pager.getAdapter() != null);
        assertEquals(1, pager.getAdapter().getItemCount());
    }

    @Test
    public void aTextMessagePostsItsText_andItsTapOffersToSetItAsStatus() {
        MainListingActivity home = AppStartTest.startApp(true);
        push("type", "3", "title", "Hello", "message", "Text push");
        Notification n = shadowOf(nm).getNotification(TEXT_ID);
        assertEquals("Hello", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Text push", n.extras.getString(Notification.EXTRA_TEXT));

        // A text message's tap starts no activity; the home screen shows a dialog instead.
        assertNull(tap(home, n));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogPushStatusShare && dialog.isShowing());
        assertEquals("Text push", ((TextView) dialog.findViewById(R.id.tvPushMsg)).getText().toString());
        // Setting it as status closes the dialog and starts an activity whose wrapped EXTRA_INTENT
        // carries the message as EXTRA_TEXT.
        dialog.findViewById(R.id.btnSetStatus).performClick();
        assertFalse(dialog.isShowing());
        Intent status = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Text push", status.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aQuoteMessagePostsAQuoteOfTheListedCategoriesFromQuotesJson() throws Exception {
        push("type", "4");
        // The quote is chosen in the background, so the test waits for its notification.
        TestSupport.waitFor(() -> shadowOf(nm).getNotification(TEXT_ID) != null);
        JSONArray all = new JSONArray(Common.ReadFromfile("quotes.json", TestSupport.context()));
        Set<String> pickable = new HashSet<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject q = all.getJSONObject(i);
            if (q.getInt("category_id") > 2) pickable.add(q.getString("quote"));   // the file's 1 and 2 are not listed
        }
        String text = shadowOf(nm).getNotification(TEXT_ID).extras.getString(Notification.EXTRA_TEXT);
        // Which quote is picked varies, so the test only checks that it belongs to a listed
        // category; the text is the failure message.
        assertTrue(text, pickable.contains(text));
    }

    @Test
    public void outsideItsTimeWindowAMessageWaitsForAnAlarm_whoseFiringPostsIt() throws Exception {
        clockAt1230();
        // At about 12:30 a 14-16 window has not begun, so nothing is posted and an alarm is set
        // instead.
        push("type", "3", "message", "Later", "from_to_time", "14-16");
        assertNull(shadowOf(nm).getNotification(TEXT_ID));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) TestSupport.context().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // at(0, 14) keeps the current minutes, so here it is about 14:30 today; the 5000 ms
        // tolerance covers the time that passes between the two reads.
        assertEquals(at(0, 14), alarm.getTriggerAtMs(), 5000);

        // Sending the alarm's PendingIntent and idling the main looper delivers the held message,
        // which then posts its text.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Later", shadowOf(nm).getNotification(TEXT_ID).extras.getString(Notification.EXTRA_TEXT));
    }

    /** "S-E" counts whole hours, both ends in; before it the alarm is today at S, after it tomorrow at S; a value that doesn't parse shows at once. */
    @Test
    public void timeWindowRule() {
        clockAt1230();
        // At about 12:30 these four show at once: "12-12" covers the current hour, "10-14"
        // contains it, and the last two don't parse as a window.
        for (String shownNow : List.of("12-12", "10-14", "soon", "a-b")) {
            push("type", "3", "message", shownNow, "from_to_time", shownNow);
            assertEquals(shownNow, shadowOf(nm).getNotification(TEXT_ID).extras.getString(Notification.EXTRA_TEXT));
        }
        // 13-20 starts later today; 8-11 and 0-11 are already over, so both wait until tomorrow.
        // Each expected time keeps the current minutes, about half past the hour.
        assertEquals(at(0, 13), alarmFor("13-20"), 5000);
        assertEquals(at(1, 8), alarmFor("8-11"), 5000);
        assertEquals(at(1, 0), alarmFor("0-11"), 5000);
    }

    @Test
    public void aNewTokenReachesTheServerOnce() {
        SharedPreferenceManagerFile prefs = TestSupport.prefs();
        // The token arrives before the app starts; that start submits it and sets
        // IS_TOKEN_SUBMITTED.
        service.onNewToken("tok-1");
        AppStartTest.startApp(true);
        TestSupport.waitFor(() -> prefs.getFromSharedPreferenceBoolean(SharedPreferenceManagerFile.IS_TOKEN_SUBMITTED));
        AppStartTest.startApp(false);
        // A new token after that reaches the server too; settle gives any repeated submission time
        // to arrive, and the exact list shows each token was sent once, in order.
        service.onNewToken("tok-2");
        TestSupport.waitFor(() -> server.deviceTokens().size() >= 2);
        QuotesStatusTest.settle();
        assertEquals(List.of("tok-1", "tok-2"), server.deviceTokens());
    }

    // ------------------------------------------------------------------ helpers

    private void push(String... keyValues) {
        Map<String, String> data = new HashMap<>();
        // Reads the varargs as key, value pairs: an odd count throws
        // ArrayIndexOutOfBoundsException, and a repeated key keeps its last value.
        for (int i = 0; i < keyValues.length; i += 2) data.put(keyValues[i], keyValues[i + 1]);
        service.onMessageReceived(new RemoteMessage.Builder("test").setData(data).build());
        // Idling runs whatever the service posted to the main looper, so callers can assert as
        // soon as push returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The notification's tap: its intent opens DeepLinkActivity, which hands on to the running home screen. */
    private static Intent tap(MainListingActivity home, Notification n) {
        // The content PendingIntent's saved intent is what the platform would launch on a tap.
        DeepLinkActivity deepLink = Robolectric.buildActivity(DeepLinkActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
        Intent toHome = shadowOf(deepLink).getNextStartedActivity();
        assertEquals(MainListingActivity.class.getName(), toHome.getComponent().getClassName());
        // Hands the forwarded intent to the live home activity and returns what it starts next, or
        // null when it starts nothing.
        home.onNewIntent(toHome);
        return shadowOf(home).getNextStartedActivity();
    }

    private long alarmFor(String window) {
        push("type", "3", "message", window, "from_to_time", window);
        // The notification must not show this window's text: the message was held, so the
        // notification still carries an earlier text.
        assertFalse(window.equals(shadowOf(nm).getNotification(TEXT_ID).extras.getString(Notification.EXTRA_TEXT)));
        return shadowOf((AlarmManager) TestSupport.context().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().getTriggerAtMs();
    }

    /** Now plus days, at the hour, in the local time. */
    private static long at(int days, int hour) {
        // Only the hour is set, so minutes, seconds and millis stay as they are now: at 12:30:10,
        // at(1, 8) gives 08:30:10 tomorrow, and adding days rolls over months and years.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.add(Calendar.DATE, days);
        return c.getTimeInMillis();
    }

    /** Makes the local clock read about 12:30 now (a fixed-offset default time zone), whatever the machine's time. */
    private static void clockAt1230() {
        // Minute of the current UTC day, from 0 to 1439.
        long utcMinute = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis() / 60000 % 1440;
        // The offset in minutes that makes local time read 12:30 (750 minutes), kept in -720..719;
        // for example at 20:00 UTC utcMinute is 1200, floorMod(750 - 1200 + 720, 1440) is 270, and
        // minus 720 gives -450.
        long offset = Math.floorMod(12 * 60 + 30 - utcMinute + 720, 1440) - 720;
        // Builds a custom zone id from the sign, hours and minutes, so -450 becomes GMT-07:30 and
        // the local clock reads 12:30.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
    }
}
