/*
 * Passes each MediaPlayer seek-complete event on to the NativeVideoView's external seek-complete
 * listener; when none is set, the event is simply dropped.
 */
package msa.apps.podcastplayer.player.prexoplayer.core.video;

import android.media.MediaPlayer;

class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
	final NativeVideoView view;

	SeekCompleteListener(NativeVideoView nativeVideoView) {
		view = nativeVideoView;
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		if (view.externalSeekCompleteListener != null) {
			view.externalSeekCompleteListener.onSeekComplete(mp);
		}
	}
}
