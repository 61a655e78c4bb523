/*
 * On playback completion, moves the NativeVideoView into its completed state and then tells the
 * view's outside completion listener, if one is set.
 */
package msa.apps.podcastplayer.player.prexoplayer.core.video;

import android.media.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener {
	final NativeVideoView view;

	CompletionListener(NativeVideoView nativeVideoView) {
		view = nativeVideoView;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Both current and target state are set before the outside listener runs, so it sees the
		// view as completed.
		view.currentState = NativeVideoView.STATE_PLAYBACK_COMPLETED;
		view.targetState = NativeVideoView.STATE_PLAYBACK_COMPLETED;
		if (view.externalCompletionListener != null) {
			// The view's own player is passed, not mp.
			view.externalCompletionListener.onCompletion(view.mediaPlayer);
		}
	}
}
