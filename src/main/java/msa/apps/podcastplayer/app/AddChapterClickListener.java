/*
 * Click listener for the add-chapter button; it asks the chapters fragment to open its add dialog.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

class AddChapterClickListener implements View.OnClickListener {
    final ChaptersFragment fragment;
    AddChapterClickListener(ChaptersFragment f) {
        this.fragment = f;
    }

    @Override
    public void onClick(View view) {

        fragment.showAddChapterDialog();
    }
}
