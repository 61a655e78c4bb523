/*
 * Chapters tab of the player. It lists the episode's own chapters merged with the user's chapters
 * and lets the user add, delete and seek to them. The chapters field is the single list that the
 * adapter, the listeners and the async tasks read. setChapters refills it in place, and the tasks
 * edit it from their UI-thread callbacks. onCreateView must run before onActivityCreated, which
 * wires the list, adapter and add button and loads the initial chapters. Event-bus chapter events
 * for the current episode replace the episode chapters.
 */
package msa.apps.podcastplayer.app;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.f.NamedList;
import msa.apps.podcastplayer.model.Podcast;
import msa.apps.podcastplayer.model2.Episode;
import msa.apps.podcastplayer.model2.PodcastItem;
import msa.apps.podcastplayer.model2.chapters.Chapter;
import msa.apps.podcastplayer.player.PlaybackController2;
import msa.apps.podcastplayer.utility.StringUtil;

/**
 * Chapters tab fragment implementation.
 */
public class ChaptersFragment extends AbstractPodPlayerTabFragment {

	private Button addButton;
	private ListView listView;

	BaseAdapter adapter;
	/**
	 * Raw list of Chapter objects. It is created once in the constructor and only changed in
	 * place, so the adapter's view of it stays valid; setChapters keeps it sorted.
	 */
	List chapters;


	public ChaptersFragment() {
		super();
        chapters = new LinkedList();
    }


    @Override
    protected void handleItemEvent(final PodcastItem item, final Podcast podcast, final String title) {
    }

    /**
     * Builds a new, unsorted list of episode chapters followed by user chapters. A null argument
     * is fetched from the current Episode or the current podcast item, and its part stays empty if
     * that source is missing.
     */
    List mergeChapters(List episodeChapters, List userChapters) {

        List mergedChapters = new LinkedList();
        if (episodeChapters == null) {
            Episode current = Episode.getInstance();
            if (current != null)
                episodeChapters = current.getChapters();
        }
        if (episodeChapters != null) {
            mergedChapters.addAll(episodeChapters);
        }

        if (userChapters == null) {
            PodcastItem item = PodPlayerFragment.getCurrentEpisode();
            if (item != null)
                userChapters = item.getUserChapters();
        }
        if (userChapters != null) {
            mergedChapters.addAll(userChapters);
        }

        return mergedChapters;

    }

    @Override
    protected PodPlayerTab getTab() {
        return PodPlayerTab.CHAPTERS;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        listView.setOnItemClickListener(new ChapterItemClickListener(this));

        adapter = new ChapterListAdapter(this);

        if (listView != null) {
            listView.setAdapter(adapter);
        }
        // initialize chapters
        List currentChapters = mergeChapters(null, null);
        setChapters(currentChapters);

        addButton.setOnClickListener(new AddChapterClickListener(this));

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        final ViewGroup root = (ViewGroup) inflater.inflate(
                R.layout.fragment_chapters_pp, container, false);

        listView = (ListView) root.findViewById(R.id.list_chapters);
        listView.setEmptyView(root.findViewById(R.id.text_chapters_empty));

        addButton = (Button) root.findViewById(R.id.button_add);

        return root;
    }

    void deleteChapter(View v) {
        // The chapter comes from the delete button's tag set by the adapter; a view without a tag
        // is ignored.
        Chapter c = (Chapter) v.getTag();
        if (c == null)
            return;
        new RemoveChapterAsyncTask(this).executeWithRetry(c);

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final NamedList event) {

        // ignore all but current playing episode change
        if (event != null) {
            PodcastItem item = PodPlayerFragment.getCurrentEpisode();
            if (item == null) return;
            String itemId = event.getName();

            // Only events whose name equals the current item's uuid are applied.
            if (itemId == null || !itemId.equals(item.getUuid())) {
                return;
            }

            try {
                // The event's items replace the episode chapters, while the user chapters come
                // from the current item. The Episode copy is updated on a separate thread so the
                // UI thread does not wait for it.
                setChapters(mergeChapters(event.getItems(), null));
                // update in background
                new Thread(new ChapterUpdateRunnable(this, event)).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Refills the shared list in place, skips null entries, then sorts and notifies the adapter.
     * Input [null, c2, c1] leaves [c1, c2] when c1 compares lower. Passing null just empties the
     * list.
     */
    void setChapters(List newChapters) {
        chapters.clear();
        if (newChapters != null) {
            for (Object o : newChapters) {
                Chapter chapter = (Chapter) o;
                if (chapter != null)
                    chapters.add(chapter);
            }
        }
        if (!chapters.isEmpty())
            Collections.sort(chapters);
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    void addChapter(int position, String title) {
        new AddChapterAsyncTask(this, position,title).executeWithRetry();
    }
    final void showAddChapterDialog() {

        final PodcastItem item = PodPlayerFragment.getCurrentEpisode();
        if (item == null)
            return;

        // The position defaults to 0 if reading the player or database fails. While playing it
        // comes from the live player; otherwise it comes from the saved played time.
        int chapterPos = 0;
        try {
            PlaybackController2 ps = PlaybackController2.getInstance();
            if (ps.isActivelyPlaying())
                chapterPos = ps.getCurrentPosition();
            else {
                // not playing, so get position from saved db
                chapterPos = DatabaseManager.INSTANCE.episodeDb.getPlayedTime(item.getUuid());
            }
        } catch (Exception e) {
           e.printStackTrace();
        }


        final View textEntryView = getActivity().getLayoutInflater().inflate(
                R.layout.dialog_add_chapter, null);
        ((TextView) textEntryView.findViewById(R.id.text_add_chapter_position)).setText(StringUtil.formatElapsed(chapterPos));
        EditText titleField = (EditText) textEntryView.findViewById(R.id.input_add_chapter_title);
        // The suggested title counts all listed chapters, so with three chapters it reads Chapter
        // #4.
        titleField.setText("Chapter #" + (chapters.size()+1));
        final AlertDialog.Builder addDialog = new AlertDialog.Builder(
                getActivity());
        // The position is fixed when the dialog opens, so time played while the dialog is open is
        // not counted.
        addDialog
                .setView(textEntryView)
                .setTitle(R.string.dialog_add_chapter_title)
                .setPositiveButton(
                        R.string.save,
                        new AddChapterConfirmListener(this,titleField,chapterPos))

                .setNegativeButton(
                        R.string.cancel, new DismissDialogListener5(this));
        addDialog.create().show();


    }

}
