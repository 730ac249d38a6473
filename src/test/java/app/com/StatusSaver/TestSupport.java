package app.com.StatusSaver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.com.StatusSaver.AppManagers.SharedPreferenceManagerFile;
import app.com.StatusSaver.Ui.MainListingActivity;
import app.interstitial.winsofttech.InterstitialFbAdsCustom;
import app.interstitial.winsofttech.NativeAds.CustomNativeAdsManager;
import stubserver.StubServer;

/** What the tests share: the replacement server, the app's statics reset, and waiting for background work. */
public final class TestSupport {

    private TestSupport() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Statics outlive a test in Robolectric's sandbox: clear the app's singletons that hold an old context. */
    public static void resetStatics() {
        SharedPreferenceManagerFile.sharedPref = null;
        CustomNativeAdsManager.instance = null;
        MainListingActivity.Instance = null;
        InterstitialFbAdsCustom.interstitialFbAdsCustom = null;
        // FileProvider keeps an earlier test's storage roots in a static cache.
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the replacement server and points the app's domain setting at it. */
    public static StubServer startServer() {
        resetStatics();
        StubServer server = StubServer.start(0);
        prefs().setInSharedPreference("domain_name", server.baseUrl());
        return server;
    }

    public static SharedPreferenceManagerFile prefs() {
        return SharedPreferenceManagerFile.getInstance(context());
    }

    /** Starts the screen that the intent names, after checking that it is that screen. */
    public static <T extends Activity> T open(Intent intent, Class<T> screen) {
        org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The fragment of the screen's pager whose arguments give it position pos, or null. */
    public static Fragment pageAt(FragmentActivity screen, int pos) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("pos") == pos) return f;
        }
        return null;
    }

    /** Turns native ads on and delivers them, running the main thread only until they have reached the screen's listener. */
    public static void adsArrive() {
        TestSupport.prefs().setInSharedPreference("ad_disable", "0");
        TestSupport.prefs().setInSharedPreference("ads_native_enable_new", "1");
        CustomNativeAdsManager.loadNativeAd();
        for (int i = 0; i < 100 && CustomNativeAdsManager.getLoadedAdsType() == 0; i++) {
            ShadowLooper.shadowMainLooper().runOneTask();
        }
    }

    /** Lets workers run for up to 1.5 seconds while the main thread stands still: the row count must not move. */
    public static void assertRowsStayOffTheMainThread(RecyclerView rv, int rows) throws InterruptedException {
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end && rv.getAdapter().getItemCount() == rows) {
            Thread.sleep(20);
        }
        org.junit.Assert.assertEquals("rows changed off the main thread", rows, rv.getAdapter().getItemCount());
    }

    /** Lays the list out on a tall screen, so that its rows have views. */
    public static RecyclerView layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
        return rv;
    }

    /** Runs the main looper (and its timers) until the condition holds, while worker threads run. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
