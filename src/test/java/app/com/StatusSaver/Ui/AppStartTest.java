/*
 * Runs the start path from SplashActivity to MainListingActivity under Robolectric, and provides
 * startApp, tapTile and tileNames to the other UI tests. startApp works through the terms screen
 * only when told it will appear, hands its result back to the splash by hand, and then pumps the
 * main looper until the splash starts the home screen. Each test gets its own server from setUp,
 * and the tests read that server's hit counts.
 */
package app.com.StatusSaver.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import app.com.StatusSaver.TestSupport;
import app.com.myapp.R;
import stubserver.StubServer;

/**
 * Opening the app: splash, terms (first start only), the check-user call to the replacement server, home screen.
 * Run alone, it prints the home screen's tiles: mvn -B test -Dtest=AppStartTest
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the splash and returns the home screen it opens (terms accepted when asked for). */
    static MainListingActivity startApp(boolean expectTerms) {
        // setup runs create, start and resume, so the splash has already made its first start
        // requests.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowActivity shadowSplash = shadowOf(splash.get());
        if (expectTerms) {
            // On first start the splash opens the terms screen for a result.
            ShadowActivity.IntentForResult forTerms = shadowSplash.getNextStartedActivityForResult();
            assertNotNull("the terms screen opens on first start", forTerms);
            assertEquals(ActivityTermsOfUse.class.getName(), forTerms.intent.getComponent().getClassName());
            // The same intent also sits in the plain started queue; it is popped so that the later
            // peek sees only what the splash starts next.
            shadowSplash.getNextStartedActivity();
            ActivityTermsOfUse terms = Robolectric.buildActivity(ActivityTermsOfUse.class, forTerms.intent).setup().get();
            // Accept stays disabled until the box is ticked.
            assertFalse(terms.findViewById(R.id.btnAccept).isEnabled());
            ((CheckBox) terms.findViewById(R.id.check_terms)).setChecked(true);
            terms.findViewById(R.id.btnAccept).performClick();
            assertTrue(terms.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(terms).getResultCode());
            // Robolectric does not pass results between activities that were built apart, so the
            // test hands RESULT_OK to the splash itself.
            shadowSplash.receiveResult(forTerms.intent, Activity.RESULT_OK, new Intent());
        }
        // Home starts only after work that runs off the main thread; waitFor pumps until an intent
        // is queued.
        TestSupport.waitFor(() -> shadowSplash.peekNextStartedActivity() != null);
        Intent next = shadowSplash.getNextStartedActivity();
        assertEquals(MainListingActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainListingActivity.class, next).setup().get();
    }

    /** Taps a home screen tile by its name and returns the intent it starts (null if none). */
    static Intent tapTile(MainListingActivity home, String name) {
        // The name has to match a laid-out tile label exactly, since its index picks the child
        // view.
        int i = tileNames(home).indexOf(name);
        ((RecyclerView) home.findViewById(R.id.rvItemList)).getChildAt(i).findViewById(R.id.llItem).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    static List<String> tileNames(MainListingActivity home) {
        RecyclerView rv = TestSupport.layout(home.findViewById(R.id.rvItemList));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView tv = rv.getChildAt(i).findViewById(R.id.tvItemName);
            // Labels may wrap onto a second line; newlines become spaces so names compare as one
            // line, like "Status Saver for WhatsApp".
            names.add(tv.getText().toString().replace('\n', ' '));
        }
        return names;
    }

    @Test
    public void firstStartShowsTermsThenHomeWithElevenTiles_secondStartGoesStraightHome() {
        MainListingActivity home = startApp(true);
        // First start makes exactly one check-user request.
        assertEquals(1, server.hits("api/v2/check_user1.php"));
        // The user id from the check-user answer is stored.
        assertFalse(TestSupport.prefs().getFromSharedPreference("u_id").isEmpty());
        List<String> tiles = tileNames(home);
        System.out.println("Home screen tiles: " + tiles);
        assertEquals(11, tiles.size());
        assertEquals("View Deleted Messages", tiles.get(0));
        assertEquals("About us", tiles.get(10));

        // The terms were accepted above, so this start goes straight home.
        MainListingActivity again = startApp(false);
        assertEquals(11, tileNames(again).size());
    }

    @Test
    public void firstStartBranches_decliningTermsClosesTheSplash_offlineTheBundledAnswerLeadsHome() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowActivity.IntentForResult forTerms = shadowOf(splash.get()).getNextStartedActivityForResult();
        ActivityTermsOfUse terms = Robolectric.buildActivity(ActivityTermsOfUse.class, forTerms.intent).setup().get();
        // Back on the terms screen is the decline path and gives RESULT_CANCELED.
        terms.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(terms.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(terms).getResultCode());
        // The splash finishes when it gets the cancel.
        shadowOf(splash.get()).receiveResult(forTerms.intent, Activity.RESULT_CANCELED, null);
        assertTrue(splash.get().isFinishing());
        // Pops the terms intent queued by startActivityForResult; the next pop is what would be a
        // home screen.
        shadowOf(splash.get()).getNextStartedActivity();
        assertNull("no home screen", shadowOf(splash.get()).getNextStartedActivity());

        ConnectivityManager cm = (ConnectivityManager) TestSupport.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the splash leads home without calling the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The terms are asked for again, since they were declined above.
        assertEquals(11, tileNames(startApp(true)).size());
        assertEquals(0, server.hits("api/v2/check_user1.php"));
    }
}
