/*
 * Drives the video download screen, opened through the home screen's "Video Download FB,
 * Instagram" tile, against a local stub server: each test types a link into the URL field, taps
 * download and checks the saved .mp4, the toasts, the follow-up dialog, the clipboard-watching
 * service or the store and app shortcuts. setUp starts the server, grants write-storage
 * permission, starts the app and opens the screen before every test, and tearDown stops the
 * server. Site links are built on server.baseUrl(), so the paths for Facebook, Instagram and
 * TikTok are requested from the stub server.
 */
package app.com.StatusSaver.Ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.widget.EditText;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.com.StatusSaver.AppService.ClipboardMonitor;
import app.com.StatusSaver.TestSupport;
import app.com.StatusSaver.Utils.AppConstant;
import app.com.StatusSaver.Utils.Common;
import app.com.myapp.R;
import stubserver.StubServer;

/** "Video Download FB, Instagram" (home tile 3) against the replacement server's video pages. */
@RunWith(RobolectricTestRunner.class)
public class VideoDownloadTest {

    /**
     * Started fresh in setUp and stopped in tearDown, so no test sees another test's server.
     */
    private StubServer server;
    private MainListingActivity home;
    private DownloadVideoActivity screen;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // Granted before the app starts, so the screen is opened with the permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home = AppStartTest.startApp(true);
        // The screen comes from tapping the home tile, which is why the first test reads the next
        // started activity from home.
        screen = TestSupport.open(AppStartTest.tapTile(home, "Video Download FB, Instagram"), DownloadVideoActivity.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void facebookLinkSavesTheVideoUnderThePageTitle_thenOffersTheSavedList() throws Exception {
        // The Facebook watch page on the stub; the file is expected under the page title
        // FACEBOOK_TITLE.
        download(server.baseUrl() + "www.facebook.com/watch/?v=1");
        File saved = waitForVideo(StubServer.FACEBOOK_TITLE);
        waitForToast("Download Completed");

        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to view downloaded file?", shadowOf(offer).getMessage().toString());
        // The positive answer opens WAStatusListActivity with folder_path set to the saved file's
        // folder plus a separator, and finishes this screen.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent list = shadowOf(home).getNextStartedActivity();
        assertEquals(WAStatusListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(saved.getParent() + File.separator, list.getStringExtra("folder_path"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void instagramAndTikTokLinksSaveTheirVideos() throws Exception {
        download(server.baseUrl() + "www.instagram.com/p/abc/");
        waitForVideo(StubServer.INSTAGRAM_TITLE);
        // The TikTok link must carry the stub's TIKTOK_VIDEO_ID for the stub to serve its page.
        download(server.baseUrl() + "www.tiktok.com/@stubserver/video/" + StubServer.TIKTOK_VIDEO_ID);
        waitForVideo(StubServer.TIKTOK_TITLE);
    }

    @Test
    public void unknownSiteAndEmptyFieldShowTheirMessages() {
        // A host outside the supported sites gets the refusal toast, and an empty field gets the
        // URI toast; both texts are matched exactly as shown.
        download("https://example.org/clip/1");
        waitForToast("We cannot allow to download videos form this website.");
        download("");
        waitForToast("Please Enter a valid URI");
    }

    @Test
    public void autoDownloadSavesACopiedLink_andTurningItOffStopsTheService() throws Exception {
        // drop what the app's start and this screen's (auto download off) started or stopped
        while (shadowOf(screen).getNextStartedService() != null || shadowOf(screen).getNextStoppedService() != null) {
        }
        // The first tap turns auto download on and asks for ClipboardMonitor with
        // STARTFOREGROUND_ACTION; the test then builds and starts that service itself from the
        // recorded intent.
        screen.findViewById(R.id.chkAutoDownload).performClick();
        Intent start = shadowOf(screen).getNextStartedService();
        assertEquals(ClipboardMonitor.class.getName(), start.getComponent().getClassName());
        assertEquals(AppConstant.STARTFOREGROUND_ACTION, start.getAction());
        ServiceController<ClipboardMonitor> monitor = Robolectric.buildService(ClipboardMonitor.class, start).create().startCommand(0, 1);
        assertTrue(shadowOf(monitor.get()).getLastForegroundNotification() != null);

        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying a stub Instagram reel link while the monitor runs must lead to the same saved
        // video as a typed link.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", server.baseUrl() + "www.instagram.com/reel/xyz/"));
        waitForVideo(StubServer.INSTAGRAM_TITLE);

        // The second tap turns auto download off: the service is stopped and csRunning is stored
        // as false, the default true making a missing key fail the check.
        screen.findViewById(R.id.chkAutoDownload).performClick();
        assertEquals(ClipboardMonitor.class.getName(), shadowOf(screen).getNextStoppedService().getComponent().getClassName());
        assertFalse(screen.getSharedPreferences("tikVideoDownloader", 0).getBoolean("csRunning", true));
    }

    @Test
    public void shortcutsOpenTheAppWhenInstalled_elseItsStorePage() {
        // The three arrays line up by index: view, package and the link opened once that package
        // is installed.
        int[] views = {R.id.llFacebook, R.id.llTikTok, R.id.llInstagram};
        String[] pkgs = {"com.facebook.katana", "com.zhiliaoapp.musically", "com.instagram.android"};
        String[] links = {"facebook:/newsfeed", "http://vm.tiktok.com/", "https://www.instagram.com/"};
        for (int i = 0; i < views.length; i++) {
            screen.findViewById(views[i]).performClick();
            // Before the package is installed, the tap opens the store page for it.
            assertEquals("market://details?id=" + pkgs[i], shadowOf(screen).getNextStartedActivity().getDataString());

            PackageInfo installed = new PackageInfo();
            installed.packageName = pkgs[i];
            // Installing the package switches the same tap to opening the app's own link.
            shadowOf(screen.getPackageManager()).installPackage(installed);
            screen.findViewById(views[i]).performClick();
            Intent app = shadowOf(screen).getNextStartedActivity();
            assertEquals(links[i], app.getDataString());
            assertEquals(i == 0 ? null : pkgs[i], app.getPackage()); // the web links are pinned to the app
        }
    }

    private void download(String link) {
        ((EditText) screen.findViewById(R.id.etURL)).setText(link);
        // Download is tapped after the text is set, so an empty string reaches the screen's own
        // empty-field check.
        screen.findViewById(R.id.btnDownload).performClick();
    }

    private static void waitForToast(String text) {
        // Only the latest toast is compared, so an earlier toast with the same text does not
        // satisfy a later wait.
        TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for "<saved folder>/<title>.mp4" to hold the server's whole video. */
    private File waitForVideo(String title) throws Exception {
        // The file name is the page title plus ".mp4" inside Common.getSavedFilePath().
        File file = new File(Common.getSavedFilePath(), title + ".mp4");
        long size = server.sampleVideo().length;
        // Waiting on the length first lets the download finish before the byte-for-byte check.
        TestSupport.waitFor(() -> file.length() == size);
        // The saved folder must be "WhatsDelete Status Saver" directly under external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "WhatsDelete Status Saver"), file.getParentFile());
        assertArrayEquals(server.sampleVideo(), Files.readAllBytes(file.toPath()));
        return file;
    }
}
