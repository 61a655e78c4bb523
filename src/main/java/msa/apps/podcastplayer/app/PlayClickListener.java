/*
 * Click handler that makes the mini player fragment skip to the next episode.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

class PlayClickListener implements View.OnClickListener {
    final MiniPlayerFragment fragment;

    PlayClickListener(MiniPlayerFragment miniPlayerFragment) {
        this.fragment = miniPlayerFragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.skipToNext();
    }
}
