/*
 * Delete-button listener for a chapter row; the fragment reads the chapter from the clicked view's
 * tag.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

class ChapterDeleteClickListener implements View.OnClickListener {
    final ChapterListAdapter adapter;
    ChapterDeleteClickListener(ChapterListAdapter a) {
        this.adapter = a;
    }

    @Override
    public void onClick(View view) {

        adapter.fragment.deleteChapter(view);

    }
}
