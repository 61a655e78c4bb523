package msa.apps.podcastplayer.app;

import static msa.apps.podcastplayer.app.SubscribeJobsTest.shows;
import static msa.apps.podcastplayer.app.SubscribeJobsTest.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravilin.app.AppStarter;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;
import java.time.Duration;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.feed.AndroidSaxParserFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.directory.DirectoryServer;

/**
 * J4, J5: the podcast directory's top charts and search, served by the directory stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectoryJobsTest {
    private HttpServer directory;

    @Before
    public void startDirectory() throws Exception {
        AndroidSaxParserFactory.install();
        directory = DirectoryServer.start(0, Paths.get("stubs/data/directory"));
        System.setProperty("directory.base.url", "http://127.0.0.1:" + directory.getAddress().getPort());
    }

    @After
    public void stopDirectory() {
        System.clearProperty("directory.base.url");
        directory.stop(0);
        AndroidSaxParserFactory.uninstall();
    }

    @Test
    public void topChartsFollowGenreAndCountry() {
        Activity main = AppStarter.start();
        find(main.getWindow().getDecorView(), "Categories").performClick();
        View screen = main.getWindow().getDecorView();
        waitFor(() -> shows(screen, "The Daily Dispatch") && shows(screen, "Code & Coffee"));

        Spinner genres = (Spinner) main.findViewById(R.id.action_bar).findViewById(R.id.spinner);
        genres.setSelection(indexOf(genres, "Technology"));
        waitFor(() -> !shows(screen, "The Daily Dispatch") && shows(screen, "Code Review Weekly"));
        assertTrue(shows(screen, "Code & Coffee"));

        Spinner countries = (Spinner) main.findViewById(R.id.drawer_menu).findViewById(R.id.spinner);
        countries.setSelection(indexOf(countries, "Germany"));
        waitFor(() -> !shows(screen, "Code Review Weekly") && shows(screen, "Code & Coffee"));
    }

    @Test
    public void searchFindsPodcastsAndOneIsOpened() {
        Activity main = AppStarter.start();
        find(main.getWindow().getDecorView(), "Categories").performClick();
        View screen = main.getWindow().getDecorView();
        // The country and genre of an earlier test stay chosen: choose the US chart of all genres.
        Spinner countries = (Spinner) main.findViewById(R.id.drawer_menu).findViewById(R.id.spinner);
        countries.setSelection(indexOf(countries, "United States"));
        AppStarter.idle(Duration.ofMillis(200));
        Spinner genres = (Spinner) main.findViewById(R.id.action_bar).findViewById(R.id.spinner);
        genres.setSelection(indexOf(genres, "All"));
        waitFor(() -> shows(screen, "The Daily Dispatch"));

        main.findViewById(R.id.action_search).performClick();
        AppStarter.idle(Duration.ofMillis(100));
        SearchView search = (SearchView) main.findViewById(R.id.action_bar).findViewById(R.id.action_search);
        search.setQuery("coffee", true);
        waitFor(() -> shows(screen, "Code & Coffee") && !shows(screen, "The Daily Dispatch"));

        clickRow(screen, "Code & Coffee");
        waitFor(() -> shows(screen, "Code & Coffee #3"));
        assertFalse(DatabaseManager.INSTANCE.podDb.findByUuid("1001").isSubscribed());

        main.findViewById(R.id.button_retry).performClick();
        waitFor(() -> DatabaseManager.INSTANCE.podDb.findByUuid("1001").isSubscribed());
    }

    /** Taps the list row that shows the text (the row's surface holds the text). */
    static void clickRow(View screen, String text) {
        find(screen, text).performClick();
    }

    static int indexOf(Spinner spinner, String label) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (String.valueOf(spinner.getAdapter().getItem(i)).trim().equals(label)) {
                return i;
            }
        }
        throw new AssertionError(label + " not offered: " + spinner.getAdapter().getCount());
    }

    static void dumpOut(View v) {
        StringBuilder b = new StringBuilder();
        dump(v, "", b);
        System.out.println(b);
    }

    static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (View) root.getParent();
        }
        if (text.equals(String.valueOf(root.getContentDescription()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    static void dump(View v, String ind, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) return;
        b.append(ind).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) { try { b.append(" #").append(v.getResources().getResourceEntryName(v.getId())); } catch (Exception e) { b.append(" #" + v.getId()); } }
        if (v instanceof TextView) b.append(" \"").append(((TextView) v).getText()).append('"');
        if (v.getContentDescription() != null) b.append(" [").append(v.getContentDescription()).append(']');
        b.append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ", b);
    }
}
