/*
 * Drives the podcast directory screens end to end under Robolectric, with the LocalDirectory rule
 * answering the chart and search requests. Each test starts the app through openUsChart, which
 * pins the country and genre so the expected chart rows are known. It then acts on the visible
 * widgets and polls with SubscribeJobsTest.waitFor until the screen or the database reaches the
 * expected state. The static helpers find, clickRow and indexOf locate views by their shown text
 * or spinner label, and the other job tests in this package reuse them.
 */
package msa.apps.podcastplayer.app;

import static msa.apps.podcastplayer.app.SubscribeJobsTest.shows;
import static msa.apps.podcastplayer.app.SubscribeJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravilin.app.AppStarter;
import com.daimajia.swipe.SwipeLayout;

import java.time.Duration;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.model.Podcast;
import msa.apps.podcastplayer.model.SortOrder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.directory.LocalDirectory;

/**
 * J4, J5: the podcast directory's top charts and search, served by the directory stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectoryJobsTest {
    /**
     * LocalDirectory is a JUnit rule, so it is set up before and torn down after every test. Its
     * baseUrl also forms the web page and feed URLs of the podcast stored in the episode-order
     * test.
     */
    @Rule
    public final LocalDirectory directory = new LocalDirectory();

    /**
     * Starts the app and opens the Categories tab on the US chart of all genres (an earlier test's
     * country and genre stay chosen in the settings).
     */
    private static Activity openUsChart() {
        Activity main = AppStarter.start();
        find(main.getWindow().getDecorView(), "Categories").performClick();
        Spinner countries = (Spinner) main.findViewById(R.id.drawer_menu).findViewById(R.id.spinner);
        countries.setSelection(indexOf(countries, "United States"));
        // The genre spinner is looked up again inside the wait because it only offers labels once
        // the chart for the chosen country has loaded. offers turns the not-yet-offered failure
        // into false, so the poll continues.
        waitFor(() -> offers(main.findViewById(R.id.action_bar).findViewById(R.id.spinner), "All"));
        Spinner genres = (Spinner) main.findViewById(R.id.action_bar).findViewById(R.id.spinner);
        genres.setSelection(indexOf(genres, "All"));
        // Waiting for a known US row makes every test start from a loaded chart rather than a
        // half-filled list.
        waitFor(() -> shows(main.getWindow().getDecorView(), "The Daily Dispatch"));
        return main;
    }

    @Test
    public void topChartsFollowGenreAndCountry() {
        Activity main = openUsChart();
        View screen = main.getWindow().getDecorView();
        assertTrue(shows(screen, "Code & Coffee"));

        Spinner genres = (Spinner) main.findViewById(R.id.action_bar).findViewById(R.id.spinner);
        genres.setSelection(indexOf(genres, "Technology"));
        // Both conditions are needed, because waiting only for the new row could pass while the
        // old genre's rows were still listed.
        waitFor(() -> !shows(screen, "The Daily Dispatch") && shows(screen, "Code Review Weekly"));
        assertTrue(shows(screen, "Code & Coffee"));

        Spinner countries = (Spinner) main.findViewById(R.id.drawer_menu).findViewById(R.id.spinner);
        countries.setSelection(indexOf(countries, "Germany"));
        // Switching country keeps the Technology genre, so Code & Coffee stays while the US-only
        // row goes.
        waitFor(() -> !shows(screen, "Code Review Weekly") && shows(screen, "Code & Coffee"));
    }

    @Test
    public void searchFindsPodcastsAndOneIsOpened() {
        Activity main = openUsChart();
        View screen = main.getWindow().getDecorView();

        SearchView search = openSearch(main);
        // Passing true submits the query instead of only filling the field.
        search.setQuery("coffee", true);
        waitFor(() -> shows(screen, "Code & Coffee") && !shows(screen, "The Daily Dispatch"));

        clickRow(screen, "Code & Coffee");
        waitFor(() -> shows(screen, "Code & Coffee #3"));
        // Opening a podcast from the search results shows its episodes without subscribing it.
        // Clicking the view with id button_retry then subscribes it, as the next wait checks.
        assertFalse(DatabaseManager.INSTANCE.podDb.findByUuid("1001").isSubscribed());

        main.findViewById(R.id.button_retry).performClick();
        waitFor(() -> DatabaseManager.INSTANCE.podDb.findByUuid("1001").isSubscribed());
    }

    @Test
    public void subscribedPodcastOpenedFromTheChartKeepsItsEpisodeOrder() {
        Podcast stored = new Podcast("Brewed Bytes", "Code & Coffee", directory.baseUrl() + "/us/podcast/code-coffee/id1001",
                directory.baseUrl() + "/feeds/1001.rss", null, null);
        stored.setFeedUrl("1001");
        stored.setChanged(true);
        stored.setSortOrder(SortOrder.OLDEST_FIRST);
        // Storing the podcast before the app starts puts it in the database with OLDEST_FIRST
        // order. Opening it from the chart must leave that order in place, as the final assertion
        // checks.
        DatabaseManager.INSTANCE.podDb.insertPodcast(stored, true);
        Activity main = openUsChart();
        View screen = main.getWindow().getDecorView();

        clickRow(screen, "Code & Coffee");
        waitFor(() -> shows(screen, "Code & Coffee #3"));
        assertEquals(SortOrder.OLDEST_FIRST, DatabaseManager.INSTANCE.podDb.findByUuid("1001").getSortOrder());
    }

    @Test
    public void closingTheNothingFoundDialogOfASecondSearchBringsBackTheChart() {
        Activity main = openUsChart();
        View screen = main.getWindow().getDecorView();

        SearchView search = openSearch(main);
        search.setQuery("code", true);
        waitFor(() -> shows(screen, "Code Review Weekly") && !shows(screen, "The Daily Dispatch"));
        search.setQuery("zzz", true);
        // The message must name the second query, which tells this dialog apart from any earlier
        // one still returned as the latest.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("zzz"));
        ListsData.pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        waitFor(() -> shows(screen, "The Daily Dispatch"));
    }

    /** Taps the toolbar's search item and returns its search field. */
    private static SearchView openSearch(Activity main) {
        main.findViewById(R.id.action_search).performClick();
        // The short idle lets the click's UI work run before the field is looked up in the action
        // bar.
        AppStarter.idle(Duration.ofMillis(100));
        return (SearchView) main.findViewById(R.id.action_bar).findViewById(R.id.action_search);
    }

    /** Taps the list row that shows the text: the surface of its swipe layout. */
    static void clickRow(View screen, String text) {
        // The text must sit inside a SwipeLayout row. The loop climbs parents until the
        // SwipeLayout is the parent, then clicks that child, which is the row's surface.
        View surface = find(screen, text);
        while (!(surface.getParent() instanceof SwipeLayout)) {
            surface = (View) surface.getParent();
        }
        surface.performClick();
    }

    /** Whether the view is a spinner that offers the label (the genre list comes with the chart). */
    private static boolean offers(View spinner, String label) {
        try {
            // indexOf throws AssertionError when the label is absent, and catching it here gives
            // the boolean that waitFor polls. A null spinner, before the toolbar's spinner exists,
            // also yields false.
            return spinner != null && indexOf((Spinner) spinner, label) >= 0;
        } catch (AssertionError notYet) {
            return false;
        }
    }

    static int indexOf(Spinner spinner, String label) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // Adapter items are compared by their string form after trimming, so an item " All "
            // matches the label "All". The first matching position wins.
            if (String.valueOf(spinner.getAdapter().getItem(i)).trim().equals(label)) {
                return i;
            }
        }
        // Failing with AssertionError makes a missing label fail the calling test, with the label
        // in the message.
        throw new AssertionError(label + " not offered");
    }

    /** The view that shows the text (the parent of a text view) or has it as description. */
    static View find(View root, String text) {
        // The search is depth-first in child order and returns the first hit. A matching text view
        // yields its parent rather than itself, while a content-description match yields the view
        // itself.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (View) root.getParent();
        }
        if (text.equals(String.valueOf(root.getContentDescription()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
