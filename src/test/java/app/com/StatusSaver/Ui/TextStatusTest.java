/*
 * Checks the text status screen: the category tabs, the quotes each tab lists, copying and sharing
 * a row, and what the screen shows when the stub server is stopped or no network is reported. Page
 * and tab lookups reuse helpers from QuotesStatusTest. The last fetched answer is cached in shared
 * preferences under "text_quotes_response", which the offline and parsing tests read and clear.
 * One test calls the parsing operation directly on hand-written answers.
 */
package app.com.StatusSaver.Ui;

import static app.com.StatusSaver.TestSupport.open;
import static app.com.StatusSaver.Ui.AppStartTest.tapTile;
import static app.com.StatusSaver.Ui.QuotesStatusTest.listOfPage;
import static app.com.StatusSaver.Ui.QuotesStatusTest.tabTitles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import app.com.StatusSaver.AppManagers.ApiCommunications.APIcall;
import app.com.StatusSaver.AppManagers.ApiCommunications.WebServices.TextQuotesListOperation;
import app.com.StatusSaver.Models.TextQuotesInfoModel;
import app.com.StatusSaver.TestSupport;
import app.com.myapp.R;
import stubserver.StubServer;

/** "Text Status" (home tile 9): categories as tabs with their quotes, copy/share, the cached answer offline. */
@RunWith(RobolectricTestRunner.class)
public class TextStatusTest {

    /**
     * The four quotes of the first tab; they are compared as a set because the order rows appear
     * in is not asserted.
     */
    private static final Set<String> MOTIVATION = Set.of("Small steps every day still add up to a long way.",
            "Start where you are and use what you have.", "The hardest part is the first step; take it.", "Done is better than perfect.");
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
    public void categoriesAreTabsWithTheirQuotes_copyAndShareHandOnTheQuote() {
        TextQuotesListActivity text = open(tapTile(AppStartTest.startApp(true), "Text Status"), TextQuotesListActivity.class);
        RecyclerView list = listOfPage(text, 0);
        // Tabs follow the category order of the answer.
        assertEquals(List.of("Motivation", "Friendship", "Love", "Success"), tabTitles(text));
        // Quotes arrive asynchronously, so the test waits for all four rows.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(MOTIVATION, new TreeSet<>(quotes(list)));

        // The first shown quote, used to check that copy and share both pass on that same text.
        String first = quotes(list).get(0);
        list.getChildAt(0).findViewById(R.id.ivCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) text.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy places the quote as the first item of the primary clip.
        assertEquals(first, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Quote Copy Successfully", ShadowToast.getTextOfLatestToast());

        list.getChildAt(0).findViewById(R.id.ivShare).performClick();
        // Share opens a chooser, and the quote is in the wrapped intent's EXTRA_TEXT.
        Intent share = shadowOf(text).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(first, share.getStringExtra(Intent.EXTRA_TEXT));

        ((TabLayout) text.findViewById(R.id.tabs)).getTabAt(2).select();
        // Index 2 is the "Love" tab.
        RecyclerView love = listOfPage(text, 2);
        TestSupport.waitFor(() -> love.getAdapter().getItemCount() == 3);
        assertEquals(new TreeSet<>(Set.of("Love is in the little things we do without being asked.", "Home is wherever you are.",
                "You make ordinary days feel special.")), new TreeSet<>(quotes(love)));
    }

    @Test
    public void offlineTheCachedAnswerStillShowsTheQuotes_withoutOneTheScreenSaysInternetIsOff() {
        MainListingActivity home = AppStartTest.startApp(true);
        // The first visit is online, so it fetches once and caches the answer.
        listOfPage(open(tapTile(home, "Text Status"), TextQuotesListActivity.class), 0);
        server.stop();
        ConnectivityManager cm = (ConnectivityManager) TestSupport.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network is reported, so the next visit takes the offline branch.
        shadowOf(cm).setActiveNetworkInfo(null);

        TextQuotesListActivity offline = open(tapTile(home, "Text Status"), TextQuotesListActivity.class);
        RecyclerView list = listOfPage(offline, 0);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(MOTIVATION, new TreeSet<>(quotes(list)));
        // The count stays at one, which shows the offline visit did not call the server.
        assertEquals(1, server.hits("api/v2/get_text_quotes.php"));

        // Emptying the cached answer leaves the offline screen nothing to show.
        TestSupport.prefs().setInSharedPreference("text_quotes_response", "");
        TextQuotesListActivity none = open(tapTile(home, "Text Status"), TextQuotesListActivity.class);
        assertEquals("Internet not connected. Please try again later or Turn ON internet.",
                ((TextView) none.findViewById(R.id.tvLoading)).getText().toString());
    }

    @Test
    public void withTheServerDownTheTextScreenSaysSo() {
        MainListingActivity home = AppStartTest.startApp(true);
        // The network is still reported as connected, but the request fails, which gives the error
        // toast instead of the offline text.
        server.stop();
        open(tapTile(home, "Text Status"), TextQuotesListActivity.class);
        TestSupport.waitFor(() -> "Error in loading Quotes. Please try again later.".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Categories and quotes come as JSON text inside strings: parsed a second time, and only then cached. */
    @Test
    public void theAnswersJsonInStringsIsParsedAgain_andCachedOnlyWhenBothParse() {
        TextQuotesListOperation op = new TextQuotesListOperation(TestSupport.context(), null);
        // cat_quotes and quotes are strings whose content is JSON array text, hence the doubled
        // escaping; unescaped, cat_quotes reads [{"id":7,"name":"Hope"}].
        String answer = "{\"result\":true,\"cat_quotes\":\"[{\\\"id\\\":7,\\\"name\\\":\\\"Hope\\\"}]\","
                + "\"quotes\":\"[{\\\"category_id\\\":\\\"7\\\",\\\"quote\\\":\\\"Keep on\\\"}]\"}";
        TextQuotesInfoModel model = (TextQuotesInfoModel) op.parseResponse(APIcall.OPERATION_ID_TEXT_QUOTES_LIST, answer);
        // The id is parsed as the number 7, while category_id stays the string "7".
        assertEquals(7, model.getCatList().get(0).getId());
        assertEquals("Hope", model.getCatList().get(0).getName());
        assertEquals("7", model.getQuoteList().get(0).getCategory_id());
        assertEquals("Keep on", model.getQuoteList().get(0).getQuote_str());
        // The raw answer is cached unchanged once both inner arrays parse.
        assertEquals(answer, TestSupport.prefs().getFromSharedPreference("text_quotes_response"));

        // Resets the cache so the next check shows whether anything is stored.
        TestSupport.prefs().setInSharedPreference("text_quotes_response", "");
        // Here quotes is an empty string, which fails the second parse.
        model = (TextQuotesInfoModel) op.parseResponse(APIcall.OPERATION_ID_TEXT_QUOTES_LIST,
                "{\"result\":true,\"cat_quotes\":\"[{\\\"id\\\":7,\\\"name\\\":\\\"Hope\\\"}]\",\"quotes\":\"\"}");
        // The categories that did parse are not kept either: the whole result comes back empty.
        assertTrue(model.getCatList().isEmpty());
        // The failed answer is not cached.
        assertEquals("", TestSupport.prefs().getFromSharedPreference("text_quotes_response"));
        // Input that is not JSON gives an empty model instead of throwing.
        model = (TextQuotesInfoModel) op.parseResponse(APIcall.OPERATION_ID_TEXT_QUOTES_LIST, "not json");
        assertTrue(model.getQuoteList().isEmpty());
    }

    /** The quotes the list shows, laid out tall enough for all of them. */
    private static List<String> quotes(RecyclerView list) {
        TestSupport.layout(list);
        List<String> shown = new ArrayList<>();
        // Only children the layout created are read, so every quote must fit in the laid-out list.
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.tvQuotes)).getText().toString());
        }
        return shown;
    }

    @Test
    public void theTurningArtworkStopsWhenTheScreenIsDestroyed() {
        // Runs the shared check from QuotesStatusTest against the text screen.
        QuotesStatusTest.artworkStopsWhenDestroyed(tapTile(AppStartTest.startApp(true), "Text Status"), TextQuotesListActivity.class);
    }
}
