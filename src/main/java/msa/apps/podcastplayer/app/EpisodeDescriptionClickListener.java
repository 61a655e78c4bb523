/*
 * Forwards a click on the description section to the fragment. Its ButterKnife base class drops
 * repeat clicks that arrive in quick succession before doClick runs.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class EpisodeDescriptionClickListener extends DebouncingOnClickListener {
	final EpisodeInfoFragment fragment;
	final EpisodeInfoFragment$$ViewBinder binder;
	EpisodeDescriptionClickListener(EpisodeInfoFragment$$ViewBinder episodeInfoFragment$$ViewBinder, EpisodeInfoFragment episodeInfoFragment) {
		this.binder = episodeInfoFragment$$ViewBinder;
		this.fragment = episodeInfoFragment;
	}

	@Override
	public void doClick(
										 View v) {
		fragment.onDescriptionSectionClicked();
	}
}
