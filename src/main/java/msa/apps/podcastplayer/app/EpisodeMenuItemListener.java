/*
 * Hands each toolbar menu click to the fragment and returns the fragment's answer, which tells the
 * toolbar whether the click was handled.
 */
package msa.apps.podcastplayer.app;

import android.view.MenuItem;

class EpisodeMenuItemListener implements android.support.v7.widget.Toolbar.OnMenuItemClickListener {
	final EpisodeInfoFragment fragment;
	EpisodeMenuItemListener(EpisodeInfoFragment episodeInfoFragment) {
		this.fragment = episodeInfoFragment;
	}

	@Override
	public boolean onMenuItemClick(
																	MenuItem item) {
		return fragment.handleMenuItem(item);
	}
}
