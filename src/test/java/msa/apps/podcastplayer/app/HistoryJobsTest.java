/*
 * Checks the play-history screen from the drawer: removing one entry with its row button, and
 * clearing the whole history only after a confirmation. setUp builds a new database holding one
 * podcast with episodes e1..e3 and adds history entries for e1 and e2. openHistory opens the
 * screen and waits for both rows. Each test then acts through the UI and polls with
 * ListsData.waitFor, first on playHistoryDb and then on the fragment's adapter, until both show
 * the new count.
 */
package msa.apps.podcastplayer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.DialogInterface;
import com.bravilin.app.AppStarter;
import java.util.ArrayList;
import java.util.Arrays;
import msa.apps.podcastplayer.database.DatabaseManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J32: play history, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class HistoryJobsTest {

    @Before
    public void setUp() {
        // This must run first: the database handle is static and outlives a test, so without it
        // history entries left by an earlier test would break the count of two that every test
        // starts from.
        ListsData.freshDatabase();
        ListsData.podcastWithEpisodes(3);
        // Only e1 and e2 get history entries and e3 gets none, so the history screen should list
        // exactly two rows.
        DatabaseManager.INSTANCE.playHistoryDb.add("e1", 1000L);
        DatabaseManager.INSTANCE.playHistoryDb.add("e2", 2000L);
    }

    private static HistoryFragment openHistory(Activity activity) {
        ListsData.openDrawerItem(activity, "History");
        HistoryFragment fragment = ListsData.fragment(activity, HistoryFragment.class);
        assertNotNull(fragment);
        // The adapter is filled off the main thread, so this polls for up to ten seconds; the
        // second supplier reports the row count, or null while there is no adapter yet, in the
        // time-out message.
        ListsData.waitFor(() -> fragment.adapter != null && fragment.adapter.getItemCount() == 2,
                () -> fragment.adapter == null ? null : fragment.adapter.getItemCount());
        return fragment;
    }

    @Test
    public void historyIsShownAndAnEntryRemovedByItsRowButton() {
        Activity activity = AppStarter.start();
        HistoryFragment fragment = openHistory(activity);
        // Taps the remove button of the first row; the test then checks only the counts, not which
        // entry went.
        ListsData.tapInRow(fragment.recyclerView, 0, R.id.button_remove);
        // The database is polled before the adapter because the row only disappears once the list
        // reloads after the deletion.
        ListsData.waitFor(() -> DatabaseManager.INSTANCE.playHistoryDb.getUuids().size() == 1,
                () -> DatabaseManager.INSTANCE.playHistoryDb.getUuids());
        ListsData.waitFor(() -> fragment.adapter.getItemCount() == 1);
    }

    @Test
    public void clearingAsksFirstThenEmptiesTheHistory() {
        Activity activity = AppStarter.start();
        HistoryFragment fragment = openHistory(activity);
        ListsData.tapMenu(fragment.menu, R.id.action_clear_history);
        ListsData.pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        // Checked right after the half-second idle in pressDialogButton, with no waiting:
        // cancelling must leave both entries in place.
        assertEquals(2, DatabaseManager.INSTANCE.playHistoryDb.getUuids().size());
        ListsData.tapMenu(fragment.menu, R.id.action_clear_history);
        ListsData.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // On a time-out, the remaining uuids are copied into a list for the failure message.
        ListsData.waitFor(() -> DatabaseManager.INSTANCE.playHistoryDb.getUuids().isEmpty(),
                () -> new ArrayList<>(DatabaseManager.INSTANCE.playHistoryDb.getUuids()));
        ListsData.waitFor(() -> fragment.adapter.getItemCount() == 0);
    }
}
