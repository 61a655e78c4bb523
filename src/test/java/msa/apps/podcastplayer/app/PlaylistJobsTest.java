/*
 * Exercises the playlist screen and the playlist tag editor through their UI, each test beginning
 * with a database rebuilt in setUp. Playlists are seeded through PlaylistManager, then the app is
 * started and the Playlists drawer item opened. Rows are selected through the toolbar's selection
 * mode and acted on through a popup located by reflection over the window list. The tag editor is
 * reached from the toolbar spinner's last entry, and its dialogs are filled by finding their text
 * field. Results are checked both on screen and in the stored playlist, tag and podcast data.
 */
package msa.apps.podcastplayer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.SpinnerAdapter;
import com.bravilin.app.AppStarter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.model2.TimedItem;
import msa.apps.podcastplayer.playlist.Playlist;
import msa.apps.podcastplayer.playlist.PlaylistManager;
import msa.apps.podcastplayer.playlist.PlaylistRef;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** J29 playlists and J30 playlist tags, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistJobsTest {

    @org.junit.Before
    public void setUp() {
        ListsData.freshDatabase();
    }

    /**
     * Opens the Playlists screen from the drawer and fails the test if its fragment is absent.
     */
    private static PlaylistFragment openPlaylists(Activity activity) {
        ListsData.openDrawerItem(activity, "Playlists");
        PlaylistFragment fragment = ListsData.fragment(activity, PlaylistFragment.class);
        assertNotNull(fragment);
        return fragment;
    }

    /**
     * Uuids in the order the adapter shows them, so assertions cover order as well as membership.
     */
    private static List<String> shown(PlaylistFragment fragment) {
        List<String> uuids = new ArrayList<>();
        for (Object item : fragment.playlistAdapter.getItems()) {
            uuids.add(((TimedItem) item).getUuid());
        }
        return uuids;
    }

    @Test
    public void playlistIsShownSortedAndLosesARemovedEpisode() {
        // Three episodes are stored but only e3 and e1 are queued, in that order, on playlist 0.
        ListsData.podcastWithEpisodes(3);
        PlaylistManager.INSTANCE.addPlaylists(Arrays.asList(new PlaylistRef("e3", 0), new PlaylistRef("e1", 0)));
        Activity activity = AppStarter.start();
        PlaylistFragment fragment = openPlaylists(activity);
        ListsData.waitFor(() -> fragment.playlistAdapter != null && fragment.playlistAdapter.getItemCount() == 2);

        ListsData.tapMenu(fragment.menu, R.id.action_sort_by_pub_date);
        // The pub-date sort must put e1 before e3; the second supplier gives the shown list when
        // the wait fails.
        ListsData.waitFor(() -> shown(fragment).equals(Arrays.asList("e1", "e3")), () -> shown(fragment));

        // the row's swipe menu: its archive button removes the episode from the playlist
        ListsData.tapInRow(fragment.recyclerView, 0, R.id.archive_btn);
        ListsData.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Confirming the dialog removes the first row, e1, leaving e3 both on screen and in
        // playlist 0.
        ListsData.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        ListsData.waitFor(() -> shown(fragment).equals(Arrays.asList("e3")),
                () -> shown(fragment) + " " + PlaylistManager.INSTANCE.getPlaylistItems(0));
        assertEquals(Arrays.asList("e3"), new ArrayList<>(PlaylistManager.INSTANCE.getPlaylistItems(0)));
    }

    @Test
    public void selectedEpisodeIsMovedToTheTop() throws ReflectiveOperationException {
        PlaylistFragment fragment = playlistOfThree();
        List<String> before = shown(fragment);
        String last = before.get(2);

        // the toolbar's selection mode, a tap on the last row, then the reorder popup's "Move to top"
        selectAndOpenPopup(fragment, 2);
        clickPopupItem(R.id.order_by_pubdate_menu);

        List<String> expected = Arrays.asList(last, before.get(0), before.get(1));
        ListsData.waitFor(() -> shown(fragment).equals(expected), () -> shown(fragment));
        assertEquals(expected, new ArrayList<>(PlaylistManager.INSTANCE.getPlaylistItems(0)));
    }

    @Test
    public void fewSelectedEpisodesAreRemovedAndTheHeaderCountsTheOneLeft() throws ReflectiveOperationException {
        // The two first rows are removed, so only the third shown episode may remain.
        PlaylistFragment fragment = playlistOfThree();
        List<String> left = Arrays.asList(shown(fragment).get(2));

        // selection mode, two rows, then the popup's Remove
        selectAndOpenPopup(fragment, 0, 1);
        clickPopupItem(R.id.remove_all_menu);

        ListsData.waitFor(() -> shown(fragment).equals(left), () -> shown(fragment));
        assertEquals(left, new ArrayList<>(PlaylistManager.INSTANCE.getPlaylistItems(0)));
        // Removal from the playlist must also leave no downloads queued.
        assertTrue(DatabaseManager.INSTANCE.downloadDb.getUuidsOrdered().isEmpty());
        android.widget.TextView total = (android.widget.TextView) fragment.getActivity().findViewById(R.id.playlist_total_time);
        // The header's total ends with the remaining episode count, here one.
        ListsData.waitFor(() -> total.getText().toString().endsWith("& 1 Episode]"), () -> total.getText());
    }

    /** The playlist screen, from the app's start, listing e1 to e3 of one podcast. */
    private static PlaylistFragment playlistOfThree() {
        // Queues e1, e2 and e3 in order on playlist 0 and waits until all three rows are shown.
        ListsData.podcastWithEpisodes(3);
        PlaylistManager.INSTANCE.addPlaylists(Arrays.asList(new PlaylistRef("e1", 0), new PlaylistRef("e2", 0),
                new PlaylistRef("e3", 0)));
        PlaylistFragment fragment = openPlaylists(AppStarter.start());
        ListsData.waitFor(() -> fragment.playlistAdapter != null && fragment.playlistAdapter.getItemCount() == 3);
        return fragment;
    }

    /** The toolbar's selection mode, a tap on each row, then its confirm button, which opens the popup. */
    private static void selectAndOpenPopup(PlaylistFragment fragment, int... rows) {
        // The refresh item doubles as the selection-mode toggle; its action view carries the
        // confirm button used below.
        ListsData.tapMenu(fragment.menu, R.id.action_refresh);
        for (int row : rows) {
            ListsData.tapInRow(fragment.recyclerView, row, R.id.episode_row);
        }
        View header = android.support.v4.view.MenuItemCompat.getActionView(fragment.menu.findItem(R.id.action_refresh));
        header.findViewById(R.id.confirm).performClick();
        // Idling lets the popup window be added before clickPopupItem looks for it.
        AppStarter.idle(Duration.ofMillis(500));
    }

    /** Taps the item of the popup shown last (a support PopupMenu's window, found as Android keeps it). */
    private static void clickPopupItem(int id) throws ReflectiveOperationException {
        // WindowManagerGlobal keeps every window's root view; getInstance is static, hence invoke
        // with null.
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        List<?> roots = (List<?>) views.get(global);
        // The last root is the newest window, taken as the popup; it must contain a ListView or
        // the lookup fails.
        android.widget.ListView list = findList((View) roots.get(roots.size() - 1));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((android.view.MenuItem) list.getAdapter().getItem(i)).getItemId() == id) {
                // Uses child i as row i, which holds while the short popup list is laid out whole
                // from its first item.
                list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
                AppStarter.idle(Duration.ofMillis(500));
            }
        }
    }

    /**
     * Depth-first search returning the first ListView found, or null; the loop stops as soon as a
     * child subtree yields one.
     */
    private static android.widget.ListView findList(View view) {
        if (view instanceof android.widget.ListView) {
            return (android.widget.ListView) view;
        }
        android.widget.ListView found = null;
        for (int i = 0; view instanceof android.view.ViewGroup && found == null
                && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            found = findList(((android.view.ViewGroup) view).getChildAt(i));
        }
        return found;
    }

    private static PlaylistTagsEditActivity openTagsEditor(Activity activity) {
        PlaylistFragment fragment = openPlaylists(activity);
        // Waits until the toolbar spinner exists and has its adapter, since the playlist tags load
        // asynchronously.
        ListsData.waitFor(() -> fragment.getToolbarSpinner() != null && fragment.getToolbarSpinner().getAdapter() != null);
        SpinnerAdapter spinner = fragment.getToolbarSpinner().getAdapter();
        // The spinner's last drop-down entry opens the tag editor; its view is built and clicked
        // directly.
        View add = spinner.getDropDownView(spinner.getCount() - 1, null, fragment.getToolbarSpinner());
        add.performClick();
        // Waits up to a second for the editor activity the click started.
        PlaylistTagsEditActivity editor = (PlaylistTagsEditActivity) AppStarter.startNext(activity, Duration.ofSeconds(1));
        assertNotNull(editor);
        return editor;
    }

    private static void typeInDialog(String text) {
        // Fills the newest alert dialog's first text field and confirms it.
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        EditText input = findEditText(dialog.getWindow().getDecorView());
        input.setText(text);
        ListsData.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Depth-first search over the view tree, returning the first EditText or null when there is
     * none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Tag names in the order the tag table returns them, which the tests compare as lists.
     */
    private static List<String> tagNames() {
        List<String> names = new ArrayList<>();
        for (Playlist tag : DatabaseManager.INSTANCE.playlistTagDb.queryAllTags()) {
            names.add(tag.getName());
        }
        return names;
    }

    @Test
    public void tagsAreCreatedRenamedReorderedAndDeleted() {
        Activity activity = AppStarter.start();
        PlaylistTagsEditActivity editor = openTagsEditor(activity);

        editor.findViewById(R.id.button_add_tag).performClick();
        typeInDialog("Work");
        ListsData.waitFor(() -> tagNames().equals(Arrays.asList("Work")));
        editor.findViewById(R.id.button_add_tag).performClick();
        typeInDialog("Commute");
        // The adapter must list both tags before rows are tapped.
        ListsData.waitFor(() -> editor.tagsAdapter.getItemCount() == 2);

        // tap a row to rename its tag
        ListsData.tapInRow((android.support.v7.widget.RecyclerView) editor.findViewById(R.id.recyclerview_tag_list), 0, 0);
        typeInDialog("Office");
        ListsData.waitFor(() -> tagNames().equals(Arrays.asList("Office", "Commute")), () -> tagNames());

        ListsData.tapMenu(shadowMenu(editor), R.id.menu_item_tag_order_asc);
        // Checked without waiting, so the new order must be stored by the time tapMenu returns.
        assertEquals(Arrays.asList("Commute", "Office"), tagNames());

        // the row's delete button
        ListsData.tapInRow((android.support.v7.widget.RecyclerView) editor.findViewById(R.id.recyclerview_tag_list), 1,
                R.id.tag_action_button);
        ListsData.waitFor(() -> tagNames().equals(Arrays.asList("Commute")), () -> tagNames());
    }

    @Test
    public void aDeletedTagIsNoLongerAPodcastsDefaultPlaylist() {
        ListsData.podcastWithEpisodes(1);
        Activity activity = AppStarter.start();
        PlaylistTagsEditActivity editor = openTagsEditor(activity);
        editor.findViewById(R.id.button_add_tag).performClick();
        typeInDialog("Work");
        ListsData.waitFor(() -> editor.tagsAdapter.getItemCount() == 1);
        long work = DatabaseManager.INSTANCE.playlistTagDb.queryAllTags().get(0).getId();
        // The new tag becomes the podcast's default playlist, so deleting it must reset that
        // default.
        DatabaseManager.INSTANCE.podDb.setDefaultPlaylists(ListsData.POD_UUID, work);

        ListsData.tapInRow((android.support.v7.widget.RecyclerView) editor.findViewById(R.id.recyclerview_tag_list), 0,
                R.id.tag_action_button);
        ListsData.waitFor(() -> tagNames().isEmpty(), () -> tagNames());
        // After the delete the podcast's default list must be exactly the single id 0.
        ListsData.waitFor(() -> Arrays.equals(new long[]{0}, DatabaseManager.INSTANCE.podDb.getDefaultPlaylists(ListsData.POD_UUID)),
                () -> Arrays.toString(DatabaseManager.INSTANCE.podDb.getDefaultPlaylists(ListsData.POD_UUID)));
    }

    @Test
    public void anEmptyTagNameAddsNoTag() {
        Activity activity = AppStarter.start();
        PlaylistTagsEditActivity editor = openTagsEditor(activity);
        editor.findViewById(R.id.button_add_tag).performClick();
        // A name of spaces only; after a second's idle neither the table nor the list may hold a
        // tag.
        typeInDialog("   ");
        AppStarter.idle(Duration.ofSeconds(1));
        assertTrue(tagNames().isEmpty());
        assertEquals(0, editor.tagsAdapter.getItemCount());
    }

    /**
     * The editor's toolbar menu, which holds the tag sort items.
     */
    private static android.view.Menu shadowMenu(Activity activity) {
        return ((android.support.v7.widget.Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }
}
