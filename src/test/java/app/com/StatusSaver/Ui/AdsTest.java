/*
 * Drives the app's ad paths under Robolectric. Most tests switch ads on through the stub server's
 * extra settings, start the app with AppStartTest.startApp, open the status list from its home
 * tile, and then count "Test Ad" dialogs, adapter rows or started intents. setUp writes seven
 * status files to external storage. The ad library's statics are cleared both before and after
 * each test, so a loaded ad or a throttle from one test never reaches the next. saveAndLeave is
 * shared by the pro and ad_disable tests, which both expect no ad screen at any step.
 */
package app.com.StatusSaver.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import app.com.StatusSaver.AppManagers.ApiCommunications.WebServices.ImgPkg;
import app.com.StatusSaver.Models.WAMemberPkg;
import app.com.StatusSaver.Models.WAMsgPkg;
import app.com.StatusSaver.TestSupport;
import app.com.StatusSaver.Ui.Holders.AdFbHolder;
import app.com.StatusSaver.Utils.Common;
import app.com.myapp.R;
import app.interstitial.winsofttech.AdsCustomStatic;
import app.interstitial.winsofttech.InterstitialFbAdsCustom;
import app.interstitial.winsofttech.NativeAds.CustomNativeAdsManager;
import com.facebook.ads.NativeAdsManager;
import stubserver.StubServer;

/**
 * Ads as the server's extra settings switch them: interstitials on leaving a list and after a save,
 * the native row in the status list, the house ad on the home screen, and the pro and ad_disable gates.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * The pro test swaps this for its own subclass, so tearDown stops whichever server is current.
     */
    private StubServer server;

    @Before
    public void setUp() throws IOException {
        // startServer resets the app statics and stores the server's base URL as domain_name, so
        // every app request in the test goes to this server.
        server = TestSupport.startServer();
        // Also run in tearDown; clearing here too means a test starts without ad objects even when
        // it is the first to run in the sandbox.
        resetAdStatics();
        // Granted before any screen starts, so neither the list nor the save finds the permission
        // missing.
        shadowOf((Application) TestSupport.context()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Seven statuses, the video newest (row 0): the list puts an ad row before the seventh.
        File statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        statuses.mkdirs();
        for (int i = 0; i < 7; i++) {
            // Index 0 is the only video; the other six are p1.png to p6.png.
            File f = new File(statuses, i == 0 ? "v0.mp4" : "p" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                // Each file gets a few bytes of content, so a save has something to copy.
                out.write(new byte[]{1, 2, 3});
            }
            // Each index is 1000 ms older than the one before, so v0.mp4 has the latest time and
            // p6.png the earliest.
            f.setLastModified(1_700_000_000_000L - i * 1000L);
        }
    }

    @After
    public void tearDown() {
        // Stops the current server, which may be the pro subclass put in place by that test.
        server.stop();
        resetAdStatics();
    }

    /** The ad library's shared instances and throttles outlive a test; later tests must not meet loaded ads. */
    private static void resetAdStatics() {
        // Clears the shared interstitial, the save interstitial's stored values and its static
        // instance.
        AdsCustomStatic.clearObjects();
        InterstitialFbAdsCustom.clearOldValue();
        InterstitialFbAdsCustom.interstitialFbAdsCustom = null;
    }

    private void adsOn() {
        // These keys arrive in the server's extra settings: ads enabled, native rows enabled, the
        // house ad list from houseAds(true), and a banner unit id.
        server.extra().put("ad_disable", "0");
        server.extra().put("ads_native_enable_new", "1");
        server.extra().put("custom_ads", server.houseAds(true));
        server.extra().put("admob_banner_new", "stub_admob_banner");
    }

    /** Taps the home screen's "Status Saver" tile and opens the list it starts, loaded. */
    private static WAStatusListActivity openStatusList(MainListingActivity home) {
        // tapTile lays out the home list and clicks the tile whose label matches exactly.
        Intent next = AppStartTest.tapTile(home, "Status Saver for WhatsApp");
        // Skips any other intents the tap started, until the status list's own intent comes up.
        while (!next.getComponent().getClassName().equals(WAStatusListActivity.class.getName())) {
            next = shadowOf(home).getNextStartedActivity();
        }
        WAStatusListActivity list = Robolectric.buildActivity(WAStatusListActivity.class, next).setup().get();
        // The btnGotIt click is made before the rows are awaited.
        list.findViewById(R.id.btnGotIt).performClick();
        RecyclerView rows = list.findViewById(R.id.rvStatus);
        // The statuses load off the main thread; waitFor pumps the main looper until at least
        // seven rows are present (eight once an ad row is in).
        TestSupport.waitFor(() -> rows.getAdapter().getItemCount() >= 7);
        // Without a layout pass no row has a view holder, and row() would find none.
        TestSupport.layout(rows);
        return list;
    }

    private static View row(WAStatusListActivity list, int position) {
        // Depends on the layout done in openStatusList; a position that has not been laid out has
        // no holder.
        return ((RecyclerView) list.findViewById(R.id.rvStatus)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The ad screens (the stand-ins' full-screen "Test Ad" dialogs) shown so far. */
    private static int adScreensShown() {
        int n = 0;
        // getShownDialogs keeps every dialog shown during the test, dismissed or not, so the count
        // adds up across a test.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            ViewGroup content = d.findViewById(android.R.id.content);
            // Only dialogs whose content view's first child is a TextView starting "Test Ad" are
            // counted; other dialogs are skipped.
            if (content != null && content.getChildAt(0) instanceof TextView
                    && ((TextView) content.getChildAt(0)).getText().toString().startsWith("Test Ad")) {
                n++;
            }
        }
        return n;
    }

    private static void idle() {
        // Runs every main-looper task that is due; in these tests this is when a shown ad dialog
        // closes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void leavingTheListShowsTheInterstitialThenCloses_notAgainWithinTheInterval() {
        adsOn();
        MainListingActivity home = AppStartTest.startApp(true);
        WAStatusListActivity list = openStatusList(home);
        // Back shows the interstitial first and holds off the finish: the dialog is up and the
        // list is still open.
        list.onBackPressed();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertEquals(1, adScreensShown());
        assertTrue(ad.isShowing());
        assertFalse(list.isFinishing());
        // Idling lets the ad close, and that close is what finishes the list.
        idle();
        assertFalse(ad.isShowing());
        assertTrue(list.isFinishing());

        // A second visit inside the interval: leaving finishes the list with no new ad, so the
        // count stays at 1.
        WAStatusListActivity again = openStatusList(home);
        again.onBackPressed();
        idle();
        assertEquals(1, adScreensShown());
        assertTrue(again.isFinishing());
    }

    @Test
    public void startUpAdShowsBeforeTheHomeScreen() {
        adsOn();
        // Turns on the start-up interstitial.
        server.extra().put("show_start_up_ads", "1");
        AppStartTest.startApp(true);
        // The start-up ad was shown and had already closed by the time startApp returned the home
        // screen.
        assertEquals(1, adScreensShown());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void savingAStatusShowsTheSaveInterstitial() {
        adsOn();
        WAStatusListActivity list = openStatusList(AppStartTest.startApp(true));
        // Row 0 holds v0.mp4, the newest status.
        row(list, 0).findViewById(R.id.llSave).performClick();
        // The save runs off the main thread; waitFor pumps until the success toast appears.
        TestSupport.waitFor(() -> "Status Saved in Gallery!!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, adScreensShown());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The copy keeps its name under Common.getSavedFilePath().
        assertTrue(new File(Common.getSavedFilePath(), "v0.mp4").exists());
    }

    @Test
    public void statusListShowsTheBannerAndAnAdRowAfterEverySixStatuses() {
        adsOn();
        WAStatusListActivity list = openStatusList(AppStartTest.startApp(true));
        // The banner is the one child of AdContainer.
        assertEquals(1, list.<ViewGroup>findViewById(R.id.AdContainer).getChildCount());
        RecyclerView rows = list.findViewById(R.id.rvStatus);
        // Seven statuses plus one ad row: statuses 1 to 6 take positions 0 to 5, the ad row takes
        // 6, and the seventh status moves to 7.
        assertEquals(8, rows.getAdapter().getItemCount());
        RecyclerView.ViewHolder ad = rows.findViewHolderForAdapterPosition(6);
        assertTrue(ad instanceof AdFbHolder);
        assertEquals("Test Ad 1", ((TextView) ad.itemView.findViewById(R.id.native_ad_title)).getText().toString());
    }

    @Test
    public void homeHouseAdShowsTheServersImageAndATapOpensItsLink() {
        adsOn();
        MainListingActivity home = AppStartTest.startApp(true);
        View bubble = home.findViewById(R.id.ivBubbleAds);
        // The house ad image is fetched from the server; waiting for its hit keeps the visibility
        // check from running ahead of the download.
        TestSupport.waitFor(() -> server.hits("img/ad_round.png") > 0);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        bubble.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The tap opens the link from the server's house ad list, built on its base URL.
        assertEquals(server.baseUrl() + "ads/2", open.getDataString());
    }

    /** Walks the list, a save and leaving; returns the list for the caller's checks. */
    private WAStatusListActivity saveAndLeave() {
        WAStatusListActivity list = openStatusList(AppStartTest.startApp(true));
        // Exactly seven rows, with no ad row, unlike the eight of the ad-enabled list.
        assertEquals(7, list.<RecyclerView>findViewById(R.id.rvStatus).getAdapter().getItemCount());
        row(list, 0).findViewById(R.id.llSave).performClick();
        TestSupport.waitFor(() -> "Status Saved in Gallery!!".equals(ShadowToast.getTextOfLatestToast()));
        list.onBackPressed();
        idle();
        assertTrue(list.isFinishing());
        // No interstitial at any step: at start-up, on saving or on leaving.
        assertEquals(0, adScreensShown());
        return list;
    }

    @Test
    public void proUserSeesNoInterstitialsOrAdRows() throws IOException {
        // Stops the server from setUp so that the pro subclass can take its place.
        server.stop();
        // The replacement server answers unpaid; only this test's own subclass answers is_pro 1.
        server = new StubServer(0) {
            @Override
            protected boolean isPro() {
                return true;
            }
        };
        // startServer is not called again, so domain_name is pointed at the new server by hand.
        TestSupport.prefs().setInSharedPreference("domain_name", server.baseUrl());
        // Every ad switch is on, so only the pro answer can keep the ads away.
        adsOn();
        server.extra().put("show_start_up_ads", "1");
        saveAndLeave();
    }

    @Test
    public void adDisableOneRequestsNoAd() {
        // ad_disable is left out of the extras while the other switches are on, so only that gate
        // can keep the ads away.
        server.extra().put("ads_native_enable_new", "1");
        server.extra().put("show_start_up_ads", "1");
        WAStatusListActivity list = saveAndLeave();
        // No ad was even loaded: not the shared interstitial, not the list's save interstitial,
        // not the native ads.
        assertFalse(AdsCustomStatic.getInstance().isLoaded());
        assertFalse(list.interstitialFbAdsCustom.isLoaded());
        assertFalse(CustomNativeAdsManager.isNativeAdsLoaded());
        assertEquals(0, list.<ViewGroup>findViewById(R.id.AdContainer).getChildCount());
    }

    @Test
    public void leavingTheListTellsTheCloseListenerOnce() {
        adsOn();
        WAStatusListActivity list = openStatusList(AppStartTest.startApp(true));
        // A one-element array lets the lambda count.
        int[] closes = {0};
        // Installed after the list has opened and before back is pressed.
        AdsCustomStatic.getInstance().interStitialAdCloseListner = () -> closes[0]++;
        list.onBackPressed();
        idle();
        assertEquals(1, adScreensShown());
        // The listener hears exactly one close for the one ad shown.
        assertEquals(1, closes[0]);
    }

    @Test
    public void savingAfterTheSaveAdWasClearedLoadsAndShowsANewOne() {
        adsOn();
        WAStatusListActivity list = openStatusList(AppStartTest.startApp(true));
        // Drops the list's preloaded save ad, so the save has to load a new one before it can show
        // it.
        list.interstitialFbAdsCustom.clearObjects();
        row(list, 0).findViewById(R.id.llSave).performClick();
        TestSupport.waitFor(() -> "Status Saved in Gallery!!".equals(ShadowToast.getTextOfLatestToast()));
        // Still exactly one ad screen, the newly loaded one.
        assertEquals(1, adScreensShown());
    }

    @Test
    public void nativeAdListenersHearEachNetworksLoad() {
        // Written straight into preferences, since this test starts no app to fetch settings from
        // the server.
        TestSupport.prefs().setInSharedPreference("ad_disable", "0");
        TestSupport.prefs().setInSharedPreference("ads_native_enable_new", "1");
        TestSupport.prefs().setInSharedPreference("admob_native_new", "stub_admob_native");
        List<Integer> loads = new ArrayList<>();
        // Builds the manager on the test context before any listener is added or load is made.
        CustomNativeAdsManager.getInstance(TestSupport.context());
        CustomNativeAdsManager.addListener(new CustomNativeAdsManager.NativeAdsListener() {
            @Override
            public void nativeAdsLoaded(NativeAdsManager manager, int adsType) {
                loads.add(adsType);
            }

            @Override
            public void nativeAdsFail() {
            }
        });
        CustomNativeAdsManager.loadNativeAd();
        idle();
        CustomNativeAdsManager.getApplication().loadAdmobAd();
        idle();
        // Each load reaches the listener once, in call order: the first load reports type 2, the
        // AdMob load reports type 1.
        assertEquals(Arrays.asList(2, 1), loads);
    }

    /** A list that ends with an ad row just where a slot is due keeps that row as the slot, for either network. */
    @Test
    public void listsEndingWithAnAdRowWhereASlotIsDueKeepItAsTheSlot() {
        adsOn();
        AppStartTest.startApp(true);
        // Waits for the first network's ads (type 2) before checking.
        TestSupport.waitFor(() -> CustomNativeAdsManager.getLoadedAdsType() == 2);
        assertAdRowStaysLast();
        // Then switches the loaded type to AdMob (type 1) and checks again.
        TestSupport.prefs().setInSharedPreference("admob_native_new", "stub_admob_native");
        CustomNativeAdsManager.getApplication().loadAdmobAd();
        idle();
        assertEquals(1, CustomNativeAdsManager.getLoadedAdsType());
        assertAdRowStaysLast();
    }

    private static void assertAdRowStaysLast() {
        List<ImgPkg> statuses = rowsThenAnAd(6, ImgPkg::new);
        // Status lists get a slot every 6 rows: six statuses and an ad at index 6 come back equal,
        // with no second ad added.
        assertEquals(statuses, CustomNativeAdsManager.addNativeAdsInList(6, TestSupport.context(), statuses));
        List<WAMemberPkg> members = rowsThenAnAd(8, WAMemberPkg::new);
        // Member and message lists get a slot every 8 rows, so eight rows come before their ad.
        assertEquals(members, CustomNativeAdsManager.addNativeAdsInMemberList(8, TestSupport.context(), members));
        List<WAMsgPkg> messages = rowsThenAnAd(8, WAMsgPkg::new);
        assertEquals(messages, CustomNativeAdsManager.addNativeAdsInMessageList(8, TestSupport.context(), messages));
    }

    /**
     * Builds rows + 1 items and marks the last one as an ad: for 6 that is seven items with index
     * 6 as the ad. The ImgPkg bound means WAMemberPkg and WAMsgPkg extend ImgPkg.
     */
    private static <T extends ImgPkg> List<T> rowsThenAnAd(int rows, Supplier<T> row) {
        List<T> list = new ArrayList<>();
        for (int i = 0; i <= rows; i++) {
            list.add(row.get());
        }
        list.get(rows).isAds = true;
        return list;
    }
}
