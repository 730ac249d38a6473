/*
 * Covers the Chat Through Number, Cleaner, Rate us and About us tiles, plus the update prompt.
 * Each test starts the app through AppStartTest.startApp and taps tiles by their label. tapTile
 * keeps one home screen for the whole test, so the rating test can return to the same home three
 * times. AppConstant's forced-update flag and its dialog are statics, so both are reset before and
 * after each test. The two update tests pause Robolectric's Choreographer so the link's endless
 * blinking does not stop the main looper going idle.
 */
package app.com.StatusSaver.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.hbb20.CountryCodePicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.com.StatusSaver.TestSupport;
import app.com.StatusSaver.Utils.AppConstant;
import app.com.StatusSaver.cleaner.WhatsAppCleanerActivity;
import app.com.myapp.R;
import stubserver.StubServer;

/** Home tiles 4 (Chat Through Number), 5 (Cleaner), 10 (Rate us), 11 (About us), and the update prompt. */
@RunWith(RobolectricTestRunner.class)
public class HomeToolTilesTest {

    /**
     * The rate-us path opens this page; the optional update link opens a market URI instead.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=app.com.myapp";

    private StubServer server;
    private MainListingActivity home;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // Statics left over from an earlier forced-update test would otherwise show through here.
        AppConstant.isForce = false;
        AppConstant.alertDialog = null;
    }

    @After
    public void tearDown() {
        AppConstant.isForce = false;
        AppConstant.alertDialog = null;
        server.stop();
    }

    /** Starts the app once, taps the home tile of that name and returns the intent it started (null if none). */
    private Intent tapTile(String name) {
        // The app is started on the first tap only, and later taps reuse the same home screen.
        if (home == null) {
            home = AppStartTest.startApp(true);
        }
        return AppStartTest.tapTile(home, name);
    }

    @Test
    public void chatThroughNumberOpensTheChatLink_withAndWithoutText_andAsksForAnEmptyNumber() {
        Intent open = tapTile("Chat Through Number");
        DirectWhatsAppActivity chat = Robolectric.buildActivity(DirectWhatsAppActivity.class, open).setup().get();
        ((CountryCodePicker) chat.findViewById(R.id.ccp)).setCountryForPhoneCode(44);
        EditText number = chat.findViewById(R.id.etNumber);
        EditText text = chat.findViewById(R.id.etMsg);

        // The spaces are trimmed: " 7700900123 " with code 44 gives phone=447700900123.
        number.setText(" 7700900123 ");
        chat.findViewById(R.id.btnOopenInWAchat).performClick();
        Intent view = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://api.whatsapp.com/send?phone=447700900123", view.getDataString());

        text.setText("Hi there & bye");
        chat.findViewById(R.id.btnOopenInWAchat).performClick();
        // The message is form-encoded and appended as &text=: spaces become + and & becomes %26.
        assertEquals("https://api.whatsapp.com/send?phone=447700900123&text=Hi+there+%26+bye",
                shadowOf(chat).getNextStartedActivity().getDataString());

        // A number that is blank once trimmed starts nothing and shows a toast.
        number.setText("  ");
        chat.findViewById(R.id.btnOopenInWAchat).performClick();
        assertNull(shadowOf(chat).getNextStartedActivity());
        assertEquals("Please enter mobile number.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cleanerOpensAfterTheStoragePermission_andDeletesOnlyThePickedKindAfterConfirming() throws Exception {
        File media = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media");
        File images = new File(media, "WhatsApp Images");
        File videos = new File(media, "WhatsApp Video");
        // All three folders must be created fresh, or the assertion fails.
        assertTrue(new File(media, ".Statuses").mkdirs() && images.mkdirs() && videos.mkdirs());
        File photo1 = new File(images, "IMG-1.jpg");
        File photo2 = new File(images, "IMG-2.jpg");
        File clip = new File(videos, "VID-1.mp4");
        for (File f : new File[]{photo1, photo2, clip}) {
            Files.write(f.toPath(), new byte[1000]);
        }

        // The first tap only asks for storage permission, so the intent returned is the system's
        // permission request.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", tapTile("Cleaner for WhatsApp").getAction());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant is delivered to home by hand, and home then opens the cleaner.
        home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        TestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(WhatsAppCleanerActivity.class.getName(), open.getComponent().getClassName());

        WhatsAppCleanerActivity cleaner = Robolectric.buildActivity(WhatsAppCleanerActivity.class, open).setup().get();
        CheckBox cbImages = cleaner.findViewById(R.id.cbImages);
        CheckBox cbVideos = cleaner.findViewById(R.id.cbVideos);
        // The files are counted off the main thread; waitFor pumps until the image label shows 2
        // files.
        TestSupport.waitFor(() -> cbImages.getText().toString().startsWith("Images (2 files"));
        assertTrue(cbVideos.getText().toString().startsWith("Videos (1 files"));

        cbImages.setChecked(true);
        cleaner.findViewById(R.id.btnClean).performClick();
        // Clean only asks for confirmation; nothing is deleted yet.
        assertTrue("nothing goes before confirming", photo1.exists() && photo2.exists());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting runs after the confirm, off the main thread, and the label is refreshed to 0
        // files.
        TestSupport.waitFor(() -> cbImages.getText().toString().startsWith("Images (0 files"));
        assertFalse(photo1.exists() || photo2.exists());
        // Only images were checked, so the video and its count stay.
        assertTrue(clip.exists());
        assertTrue(cbVideos.getText().toString().startsWith("Videos (1 files"));
    }

    @Test
    public void rateUs_fiveStarsOpenTheStorePage_twoStarsOfferTheFeedbackForm() {
        // Rate us opens a dialog in place, so no intent is started.
        assertNull(tapTile("Rate us"));
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        ((RatingBar) rating.findViewById(R.id.dialog_rating_rating_bar)).setRating(5f);
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE_PAGE, store.getDataString());
        assertFalse(rating.isShowing());

        assertNull(tapTile("Rate us"));
        Dialog second = ShadowDialog.getLatestDialog();
        ((RatingBar) second.findViewById(R.id.dialog_rating_rating_bar)).setRating(2f);
        // At two stars the dialog swaps its rating layout for the feedback layout.
        assertEquals(View.VISIBLE, second.findViewById(R.id.layout_feedback).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.layout_rating).getVisibility());
        ((EditText) second.findViewById(R.id.dialog_rating_feedback)).setText("Too many steps");
        second.findViewById(R.id.dialog_rating_button_feedback_submit).performClick();
        assertFalse(second.isShowing());
        // Submitting feedback closes the dialog and starts nothing.
        assertNull("no store page for a low rating", shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void ratingPromptShowsOnReturningHomeAfterThreeVisits() {
        Intent chat = tapTile("Chat Through Number");
        // Each pass opens and finishes the chat screen, then resumes home; the resumes are what
        // count.
        for (int i = 0; i < 3; i++) {
            Dialog before = ShadowDialog.getLatestDialog();
            Robolectric.buildActivity(DirectWhatsAppActivity.class, chat).setup().get().finish();
            androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
            // A condition that is already true still runs one idle pass of the main looper.
            TestSupport.waitFor(() -> true);
            Dialog after = ShadowDialog.getLatestDialog();
            // Only a rating dialog newer than the one before this pass counts, and that is
            // expected on the third pass (i == 2) alone.
            assertEquals("the prompt comes on the third return only", i == 2, after != before && after.findViewById(R.id.dialog_rating_rating_bar) != null);
        }
    }

    @Test
    public void aboutUsShowsTheVersion_andItsPrivacyLineOpensThePrivacyPage() {
        Intent open = tapTile("About us");
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, open).setup().get();
        assertEquals("Version 2.8.8.4", ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());
        about.findViewById(R.id.txt_privacy).performClick();
        assertEquals(server.baseUrl() + "privacy_policy.html", shadowOf(about).getNextStartedActivity().getDataString());
    }

    @Test
    public void updatePrompt_badVersionIsIgnored_higherShowsTheBlinkingLink_forcedShowsTheDialog() {
        // The blinking link animates without end: keep frames from running so the main looper can go idle.
        ShadowChoreographer.setPaused(true);
        // A version_code that is not a number is ignored: there is no link and no dialog.
        server.extra().put("version_code", "new");
        MainListingActivity first = AppStartTest.startApp(true);
        assertEquals(View.GONE, first.findViewById(R.id.tvUpdateNow).getVisibility());
        assertNull(AppConstant.alertDialog);

        // A numeric version the test takes to be higher shows the link but no dialog.
        server.extra().put("version_code", "55");
        server.extra().put("update_redirection_link", STORE_PAGE);
        MainListingActivity optional = AppStartTest.startApp(false);
        View link = optional.findViewById(R.id.tvUpdateNow);
        assertEquals(View.VISIBLE, link.getVisibility());
        assertNull(AppConstant.alertDialog);
        link.performClick();
        // The link opens a market URI for the package id, not update_redirection_link.
        assertEquals("market://details?id=app.com.myapp", shadowOf(optional).getNextStartedActivity().getDataString());

        // With needToForceUpdate 1 and the same version, a dialog that cannot be cancelled
        // replaces the link.
        server.extra().put("needToForceUpdate", "1");
        MainListingActivity forced = AppStartTest.startApp(false);
        AlertDialog dialog = AppConstant.alertDialog;
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, forced.findViewById(R.id.tvUpdateNow).getVisibility());
        // The negative button closes the app, so the home screen finishes.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.waitFor(forced::isFinishing);
    }

    @Test
    public void updateLinkStopsBlinkingWhenTheHomeScreenIsDestroyed() {
        ShadowChoreographer.setPaused(true);
        // Set straight in preferences; the home screen is built without the splash and reads the
        // stored values.
        TestSupport.prefs().setInSharedPreference("version_code", "55");
        TestSupport.prefs().setInSharedPreference("needToForceUpdate", "0");
        ActivityController<MainListingActivity> controller = Robolectric.buildActivity(MainListingActivity.class).setup();
        View link = controller.get().findViewById(R.id.tvUpdateNow);
        // Waits until the blink has dimmed the link at least once.
        TestSupport.waitFor(() -> link.getAlpha() < 1f);
        controller.destroy();
        // After destroy, 15 steps of 100 ms each must leave alpha exactly where it was, which
        // shows the animation has stopped.
        float alpha = link.getAlpha();
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(alpha, link.getAlpha(), 0f);
        }
    }
}
