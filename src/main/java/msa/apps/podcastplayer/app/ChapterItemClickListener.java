/*
 * Handles a tap on a chapter row by starting a background task that seeks playback to that
 * chapter.
 */
package msa.apps.podcastplayer.app;

import android.view.View;
import android.widget.AdapterView;

/**
 * Event when a chapter item is clicked
 *
 */
class ChapterItemClickListener  implements AdapterView.OnItemClickListener {

    final ChaptersFragment chaptersFragment;

    ChapterItemClickListener(ChaptersFragment f) {
        this.chaptersFragment = f;
    }
    public void onItemClick(final AdapterView<?> arg0, final View arg1,
                            final int position, final long arg3) {


        if (chaptersFragment.chapters == null) {
            return;
        }

        // The list position is used as the index into the fragment's sorted chapter list, which
        // the adapter shows in the same order.
        new ChapterSeekAsyncTask(this, position).executeWithRetry();
    }
}
