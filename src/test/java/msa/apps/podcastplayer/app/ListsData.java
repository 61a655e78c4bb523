package msa.apps.podcastplayer.app;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import com.bravilin.app.AppStarter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.model.Podcast;
import msa.apps.podcastplayer.model2.PodcastItem;

/** Data put in through the app's database classes, and the drawer, for the list-screen tests. */
final class ListsData {

    static final String POD_UUID = "pod-1";

    private ListsData() {
    }

    /**
     * A database of this test's own: the database handle is static and outlives a test, so it is
     * reopened (as the app's restore does) on this test's files.
     */
    static void freshDatabase() {
        DatabaseManager.INSTANCE.init(org.robolectric.RuntimeEnvironment.getApplication());
        DatabaseManager.INSTANCE.reopen(org.robolectric.RuntimeEnvironment.getApplication());
        msa.apps.podcastplayer.changelog.AppSettings.loadTagList(true, org.robolectric.RuntimeEnvironment.getApplication());
    }

    /** One podcast with episodes e1..eN, published a day apart (e1 oldest). */
    static void podcastWithEpisodes(int count) {
        Podcast podcast = new Podcast("Author", "Show One", "http://127.0.0.1/itunes", "http://127.0.0.1/feed.xml",
                null, null);
        podcast.setDisplayName(POD_UUID);
        podcast.setChanged(true); // subscribed
        DatabaseManager.INSTANCE.podDb.insertPodcast(podcast, true);
        List<PodcastItem> items = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            PodcastItem item = new PodcastItem();
            item.setTitle("Episode " + i);
            item.setMediaType("e" + i);
            item.setUrl(POD_UUID);
            item.setPubDate(1_600_000_000_000L + i * 86_400_000L);
            item.setGuidLink("http://127.0.0.1/e" + i + ".mp3");
            items.add(item);
        }
        DatabaseManager.INSTANCE.episodeDb.insertEpisodes(items, POD_UUID);
    }

    /** Taps the drawer row with the given title, as a user would. */
    static void openDrawerItem(Activity activity, String title) {
        ListView list = (ListView) activity.findViewById(R.id.podcast_listView_drawer);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            View row = list.getAdapter().getView(i, null, list);
            android.widget.TextView text = (android.widget.TextView) row.findViewById(R.id.title);
            if (text != null && title.contentEquals(text.getText())) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                AppStarter.idle(Duration.ofSeconds(1));
                return;
            }
        }
        throw new AssertionError("no drawer item " + title);
    }

    /** Idles the main looper until the condition holds (background tasks run on real threads). */
    static void waitFor(BooleanSupplier condition) {
        waitFor(condition, () -> "");
    }

    /** As waitFor(condition), telling the state on a time-out. */
    static void waitFor(BooleanSupplier condition, java.util.function.Supplier<Object> state) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out " + state.get());
            }
            AppStarter.idle(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Taps a menu item as the toolbar would. */
    static void tapMenu(android.view.Menu menu, int id) {
        if (!menu.performIdentifierAction(id, 0)) {
            throw new AssertionError("menu item not handled: " + id);
        }
        AppStarter.idle(Duration.ofMillis(500));
    }

    /** Taps a view inside the row at the given adapter position. */
    static void tapInRow(android.support.v7.widget.RecyclerView list, int position, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        android.support.v7.widget.RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("no row " + position);
        }
        View view = id == 0 ? holder.itemView : holder.itemView.findViewById(id);
        view.performClick();
        AppStarter.idle(Duration.ofMillis(500));
    }

    /** Presses a button of the dialog shown last. */
    static void pressDialogButton(int which) {
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog shown");
        }
        dialog.getButton(which).performClick();
        AppStarter.idle(Duration.ofMillis(500));
    }

    /** The first added fragment of the given type. */
    static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }
}
