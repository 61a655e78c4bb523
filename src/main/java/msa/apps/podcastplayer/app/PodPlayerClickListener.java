/*
 * Click handler that asks the player's pager adapter to reload the up-next page; it needs that
 * adapter to exist.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

class PodPlayerClickListener implements View.OnClickListener {
private final PodPlayerFragment fragment;

PodPlayerClickListener(PodPlayerFragment fragment) {
this.fragment = fragment;
}

@Override
public void onClick(View view) {
fragment.pagerAdapter.refreshUpNext();
}
}
