/*
 * Maps the tapped button in a swiped row to a fragment action by its view id: share opens the
 * episode history, play opens the download link, and trash removes the row at that position.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;

import msa.apps.podcastplayer.adapter.SwipeActionListener;

/**
 * Implementation of action listener for swipe actions.
 */

class SwipeMenuClickListener implements SwipeActionListener {
    final DownloadListFragment owner;

    SwipeMenuClickListener(DownloadListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSwipeAction(SwipeLayout layout, View view, int position) {
        // A null view is ignored before the adapter is touched.
        if (view == null)
            return;

        // The episode id is looked up before the switch, so the position must be valid for every
        // button, including trash, which uses the position itself.
        String eid = owner.episodeAdapter.getEpisodeAt(position).getEpisodeId();
        switch (view.getId()) {
            case R.id.share:
                owner.openEpisodeHistory(eid);
                break;
            case R.id.play:
                try {
                    owner.openDownloadLink(eid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.trash:
                owner.removeItemAt(position);
                break;
        }
    }

}
