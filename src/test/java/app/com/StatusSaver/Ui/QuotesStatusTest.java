/*
 * Covers the quotes screen reached from its home tile: categories as tabs, a paged grid for each
 * tab, the detail pager with its save and share buttons, and the server's paging rule, with a
 * StubServer started and stopped around each test. Grids are paged through PAGE, and the tests
 * read the forms the server recorded to check what was asked. Helpers wait for a tab page's list,
 * call the paging operation directly, wait for background work and build comma lists of ids. The
 * package-visible static helpers are shared with other tests here; PushNotificationsTest, for one,
 * calls settle.
 */
package app.com.StatusSaver.Ui;

import static app.com.StatusSaver.TestSupport.open;
import static app.com.StatusSaver.Ui.AppStartTest.tapTile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.com.StatusSaver.AppManagers.ApiCommunications.APIcall;
import app.com.StatusSaver.AppManagers.ApiCommunications.WebServices.CategoryListOperation;
import app.com.StatusSaver.AppManagers.ApiCommunications.WebServices.ImgPkg;
import app.com.StatusSaver.AppManagers.ApiCommunications.WebServices.QuoteInfoModel;
import app.com.StatusSaver.AppManagers.ApiCommunications.WebServices.QuotesListOperation;
import app.com.StatusSaver.Models.IModel;
import app.com.StatusSaver.TestSupport;
import app.com.StatusSaver.Utils.Common;
import app.com.StatusSaver.interfaces.ApiCallListner;
import app.com.myapp.R;
import stubserver.StubServer;

/** "Quotes Status" (home tile 8): categories as tabs, paged grids, the item pager and its buttons. */
@RunWith(RobolectricTestRunner.class)
public class QuotesStatusTest {

    /**
     * Endpoint the grid pages come from; the StubServer records each form posted to it.
     */
    private static final String PAGE = "api/v2/get_wallpaper_cat_wise.php";
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void categoriesAreTabs_aTabLoadsTheNextPageOnScrolling_andStopsAfterAShortPage() {
        QuotesListActivity quotes = open(tapTile(AppStartTest.startApp(true), "Quotes Status"), QuotesListActivity.class);
        RecyclerView grid = firstPage(quotes);
        assertEquals(List.of("Motivation", "Love", "Friendship"), tabTitles(quotes));
        // A full first page holds 30 items.
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 30);

        // Scrolling to the last row asks for page 2, which brings only 5 more, for 35 in all.
        grid.scrollToPosition(29);
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 35);
        // That page was shorter than 30, so reaching its end asks for nothing; settle gives any
        // stray request time to arrive before the requests are counted.
        grid.scrollToPosition(34);
        settle();
        List<Map<String, String>> asked = server.forms(PAGE);
        assertEquals("a short page ends the paging", 2, asked.size());
        assertEquals("1", asked.get(0).get("cat_id"));
        assertEquals("2", asked.get(1).get("index"));
        // The second request skips the first page's ids, 101 through 130, sent as a comma list.
        assertEquals(ids(101, 130), asked.get(1).get("avoid_item_ids"));

        ((TabLayout) quotes.findViewById(R.id.tabs)).getTabAt(1).select();
        RecyclerView love = listOfPage(quotes, 1);
        TestSupport.waitFor(() -> love.getAdapter().getItemCount() == 8);
        assertEquals("2", server.lastForm(PAGE).get("cat_id"));
    }

    @Test
    public void aTapOpensTheItem_whoseButtonsSaveItAndShareIt() {
        // Installing com.whatsapp gives the send button its target, and the storage grant lets
        // saving go through.
        shadowOf(TestSupport.context().getPackageManager()).installPackage(whatsApp());
        shadowOf((android.app.Application) TestSupport.context()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        QuotesListActivity quotes = open(tapTile(AppStartTest.startApp(true), "Quotes Status"), QuotesListActivity.class);
        RecyclerView grid = firstPage(quotes);
        TestSupport.waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null);
        // Row 1 is expected to be item 102, so the pager opens at position 1 among the grid's 30
        // items.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.llItem).performClick();

        DetailListingActivity detail = open(shadowOf(quotes).getNextStartedActivity(), DetailListingActivity.class);
        RecyclerViewPager pager = detail.findViewById(R.id.viewpager);
        TestSupport.waitFor(() -> pager.getAdapter() != null && pager.findViewHolderForAdapterPosition(1) != null);
        assertEquals(30, pager.getAdapter().getItemCount());
        assertEquals(1, pager.getCurrentPosition());
        View page = pager.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_set_as_wallpaper).getVisibility());

        // The saved file is named by the item id plus .png, under the app's saved path.
        File saved = new File(Common.getSavedFilePath() + "102.png");
        page.findViewById(R.id.llSave).performClick();
        // Saving runs in the background, so the test waits for its toast.
        TestSupport.waitFor(() -> "Status saved successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(saved.length() > 0);

        page.findViewById(R.id.llWhatsApp).performClick();
        Intent toWhatsApp = shadowOf(detail).getNextStartedActivity();
        // The messaging button sends a multiple-stream intent addressed to com.whatsapp, with the
        // saved image as its first stream.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, toWhatsApp.getAction());
        assertEquals("com.whatsapp", toWhatsApp.getPackage());
        assertTrue(toWhatsApp.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0).toString().endsWith("102.png"));

        page.findViewById(R.id.llShare).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Share goes through a chooser, and the stream is a content URI under the app's own
        // provider authority rather than a file path.
        assertTrue(share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://app.com.myapp.provider/"));
    }

    @Test
    public void withTheServerDownTheQuotesScreenSaysSo() {
        MainListingActivity home = AppStartTest.startApp(true);
        // Stopping the server after the home screen has started lets startup succeed and makes
        // only the quotes calls fail; with no categories there are no tabs.
        server.stop();
        QuotesListActivity quotes = open(tapTile(home, "Quotes Status"), QuotesListActivity.class);
        TextView msg = quotes.findViewById(R.id.tvMsg);
        TestSupport.waitFor(() -> "Error in loading Quotes Status".equals(msg.getText().toString()));
        assertEquals(0, ((TabLayout) quotes.findViewById(R.id.tabs)).getTabCount());
    }

    /** The server pages a category by index/limit, skips avoid_item_ids and answers them back with the page's ids. */
    @Test
    public void pagingIsByCategoryIndexAndLimit_lessTheIdsToAvoid() {
        // Category 2 with limit 3: page 1 is 201-203; page 2 would be 204-206, less the avoided
        // 205, so 204 and 206; page 3 is 207 and 208, so the category holds 8 items; page 4 is
        // empty. Category 3 fits on one page of 30 with three items.
        assertEquals(List.of("201", "202", "203"), page("2", "1", "3", ""));
        assertEquals(List.of("204", "206"), page("2", "2", "3", "201,202,203,205"));
        // The answer's available ids are the avoided ids followed by the page's own, here
        // 201,202,203,205,204,206.
        assertEquals(ids(201, 203) + ",205,204,206", lastAnswer.getAvailableIds());
        assertEquals(List.of("207", "208"), page("2", "3", "3", ""));
        assertEquals(List.of(), page("2", "4", "3", ""));
        assertEquals(List.of("301", "302", "303"), page("3", "1", "30", ""));
    }

    // ------------------------------------------------------------------ helpers

    private QuoteInfoModel lastAnswer;

    private List<String> page(String catId, String index, String limit, String avoid) {
        // Map.of is immutable, so the form is copied into a HashMap, and copied again for execute
        // so the operation gets a map of its own.
        Map<String, String> form = new HashMap<>(Map.of("cat_id", catId, "index", index, "limit", limit, "avoid_item_ids", avoid));
        // One-element array so the anonymous listener can hand the model back out.
        IModel[] answer = new IModel[1];
        new QuotesListOperation(TestSupport.context(), new ApiCallListner() {
            public void onSuccess(int id, IModel model) { answer[0] = model; }
            // A failed call raises AssertionError inside the listener.
            public void onFail(int id, IModel model) { throw new AssertionError("call failed"); }
            public void onStartLoading(int id) { }
            public void onProgress(int id, int progress) { }
        }).execute(new HashMap<>(form));
        TestSupport.waitFor(() -> answer[0] != null);
        // Kept in the field so getAvailableIds can be checked after the call returns.
        lastAnswer = (QuoteInfoModel) answer[0];
        List<String> ids = new ArrayList<>();
        for (ImgPkg item : lastAnswer.getData()) ids.add(item.getImgId());
        return ids;
    }

    /** Lets background work that a step may have started run for half a second. */
    static void settle() {
        // System.nanoTime is monotonic, so the half second holds even if the wall clock is
        // changed.
        long end = System.nanoTime() + 500_000_000L;
        TestSupport.waitFor(() -> System.nanoTime() > end);
    }

    private static String ids(int from, int to) {
        StringBuilder s = new StringBuilder();
        // Comma list from from to to, both ends included: ids(101, 103) is "101,102,103", and from
        // greater than to gives an empty string.
        for (int i = from; i <= to; i++) s.append(i == from ? "" : ",").append(i);
        return s.toString();
    }

    private static android.content.pm.PackageInfo whatsApp() {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        // Only the package name is set, which is enough for the shadow package manager to list it
        // as installed.
        info.packageName = "com.whatsapp";
        return info;
    }

    static List<String> tabTitles(Activity screen) {
        TabLayout tabs = screen.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        // String.valueOf turns a tab with no text into "null" rather than throwing.
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        return titles;
    }

    /** The list of the pager's page i, once the page and its adapter are there. */
    static RecyclerView listOfPage(Activity screen, int i) {
        ViewPager pager = screen.findViewById(R.id.viewPager);
        // Waits until the pager has page i and that page's fragment has a view, since reading a
        // list from a null view would throw.
        TestSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > i
                && ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i).getView() != null);
        Fragment page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i);
        RecyclerView list = page.getView().findViewById(R.id.recycler_view);
        // The list's adapter may be set after the view exists, so a second wait covers it.
        TestSupport.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static RecyclerView firstPage(Activity screen) {
        // Page 0 is the first category, which the paging test sees sent as cat_id 1.
        return listOfPage(screen, 0);
    }

    /** A blank category answer leaves the cached good answer in place and still hands back a model. */
    @Test
    public void aBlankCategoryAnswerKeepsTheCachedOne() {
        // Built with a null listener; only the cached preference and the return value of
        // parseResponse are checked.
        CategoryListOperation op = new CategoryListOperation(TestSupport.context(), null);
        op.execute(new HashMap<String, String>());
        // The first execute stores a good answer under category_response, and the test waits until
        // it is there.
        TestSupport.waitFor(() -> !Common.isEmpty(TestSupport.prefs().getFromSharedPreference("category_response")));
        String cached = TestSupport.prefs().getFromSharedPreference("category_response");
        assertTrue(cached.contains("Motivation"));
        // Parsing an empty body must still return a model and leave the stored answer as it was.
        assertNotNull(op.parseResponse(APIcall.OPERATION_ID_CATEGORY_LIST, ""));
        assertEquals(cached, TestSupport.prefs().getFromSharedPreference("category_response"));
    }

    /** Ads arriving while a grid is shown join it as rows on the main thread, not while the worker inserts them. */
    @Test
    public void adRowsJoinTheGridOnlyOnTheMainThread() throws Exception {
        QuotesListActivity quotes = open(tapTile(AppStartTest.startApp(true), "Quotes Status"), QuotesListActivity.class);
        RecyclerView grid = firstPage(quotes);
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 30);
        // adsArrive and the row check come from TestSupport: the grid must stay at 30 rows while
        // ads are inserted and grow past 30 only once the main thread runs.
        TestSupport.adsArrive();
        TestSupport.assertRowsStayOffTheMainThread(grid, 30);
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() > 30);
    }

    /** A next page that fails hides the load-more bar, and scrolling to the end later asks for it again. */
    @Test
    public void aFailedNextPageEndsTheSpinner_andALaterScrollLoadsIt() {
        QuotesListActivity quotes = open(tapTile(AppStartTest.startApp(true), "Quotes Status"), QuotesListActivity.class);
        RecyclerView grid = firstPage(quotes);
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 30);
        // The port is kept so the server can come back at the address the app already uses.
        int port = server.port();
        server.stop();
        View loadMore = quotes.findViewById(R.id.progressBarLoadMore);
        // Laying the grid out shows the load-more bar; its request fails with the server down, and
        // the bar must then be hidden.
        TestSupport.layout(grid);
        assertEquals(View.VISIBLE, loadMore.getVisibility());
        TestSupport.waitFor(() -> loadMore.getVisibility() == View.GONE);

        server = StubServer.start(port);
        // Scrolling back to the top and then to the end again is what must trigger page 2 once
        // more.
        grid.scrollToPosition(0);
        settle();
        grid.scrollToPosition(29);
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 35);
    }
    @Test
    public void theTurningArtworkStopsWhenTheScreenIsDestroyed() {
        artworkStopsWhenDestroyed(tapTile(AppStartTest.startApp(true), "Quotes Status"), QuotesListActivity.class);
    }

    /** Opens the screen, lets its artwork turn and destroys the screen: the artwork turns no more. */
    static void artworkStopsWhenDestroyed(Intent intent, Class<? extends Activity> screen) {
        // With the choreographer paused, frames come only as the main looper's clock moves, so the
        // rotation changes only when time is advanced.
        ShadowChoreographer.setPaused(true);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        View artwork = controller.get().findViewById(R.id.ivSettings);
        // Waits until the artwork has begun turning.
        TestSupport.waitFor(() -> artwork.getRotation() > 0f);
        controller.destroy();
        float rotation = artwork.getRotation();
        // Fifteen steps of 100 ms move the clock 1.5 s, and the rotation must stay exactly where
        // it was at destroy.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(rotation, artwork.getRotation(), 0f);
        }
    }
}
