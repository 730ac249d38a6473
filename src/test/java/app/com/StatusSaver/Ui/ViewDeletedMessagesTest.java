/*
 * Exercises the deleted-message feature by feeding notifications straight into
 * WAMsgListenerService.onNotificationPosted, then reading the results back through DatabaseHelper
 * and through the member, chat and app-choice screens. The chosen apps live in the
 * selected_pkg_names preference as each package name wrapped in "##" and joined, so two apps read
 * "##a####b##"; grantAccessAndChoose sets that preference and also lists the listener in
 * enabled_notification_listeners, without which the tile asks for access instead of opening a
 * screen. setUp starts the stub server and creates the listener service for each test. The last
 * two tests check that the member and chat lists take their new rows only on the main thread.
 */
package app.com.StatusSaver.Ui;

import static app.com.StatusSaver.TestSupport.open;
import static app.com.StatusSaver.Ui.AppStartTest.tapTile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.core.app.Person;
import androidx.recyclerview.widget.RecyclerView;

import com.suke.widget.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import app.com.StatusSaver.AppService.WAMsgListenerService;
import app.com.StatusSaver.Database.DatabaseHelper;
import app.com.StatusSaver.Models.WAMemberPkg;
import app.com.StatusSaver.Models.WAMsgPkg;
import app.com.StatusSaver.TestSupport;
import app.com.myapp.R;
import stubserver.StubServer;

/** "View Deleted Messages" (home tile 1): the notification listener records chats, the screens show them. */
@RunWith(RobolectricTestRunner.class)
public class ViewDeletedMessagesTest {

    /**
     * Used both as the notification's package and in the chosen-apps preference.
     */
    private static final String WA = "com.whatsapp";
    private StubServer server;
    private WAMsgListenerService listener;
    /**
     * Built on the same context as the app, so the asserts read the rows the listener wrote.
     */
    private final DatabaseHelper db = new DatabaseHelper(TestSupport.context());

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // setupService creates the service, so onNotificationPosted can be called on it directly.
        listener = Robolectric.setupService(WAMsgListenerService.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void twoChatsShowAsTwoConversations_andARowOpensItsMessages() {
        grantAccessAndChoose("##" + WA + "##");
        post(WA, "Alice", "hi", 1000);
        // A title "Group: Sender" is stored as the group "Family" with the sender Bob, and its row
        // shows "Bob: yo".
        post(WA, "Family: Bob", "yo", 2000);
        MemberListNewActivity members = open(tapFirstTile(AppStartTest.startApp(true)), MemberListNewActivity.class);
        TestSupport.waitFor(() -> members.findViewById(R.id.rvConversion) != null
                && ((RecyclerView) members.findViewById(R.id.rvConversion)).getAdapter().getItemCount() == 2);
        RecyclerView rv = members.findViewById(R.id.rvConversion);
        // Rows come newest first: Family at 2000 before Alice at 1000.
        assertEquals(List.of("Family", "Alice"), texts(rv, R.id.tvName));
        assertEquals(List.of("Bob: yo", "hi"), texts(rv, R.id.tvMessage));

        // Row 1 is Alice's chat, the older one, which holds one message.
        rv.getChildAt(1).findViewById(R.id.llItem).performClick();
        MessageListActivity chat = open(shadowOf(members).getNextStartedActivity(), MessageListActivity.class);
        RecyclerView msgs = chat.findViewById(R.id.rvConversion);
        TestSupport.waitFor(() -> msgs.getAdapter().getItemCount() == 1);
        assertEquals(List.of("hi"), texts(msgs, R.id.tvMessage));
    }

    @Test
    public void deletedNoticeFlagsTheKeptMessage_andTheRecoveredNotificationOpensTheChat() {
        grantAccessAndChoose("##" + WA + "##");
        MainListingActivity home = AppStartTest.startApp(true);
        post(WA, "Alice", "hi", 1000);
        post(WA, "Alice", "secret", 2000);
        post(WA, "Bob", "later", 3000);
        // The deleted notice flags Alice's latest kept message "secret" with "1" while "hi" keeps
        // "0"; Bob's message, posted in between, stays "0".
        post(WA, "Alice", WAMsgListenerService.MSG_DELETED, 4000);
        String alice = memberId(WA, "Alice");
        List<WAMsgPkg> kept = db.getMsgList(alice);
        assertEquals("0", kept.get(0).getMsg_is_deleted());
        assertEquals("1", kept.get(1).getMsg_is_deleted());
        assertEquals("0", db.getMsgList(memberId(WA, "Bob")).get(0).getMsg_is_deleted());

        NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        // Exactly one notification is posted for the recovered message, its text built as "sender
        // : message".
        assertEquals(1, posted.size());
        assertEquals("Message Recovered", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Alice : secret", posted.get(0).extras.getString(Notification.EXTRA_TEXT));

        // The content intent opens DeepLinkActivity, whose next started intent is handed to home;
        // home then opens the member list, which goes straight on to Alice's chat.
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        DeepLinkActivity deepLink = Robolectric.buildActivity(DeepLinkActivity.class, tap).setup().get();
        home.onNewIntent(shadowOf(deepLink).getNextStartedActivity());
        TestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        MemberListNewActivity members = open(shadowOf(home).getNextStartedActivity(), MemberListNewActivity.class);
        TestSupport.waitFor(() -> shadowOf(members).peekNextStartedActivity() != null);
        MessageListActivity chat = open(shadowOf(members).getNextStartedActivity(), MessageListActivity.class);
        RecyclerView msgs = chat.findViewById(R.id.rvConversion);
        TestSupport.waitFor(() -> msgs.getAdapter().getItemCount() == 2);
        assertEquals(List.of("hi", "secret"), texts(msgs, R.id.tvMessage));
        // tvDeleted is hidden on the kept message and shown only on the flagged one.
        assertEquals(View.GONE, msgs.getChildAt(0).findViewById(R.id.tvDeleted).getVisibility());
        assertEquals(View.VISIBLE, msgs.getChildAt(1).findViewById(R.id.tvDeleted).getVisibility());
    }

    @Test
    public void withoutAccessTheTileAsksForIt() {
        // The preference is set but enabled_notification_listeners is not, so the tile opens
        // nothing and shows the access dialog.
        TestSupport.prefs().setInSharedPreference("selected_pkg_names", "##" + WA + "##");
        MainListingActivity home = AppStartTest.startApp(true);
        assertNull(tapFirstTile(home));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        // The dialog's positive button sends the user to the notification listener settings.
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void withNoAppChosenTheTileOpensTheChoice_andSaveStoresIt() {
        // An empty choice makes the tile open the app-choice screen.
        grantAccessAndChoose("");
        // Only launcher apps are listed, so each app is given a MAIN/LAUNCHER activity.
        installLauncherApp(WA);
        installLauncherApp("org.telegram.messenger");
        AppListSelectionActivity choice = open(tapFirstTile(AppStartTest.startApp(true)), AppListSelectionActivity.class);
        RecyclerView rv = choice.findViewById(R.id.recycler_view);
        TestSupport.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        assertEquals(List.of(WA, "org.telegram.messenger"), texts(rv, R.id.tvAppName));
        // WhatsApp is listed first and comes checked; the card tap on row 1 adds Telegram.
        assertTrue("WhatsApp comes chosen", ((SwitchButton) rv.getChildAt(0).findViewById(R.id.sb)).isChecked());
        rv.getChildAt(1).findViewById(R.id.card_view).performClick();
        choice.findViewById(R.id.btnSAVE).performClick();
        // Each chosen package is wrapped in "##", so the two are joined as
        // "##com.whatsapp####org.telegram.messenger##".
        assertEquals("##" + WA + "####org.telegram.messenger##", TestSupport.prefs().getFromSharedPreference("selected_pkg_names"));
        // Saving moves on to the member list and finishes the choice screen.
        assertEquals(MemberListNewActivity.class.getName(), shadowOf(choice).getNextStartedActivity().getComponent().getClassName());
        assertTrue(choice.isFinishing());
    }

    @Test
    public void selectAllChoosesEveryListedApp_aSecondTapNone() {
        grantAccessAndChoose("");
        installLauncherApp(WA);
        installLauncherApp("org.telegram.messenger");
        installLauncherApp("com.viber.voip");
        AppListSelectionActivity choice = open(tapFirstTile(AppStartTest.startApp(true)), AppListSelectionActivity.class);
        RecyclerView rv = choice.findViewById(R.id.recycler_view);
        TestSupport.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3);
        List<String> apps = texts(rv, R.id.tvAppName);
        View selectAll = choice.findViewById(R.id.ivCheckBoxAll);
        // The first tap on the select-all icon checks the header switch and every row.
        selectAll.performClick();
        assertTrue(((SwitchButton) choice.findViewById(R.id.sbAll)).isChecked());
        assertEquals(List.of(true, true, true), switches(rv));
        choice.findViewById(R.id.btnSAVE).performClick();
        String saved = TestSupport.prefs().getFromSharedPreference("selected_pkg_names");
        assertTrue(saved, saved.startsWith("##") && saved.endsWith("##"));
        // Stripping the outer "##" and splitting on "####" turns "##a####b##" into [a, b]; the
        // sets ignore the listing order.
        assertEquals(new TreeSet<>(apps), new TreeSet<>(List.of(saved.substring(2, saved.length() - 2).split("####"))));

        // The second tap unchecks every row, and saving then stores an empty string.
        selectAll.performClick();
        assertEquals(List.of(false, false, false), switches(rv));
        choice.findViewById(R.id.btnSAVE).performClick();
        assertEquals("", TestSupport.prefs().getFromSharedPreference("selected_pkg_names"));
    }

    @Test
    public void anAppNotChosenOrTheSwitchOffRecordsNothing() {
        grantAccessAndChoose("##" + WA + "##");
        // Telegram is not in the chosen list, so its notification adds no member.
        post("org.telegram.messenger", "Tom", "not chosen", 1000);
        assertEquals(0, db.getMembersCount());

        MemberListNewActivity members = open(tapFirstTile(AppStartTest.startApp(true)), MemberListNewActivity.class);
        SwitchButton onOff = members.findViewById(R.id.sbServiceOnOff);
        assertTrue(onOff.isChecked());
        // The service switch starts checked; the first toggle turns it off and the second turns it
        // back on.
        onOff.toggle(false);
        post(WA, "Alice", "while off", 2000);
        assertEquals(0, db.getMembersCount());
        onOff.toggle(false);
        post(WA, "Alice", "back on", 3000);
        assertEquals(1, db.getMembersCount());
    }

    @Test
    public void groupAndSingleChatsAreKeptApart_repeatedTextIsStoredOnce() {
        TestSupport.prefs().setInSharedPreference("selected_pkg_names", "##" + WA + "##");
        // The same text from the same chat, posted twice in a row, is stored once.
        post(WA, "Alice", "hi", 1000);
        post(WA, "Alice", "hi", 1100);
        // The "(2 messages)" count in the group title is dropped, leaving the group "Family" with
        // Alice.
        post(WA, "Family (2 messages): Alice", "hi", 1200);
        // A MessagingStyle group conversation is stored under its conversation title "Team" with
        // the last sender Dana.
        NotificationCompat.MessagingStyle style = new NotificationCompat.MessagingStyle(new Person.Builder().setName("Me").build())
                .setConversationTitle("Team").setGroupConversation(true)
                .addMessage("first", 10, new Person.Builder().setName("Carl").build())
                .addMessage("second", 20, new Person.Builder().setName("Dana").build());
        post(WA, builder("Team", "second").setStyle(style).build(), 1300);

        List<String> chats = new ArrayList<>();
        for (WAMemberPkg m : db.getMemberList(WA)) {
            chats.add(m.getGrp_name() + "/" + m.getMember_title() + "/" + m.isMember_is_grp());
        }
        // Each entry reads group/title/is-group, so a single chat has an empty group and "0".
        assertEquals(List.of("/Alice/0", "Family/Alice/1", "Team/Dana/1"), chats);
        assertEquals(1, db.getMsgList(memberId(WA, "Alice")).size());
        post(WA, "Alice", "ok", 1400);
        // "hi" after "ok" is stored again, giving 3: hi, ok, hi, so only a repeat of the latest
        // message is dropped.
        post(WA, "Alice", "hi", 1500);
        assertEquals(3, db.getMsgList(memberId(WA, "Alice")).size());
    }

    private void grantAccessAndChoose(String pkgs) {
        Context ctx = TestSupport.context();
        // The flattened component of the listener is what marks notification access as granted.
        Settings.Secure.putString(ctx.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(ctx, WAMsgListenerService.class).flattenToString());
        TestSupport.prefs().setInSharedPreference("selected_pkg_names", pkgs);
    }

    private static NotificationCompat.Builder builder(String title, String text) {
        return new NotificationCompat.Builder(TestSupport.context(), "chat").setSmallIcon(R.mipmap.ic_status_round)
                .setContentTitle(title).setContentText(text);
    }

    private void post(String pkg, String title, String text, long time) {
        post(pkg, builder(title, text).build(), time);
    }

    private void post(String pkg, Notification n, long time) {
        // Each post uses id 1, no tag and the given time as post time, so only package, content
        // and time tell the posts apart.
        listener.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0, n, Process.myUserHandle(), null, time));
    }

    /** The single chat (not a group) of that title. */
    private String memberId(String pkg, String title) {
        // Only a single chat matches, so Alice's rows in the "Family" group are skipped.
        for (WAMemberPkg m : db.getMemberList(pkg)) {
            if (m.getMember_title().equals(title) && "0".equals(m.isMember_is_grp())) {
                return m.getMember_id();
            }
        }
        // Fails the test when no single chat of that title was recorded.
        throw new AssertionError("no chat " + title);
    }

    /** Taps "View Deleted Messages" on the home screen; returns the screen it opens (null if none). */
    private static Intent tapFirstTile(MainListingActivity home) {
        return tapTile(home, "View Deleted Messages");
    }

    private static List<String> texts(RecyclerView rv, int id) {
        // Laid out first so the rows exist as children; only laid-out rows are read.
        TestSupport.layout(rv);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            texts.add(((TextView) rv.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The rows' switches once their animations have ended. */
    private static List<Boolean> switches(RecyclerView rv) {
        TestSupport.layout(rv);
        // One second of main-looper time lets the switch animations end before their state is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<Boolean> on = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            on.add(((SwitchButton) rv.getChildAt(i).findViewById(R.id.sb)).isChecked());
        }
        return on;
    }

    private static void installLauncherApp(String pkg) {
        ShadowPackageManager pm = shadowOf(TestSupport.context().getPackageManager());
        // A made-up activity name under the package is enough for the listing.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
    }

    /** A tab's chats, and later its ad rows, reach its list on the main thread: the list the adapter reads doesn't change while a worker runs. */
    @Test
    public void aTabsChatsAndAdRowsReachItsListOnlyOnTheMainThread() throws Exception {
        // Both WhatsApp and Telegram are chosen so the member list has a second tab for the
        // Telegram chats.
        grantAccessAndChoose("##" + WA + "####org.telegram.messenger##");
        // Nine Telegram chats, one notification each, spaced 1 ms apart.
        for (int i = 1; i <= 9; i++) post("org.telegram.messenger", "Tom " + i, "hello", 1000 + i);
        MemberListNewActivity members = open(tapFirstTile(AppStartTest.startApp(true)), MemberListNewActivity.class);
        // The member list of the "Other" tab (position 1).
        TestSupport.waitFor(() -> TestSupport.pageAt(members, 1) != null && TestSupport.pageAt(members, 1).getView() != null);
        RecyclerView rv = TestSupport.pageAt(members, 1).getView().findViewById(R.id.rvConversion);
        ((com.google.android.material.tabs.TabLayout) members.findViewById(R.id.tabs)).getTabAt(1).select();
        // The row count passed here is the one the list holds before the update: 0 before the
        // chats load, 9 before the ad row.
        TestSupport.assertRowsStayOffTheMainThread(rv, 0);
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 9);

        // Ads arrive once the list is shown: the activity has the rows re-laid with an ad row.
        TestSupport.adsArrive();
        TestSupport.assertRowsStayOffTheMainThread(rv, 9);
        // Ten rows: the nine chats plus one ad row.
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 10);
    }

    @Test
    public void memberAndChatListsTakeNewRowsOnlyOnTheUiThread() throws Exception {
        grantAccessAndChoose("##" + WA + "##");
        post(WA, "Alice", "hi", 1000);
        // Only created, not fully set up, before its rows are checked.
        MemberListActivity members = Robolectric.buildActivity(MemberListActivity.class).create().get();
        RecyclerView memberRows = members.findViewById(R.id.rvConversion);
        TestSupport.assertRowsStayOffTheMainThread(memberRows, 0);
        TestSupport.waitFor(() -> memberRows.getAdapter().getItemCount() == 1);

        // The chat is opened with the stored member as the "member" extra.
        Intent open = new Intent().putExtra("member", db.getMemberList(WA).get(0));
        ActivityController<MessageListActivity> chat = Robolectric.buildActivity(MessageListActivity.class, open).setup();
        RecyclerView chatRows = chat.get().findViewById(R.id.rvConversion);
        TestSupport.waitFor(() -> chatRows.getAdapter().getItemCount() == 1);
        post(WA, "Alice", "again", 2000);
        // Pausing and resuming is what brings the second message into the open chat.
        chat.pause().resume();
        TestSupport.assertRowsStayOffTheMainThread(chatRows, 1);
        TestSupport.waitFor(() -> chatRows.getAdapter().getItemCount() == 2);
    }
}
