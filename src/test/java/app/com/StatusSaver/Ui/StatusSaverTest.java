/*
 * Drives the status-saver screens end to end under Robolectric. Each test starts the app at home,
 * taps a tile, builds the list activity from the intent that tap produced, and waits for its
 * background scan before inspecting rows. Status files are written straight into emulated external
 * storage with controlled modification times, so list order and skip rules can be checked by file
 * name. Row and preview actions are verified through the intents read back from activity shadows,
 * through toasts and the media scanner shadow, and through the files left in the saved folder. A
 * stub server is started before every test and stopped after it.
 */
package app.com.StatusSaver.Ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import app.com.StatusSaver.AppManagers.ApiCommunications.WebServices.ImgPkg;
import app.com.StatusSaver.AppService.AppWatcherService;
import app.com.StatusSaver.TestSupport;
import app.com.myapp.R;
import stubserver.StubServer;

/** Status saver and saved photos & videos, from the home tiles "Status Saver for WhatsApp" and "Saved Videos & Photos". */
@RunWith(RobolectricTestRunner.class)
public class StatusSaverTest {

    /**
     * The one runtime permission these screens check; tests grant or deny it on the application
     * shadow before opening a list.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Label of the home tile that opens the status list; tapTile finds the tile by this text.
     */
    private static final String STATUS_SAVER_TILE = "Status Saver for WhatsApp";
    private StubServer server;
    /**
     * Application context whose shadow is used for permissions, the package manager and the
     * content resolver.
     */
    private final Application app = (Application) TestSupport.context();

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static File statusDir() {
        return new File(Environment.getExternalStorageDirectory(), "Android/media/com.whatsapp/WhatsApp/Media/.Statuses");
    }

    /**
     * Destination of saved statuses, source of the "Saved Videos & Photos" list, and the folder
     * whose name appears percent-encoded in FileProvider URIs below.
     */
    private static File savedDir() {
        return new File(Environment.getExternalStorageDirectory(), "WhatsDelete Status Saver");
    }

    /**
     * Creates the folder if needed, writes the bytes and back-dates the modification time by
     * ageSeconds; for example, an age of 10 gives a time ten seconds before now, which is newer
     * than an age of 20, so lower ages sort first.
     */
    private static void file(File dir, String name, byte[] data, long ageSeconds) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        Files.write(f.toPath(), data);
        f.setLastModified(System.currentTimeMillis() - ageSeconds * 1000);
    }

    /**
     * Produces real encoded bytes of a blank 40 by 30 RGB picture in the given ImageIO format, so
     * the app can decode them; the temp file only carries the bytes.
     */
    private static byte[] image(String format) throws Exception {
        File tmp = File.createTempFile("img", "." + format);
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), format, tmp);
        return Files.readAllBytes(tmp.toPath());
    }

    /** Status folder with a JPEG (newest), a PNG and an MP4, plus a sub-folder and an empty file the list skips. */
    private static void putStatuses() throws Exception {
        // Ages 10, 20 and 30 fix the expected order a, b, c.
        file(statusDir(), "a.jpg", image("jpg"), 10);
        file(statusDir(), "b.png", image("png"), 20);
        file(statusDir(), "c.mp4", new byte[120_000], 30);
        // At 5 seconds this is the youngest entry, so it would come first if it were listed; its
        // absence from the expected names shows that zero-length files are dropped.
        file(statusDir(), "empty.jpg", new byte[0], 5);
        // A directory whose name ends like an image, so skipping it shows that entries are
        // filtered as files and not by extension alone.
        new File(statusDir(), "folder.jpg").mkdirs();
    }

    /**
     * Lays the list out through TestSupport.layout and then looks up a child view of one row;
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so pos must be
     * a shown row.
     */
    private static View row(RecyclerView rv, int pos, int viewId) {
        return TestSupport.layout(rv).findViewHolderForAdapterPosition(pos).itemView.findViewById(viewId);
    }

    /** Opens the status list from the home screen, then the preview of the status in the given row. */
    private ImageVideoActivity openPreview(int position) {
        // Storage is granted first, so tapping the tile opens the list directly instead of
        // starting a permission request.
        shadowOf(app).grantPermissions(STORAGE);
        WAStatusListActivity list = openList(AppStartTest.tapTile(AppStartTest.startApp(true), STATUS_SAVER_TILE));
        row(list.findViewById(R.id.rvStatus), position, R.id.llItem).performClick();
        // The preview is built from the intent the row click started, and reading that intent also
        // removes it from the shadow.
        return Robolectric.buildActivity(ImageVideoActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /**
     * Checks that the tap really targeted the list screen, then blocks until dataRunning turns
     * false, because files are scanned in the background and rows are missing until then.
     */
    private static WAStatusListActivity openList(Intent intent) {
        assertEquals(WAStatusListActivity.class.getName(), intent.getComponent().getClassName());
        WAStatusListActivity list = Robolectric.buildActivity(WAStatusListActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> !list.dataRunning);
        return list;
    }

    /**
     * Recovers each row's file by clicking the row and reading the ImgPkg passed as "selectedPkg"
     * in the preview intent; getNextStartedActivity removes that intent, so each pass reads the
     * one its own click started and none are left over.
     */
    private static List<String> listedNames(WAStatusListActivity list) {
        RecyclerView rv = list.findViewById(R.id.rvStatus);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            row(rv, i, R.id.llItem).performClick();
            names.add(((ImgPkg) shadowOf(list).getNextStartedActivity().getSerializableExtra("selectedPkg")).getFile().getName());
        }
        return names;
    }

    /**
     * Polls instead of asserting at once, because the toast is shown only after work the screen
     * does off the test's thread.
     */
    private static void waitToast(String text) {
        TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * EXTRA_STREAM holds a single Uri for ACTION_SEND and a list for ACTION_SEND_MULTIPLE; for a
     * list, only the first entry is returned.
     */
    private static Uri streamOf(Intent sent) {
        Object stream = sent.getExtras().get(Intent.EXTRA_STREAM);
        return stream instanceof Uri ? (Uri) stream : ((ArrayList<Uri>) stream).get(0);
    }

    /**
     * Registers a package under the name the app looks for, so its installed checks take the
     * installed branch.
     */
    private void installWhatsApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = AppWatcherService.PKG_WHATS_APP;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The system's answer to the storage request the tap started. */
    private static void answerStorageRequest(MainListingActivity home, Intent request, int result) {
        // Confirms that the tap started the platform's permission request and not the list.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
        // The result code is RESULT_OK even for a denial; the grant or denial travels in the
        // results array, with one entry per requested name.
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
    }

    @Test
    public void statusTileListsStatusesNewestFirst_withHowToUseOnce() throws Exception {
        putStatuses();
        shadowOf(app).grantPermissions(STORAGE);
        // Only the intent is captured here; the list is built from it later, so the extras can be
        // checked first.
        Intent intent = AppStartTest.tapTile(AppStartTest.startApp(true), STATUS_SAVER_TILE);
        assertEquals(WAStatusListActivity.TYPE_FOR_WHATSAPP_STATUS, intent.getIntExtra("type", 0));
        assertEquals(statusDir().getAbsolutePath(), intent.getStringExtra("folder_path"));
        WAStatusListActivity list = openList(intent);
        // Newest first by the back-dated times, with the empty file and the folder left out.
        assertEquals("[a.jpg, b.png, c.mp4]", listedNames(list).toString());
        assertEquals(View.GONE, list.findViewById(R.id.tvNoDataAvailable).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.rlHowToUse).getVisibility());
        list.findViewById(R.id.btnGotIt).performClick();
        assertEquals(View.GONE, list.findViewById(R.id.rlHowToUse).getVisibility());
        // A second list built from the same intent keeps the hint hidden, so the dismissal
        // outlives that activity instance.
        assertEquals(View.GONE, openList(intent).findViewById(R.id.rlHowToUse).getVisibility());
    }

    @Test
    public void permissionMissing_deniedDropsTheTap_grantedOpensTheList() throws Exception {
        putStatuses();
        shadowOf(app).denyPermissions(STORAGE);
        MainListingActivity home = AppStartTest.startApp(true);
        // The first tap is answered with a denial; the screen shows only a toast and starts
        // nothing.
        answerStorageRequest(home, AppStartTest.tapTile(home, STATUS_SAVER_TILE), PackageManager.PERMISSION_DENIED);
        assertEquals("Please allow storage permission to use this feature", ShadowToast.getTextOfLatestToast());

        Intent request = AppStartTest.tapTile(home, STATUS_SAVER_TILE);
        // The second tap starts a new request, and the grant is set on the shadow as well as in
        // the answer, so any later permission check also passes.
        shadowOf(app).grantPermissions(STORAGE);
        answerStorageRequest(home, request, PackageManager.PERMISSION_GRANTED);
        // The list starts only after the answer is handled, so the test polls until an intent is
        // pending.
        TestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(statusDir().getAbsolutePath(), opened.getStringExtra("folder_path"));
        // Three, not five: the empty file and the folder are skipped here too.
        assertEquals(3, listedNames(openList(opened)).size());
    }

    @Test
    public void emptyStatusFolderShowsNotAvailable() {
        // The folder exists but holds nothing, which is the case that shows the empty-state text.
        statusDir().mkdirs();
        shadowOf(app).grantPermissions(STORAGE);
        WAStatusListActivity list = openList(AppStartTest.tapTile(AppStartTest.startApp(true), STATUS_SAVER_TILE));
        TextView empty = list.findViewById(R.id.tvNoDataAvailable);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("WhatsApp Status not available", empty.getText().toString());
    }

    @Test
    public void previewOpensOnTheTappedStatus_withPreviousNext() throws Exception {
        putStatuses();
        shadowOf(app).grantPermissions(STORAGE);
        WAStatusListActivity list = openList(AppStartTest.tapTile(AppStartTest.startApp(true), STATUS_SAVER_TILE));
        // Row 1 is b.png, the middle of the three.
        row(list.findViewById(R.id.rvStatus), 1, R.id.llItem).performClick();
        Intent preview = shadowOf(list).getNextStartedActivity();
        assertEquals(ImageVideoActivity.class.getName(), preview.getComponent().getClassName());
        ImageVideoActivity activity = Robolectric.buildActivity(ImageVideoActivity.class, preview).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        TestSupport.waitFor(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        // The pager opens on the tapped position, not on the first page.
        assertEquals(1, pager.getCurrentItem());
        activity.findViewById(R.id.llRight).performClick();
        assertEquals(2, pager.getCurrentItem());
        // From the last page, index 2, another right tap stays put and only shows a toast.
        activity.findViewById(R.id.llRight).performClick();
        assertEquals("You are at last Image/Video", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.llLeft).performClick();
        // Two left taps step from 2 to 1 to 0.
        activity.findViewById(R.id.llLeft).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void saveWritesImageAndVideoIntoSavedFolder_secondSaveSaysAlreadySaved() throws Exception {
        putStatuses();
        shadowOf(app).grantPermissions(STORAGE);
        WAStatusListActivity list = openList(AppStartTest.tapTile(AppStartTest.startApp(true), STATUS_SAVER_TILE));
        RecyclerView rv = list.findViewById(R.id.rvStatus);

        // Row 0 is a.jpg, the image.
        row(rv, 0, R.id.llSave).performClick();
        waitToast("Status saved successfully");
        // For the image, only a non-empty file is required; the video below must be a
        // byte-for-byte copy.
        assertTrue(new File(savedDir(), "a.jpg").length() > 0);
        // The saved path must also reach the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(new File(savedDir(), "a.jpg").getAbsolutePath()));
        row(rv, 0, R.id.llSave).performClick();
        // A repeat save of a name already in the saved folder is refused at once, with no wait.
        assertEquals("Status already saved", ShadowToast.getTextOfLatestToast());

        // Row 2 is c.mp4; a video save uses a different success message.
        row(rv, 2, R.id.llSave).performClick();
        waitToast("Status Saved in Gallery!!");
        assertArrayEquals(Files.readAllBytes(new File(statusDir(), "c.mp4").toPath()), Files.readAllBytes(new File(savedDir(), "c.mp4").toPath()));
        row(rv, 2, R.id.llSave).performClick();
        assertEquals("Status already saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void whatsAppSendsStatusThroughFileProvider() throws Exception {
        putStatuses();
        installWhatsApp();
        shadowOf(app).grantPermissions(STORAGE);
        WAStatusListActivity list = openList(AppStartTest.tapTile(AppStartTest.startApp(true), STATUS_SAVER_TILE));
        RecyclerView rv = list.findViewById(R.id.rvStatus);
        // With the messaging package installed, the generic share action is hidden on status rows.
        assertEquals(View.GONE, row(rv, 0, R.id.llShare).getVisibility());

        // A video is sent straight from the status folder: its URI points at .Statuses and not at
        // the saved folder.
        row(rv, 2, R.id.llWhatsApp).performClick();
        Intent sent = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        // Files under external storage are mapped to the provider's "external" root.
        assertEquals("content://app.com.myapp.provider/external/Android/media/com.whatsapp/WhatsApp/Media/.Statuses/c.mp4", streamOf(sent).toString());

        // An image is re-encoded into the saved folder first, and that copy is sent.
        row(rv, 0, R.id.llWhatsApp).performClick();
        // The image copy is written in the background, so the send intent appears only later.
        TestSupport.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        // The space in the saved folder's name is percent-encoded as %20.
        assertEquals("content://app.com.myapp.provider/external/WhatsDelete%20Status%20Saver/a.jpg", streamOf(shadowOf(list).getNextStartedActivity()).toString());
        assertTrue(new File(savedDir(), "a.jpg").exists());
    }

    @Test
    public void savedTileListsSavedFiles_andSharesThroughFileProvider() throws Exception {
        // Ages 10 and 20 put x before y.
        file(savedDir(), "x.jpg", image("jpg"), 10);
        file(savedDir(), "y.mp4", new byte[120_000], 20);
        installWhatsApp();
        shadowOf(app).grantPermissions(STORAGE);
        Intent intent = AppStartTest.tapTile(AppStartTest.startApp(true), "Saved Videos & Photos");
        // The same activity in saved mode, chosen by a different "type" extra.
        assertEquals(WAStatusListActivity.TYPE_FOR_SAVE_STATUS, intent.getIntExtra("type", 0));
        WAStatusListActivity list = openList(intent);
        assertEquals("[x.jpg, y.mp4]", listedNames(list).toString());
        RecyclerView rv = list.findViewById(R.id.rvStatus);
        // Save is hidden because these files are already in the saved folder.
        assertEquals(View.GONE, row(rv, 0, R.id.llSave).getVisibility());
        assertEquals(View.VISIBLE, row(rv, 0, R.id.llWhatsApp).getVisibility());

        // Row 1 is y.mp4.
        row(rv, 1, R.id.llShare).performClick();
        // Share goes through a chooser whose EXTRA_INTENT carries the actual ACTION_SEND.
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("content://app.com.myapp.provider/external/WhatsDelete%20Status%20Saver/y.mp4", streamOf(share).toString());
    }

    /** A TikTok video goes to WhatsApp as a copy; its share carries a MIME type WhatsApp's filter takes. */
    @Test
    public void tikTokVideoGoesToWhatsAppWithAVideoType() throws Exception {
        File tikTokDir = new File(Environment.getExternalStorageDirectory(), "Android/data/com.zhiliaoapp.musically/cache/video");
        // The cache file has no extension; the copy sent from the saved folder is named with
        // ".mp4".
        file(tikTokDir, "clip", new byte[120_000], 10);
        installWhatsApp();
        shadowOf(app).grantPermissions(STORAGE);
        // This screen is not reached from a tile, so the list is opened with its type and folder
        // set by hand.
        WAStatusListActivity list = openList(new Intent(app, WAStatusListActivity.class)
                .putExtra("type", WAStatusListActivity.TYPE_FOR_TIKTOK).putExtra("folder_path", tikTokDir.getAbsolutePath()));
        row(list.findViewById(R.id.rvStatus), 0, R.id.llWhatsApp).performClick();
        TestSupport.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent sent = shadowOf(list).getNextStartedActivity();
        assertEquals("content://app.com.myapp.provider/external/WhatsDelete%20Status%20Saver/clip.mp4", streamOf(sent).toString());
        // Mirrors a receiver taking ACTION_SEND_MULTIPLE for image or video types; match returns a
        // negative code when the sent type fits neither, and the assertion message then shows that
        // type.
        IntentFilter whatsApp = new IntentFilter(Intent.ACTION_SEND_MULTIPLE);
        whatsApp.addDataType("image/*");
        whatsApp.addDataType("video/*");
        assertTrue(sent.getType(), whatsApp.match(app.getContentResolver(), sent, false, "test") >= 0);
    }

    /** Dragging the bar of a playing status video seeks the video. */
    @Test
    public void draggingTheBarOfAPlayingVideoSeeksIt() throws Exception {
        putStatuses();
        // Position 2 is c.mp4, the video page.
        ImageVideoActivity preview = openPreview(2);
        // A one-element array lets the lambda hand the found page back out.
        View[] page = new View[1];
        // Polls until the pager's fragment at position 2 has a view whose VideoView reports
        // playing, since pages are created and playback starts asynchronously.
        TestSupport.waitFor(() -> {
            androidx.fragment.app.Fragment f = TestSupport.pageAt(preview, 2);
            page[0] = f == null ? null : f.getView();
            return page[0] != null && page[0].<VideoView>findViewById(R.id.simpleVideoView).isPlaying();
        });
        VideoView video = page[0].findViewById(R.id.simpleVideoView);
        SeekBar bar = page[0].findViewById(R.id.seekbar_video_player);
        // A 60 s duration on the shadow and a matching bar maximum put progress and milliseconds
        // on the same scale.
        shadowOf(video).setDuration(60_000);
        bar.setMax(60_000);
        // Touches at half height so the events land on the bar.
        int y = bar.getHeight() / 2;
        // Down near the left edge, a move to the middle and release there form a drag rather than
        // a tap.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
        assertTrue(String.valueOf(bar.getProgress()), bar.getProgress() > 0);
        // The video moves to the dragged point, in whole percents of its 60 s (600 ms each).
        assertEquals(bar.getProgress() / 600 * 600, video.getCurrentPosition());
    }
    @Test
    public void setStatusHandsTheImageToWhatsAppAsAnImage() throws Exception {
        putStatuses();
        installWhatsApp();
        // An activity under the messaging package; with the filter below, it is what a set-status
        // intent can resolve to.
        ComponentName picker = new ComponentName(AppWatcherService.PKG_WHATS_APP, "com.whatsapp.ContactPicker");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND_MULTIPLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        filter.addDataType("video/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, filter);
        ImageVideoActivity preview = openPreview(0);
        TestSupport.waitFor(() -> preview.<ViewPager>findViewById(R.id.viewpager).getAdapter() != null);
        View setStatus = preview.findViewById(R.id.llSetStatus);
        assertEquals(View.VISIBLE, setStatus.getVisibility());
        // From here on, starting an intent that resolves to no activity fails, so the click passes
        // only if its intent matches the picker's filter.
        shadowOf(app).checkActivities(true);
        setStatus.performClick();
        Intent sent = shadowOf(preview).getNextStartedActivity();
        assertEquals(AppWatcherService.PKG_WHATS_APP, sent.getPackage());
        // Row 0 is a.jpg, so the image wildcard type is expected.
        assertEquals("image/*", sent.getType());
    }

    @Test
    public void listingReleasesThePlayerThatReadTheVideosLength() throws Exception {
        putStatuses();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every player reports a 5000 ms duration, so reading a length works without real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Records the shadow of each MediaPlayer created from now on.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        shadowOf(app).grantPermissions(STORAGE);
        openList(AppStartTest.tapTile(AppStartTest.startApp(true), STATUS_SAVER_TILE));
        // c.mp4 is the only video, so exactly one player is expected, and END is the state a
        // player reaches after release.
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void aSaveThatCannotWriteClosesTheDialogAndSaysSo() throws Exception {
        putStatuses();
        // A file stands where the saved folder belongs, so the image can't be written there.
        Files.write(savedDir().toPath(), new byte[]{1});
        shadowOf(app).grantPermissions(STORAGE);
        WAStatusListActivity list = openList(AppStartTest.tapTile(AppStartTest.startApp(true), STATUS_SAVER_TILE));
        row(list.findViewById(R.id.rvStatus), 0, R.id.llSave).performClick();
        waitToast("Error in downloading.");
        // The progress dialog opened for the save must be closed after the failure, not left
        // showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aStatusLinkReachingAnOpenScreenOpensTheStatusList() {
        // Only the "is_from_whatsapp" flag is set, with no action or data.
        Intent link = new Intent().putExtra("is_from_whatsapp", true);
        MainListingActivity home = AppStartTest.startApp(true);
        // onNewIntent is called directly, as happens when an already open screen receives the
        // link.
        home.onNewIntent(link);
        assertEquals(WAStatusListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The same link is checked on the quotes and text screens, both opened from home.
        QuotesListActivity quotes = TestSupport.open(AppStartTest.tapTile(home, "Quotes Status"), QuotesListActivity.class);
        quotes.onNewIntent(link);
        assertEquals(WAStatusListActivity.class.getName(), shadowOf(quotes).getNextStartedActivity().getComponent().getClassName());
        TextQuotesListActivity text = TestSupport.open(AppStartTest.tapTile(home, "Text Status"), TextQuotesListActivity.class);
        text.onNewIntent(link);
        assertEquals(WAStatusListActivity.class.getName(), shadowOf(text).getNextStartedActivity().getComponent().getClassName());
    }
}
