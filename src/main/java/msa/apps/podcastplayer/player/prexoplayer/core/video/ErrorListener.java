/*
 * Handles a MediaPlayer error for a NativeVideoView: it logs the what/extra codes, puts the view
 * into its error state and passes the error on to the view's outside error listener when one is
 * set.
 */
package msa.apps.podcastplayer.player.prexoplayer.core.video;

import android.media.MediaPlayer;

import msa.apps.podcastplayer.utility.Logger;

class ErrorListener implements MediaPlayer.OnErrorListener {
	final NativeVideoView view;

	ErrorListener(NativeVideoView nativeVideoView) {
		view = nativeVideoView;
	}

	/**
	 * Always handled here, so MediaPlayer does not call the completion listener after an error.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Logger.debug("video error: " + what + "," + extra);
		// As on completion, both states change before the outside listener is called, so it sees
		// the view already in error.
		view.currentState = NativeVideoView.STATE_ERROR;
		view.targetState = NativeVideoView.STATE_ERROR;
		if (view.externalErrorListener != null) {
			// Passes the view's player, not mp, along with the original codes.
			view.externalErrorListener.onError(view.mediaPlayer, what, extra);
		}
		return true;
	}
}
