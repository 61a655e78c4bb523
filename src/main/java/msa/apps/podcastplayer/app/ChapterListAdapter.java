/*
 * Backs the chapters ListView directly with the fragment's chapter list, so any change to that
 * list shows after notifyDataSetChanged. Each row shows a chapter's title and formatted position.
 * It also has a delete button that only user chapters show, and the button carries its chapter as
 * a tag for the delete listener.
 */
package msa.apps.podcastplayer.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import msa.apps.podcastplayer.adapter.ViewCache;
import msa.apps.podcastplayer.model2.chapters.Chapter;
import msa.apps.podcastplayer.model2.chapters.ChapterType;
import msa.apps.podcastplayer.utility.StringUtil;

/**
 * Chapter List with Delete for user chapters adapter
 *
 */
class ChapterListAdapter extends BaseAdapter {

    final ChaptersFragment fragment;

    ChapterListAdapter(ChaptersFragment f) {
        fragment = f;
    }
    @Override
    public int getCount() {
        // A null list reads as empty rather than failing.
        if (fragment.chapters == null) {
            return 0;
        }
        return fragment.chapters.size();
    }

    @Override
    public Object getItem(int arg0) {

        if (fragment.chapters == null) {
            return null;
        }
        return fragment.chapters.get(arg0);

    }

    @Override
    public long getItemId(int arg0) {
        // Row ids are list positions, so they shift when chapters are added or removed.
        return arg0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // A row is inflated only when no recycled view is supplied; recycled rows are rebound
        // below.
        if (view == null) {
            final LayoutInflater vi = LayoutInflater.from(fragment.getActivity());
            view = vi.inflate(R.layout.feeds_row_new_pp, parent, false);

        }

        if (fragment.chapters == null) {
            return view;
        }

        final Chapter chapter = (Chapter) fragment.chapters.get(position);

        ((TextView) ViewCache
                .findCachedView(view, R.id.episode_title)).setText(chapter.getTitle());
        ((TextView) ViewCache
                .findCachedView(view, R.id.episode_time)).setText(StringUtil.formatElapsed(chapter
                .getPosition()));

        ImageButton deleteButton = ((ImageButton) ViewCache
                .findCachedView(view, R.id.button_delete));

        // Rows are recycled, so visibility is set in both branches; otherwise a button shown for a
        // user chapter would stay visible on a reused row.
        if (chapter.getType() == ChapterType.UserChapter) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
        deleteButton.setTag(chapter);
        // A new listener is attached on every bind; the tag set above identifies the chapter to
        // delete.
        deleteButton.setOnClickListener(new ChapterDeleteClickListener(this));

        return view;
    }
}
