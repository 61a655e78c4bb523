/*
 * Keeps the view's bufferedPercent current from the MediaPlayer's buffering callbacks, then hands
 * each update to the view's outside buffering listener when one is set.
 */
package msa.apps.podcastplayer.player.prexoplayer.core.video;

import android.media.MediaPlayer;

class BufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {
	final NativeVideoView view;

	BufferingUpdateListener(NativeVideoView nativeVideoView) {
		view = nativeVideoView;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Stored before forwarding, so the outside listener already reads the new value from the
		// view.
		view.bufferedPercent = percent;
		if (view.externalBufferingListener != null) {
			view.externalBufferingListener.onBufferingUpdate(mp, percent);
		}
	}
}
