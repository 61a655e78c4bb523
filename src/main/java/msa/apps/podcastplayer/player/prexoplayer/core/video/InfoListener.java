/*
 * Forwards each MediaPlayer info event to the NativeVideoView's external info listener and returns
 * its answer; with no listener set, the event is reported as unhandled.
 */
package msa.apps.podcastplayer.player.prexoplayer.core.video;

import android.media.MediaPlayer;

class InfoListener implements MediaPlayer.OnInfoListener {
	final NativeVideoView view;

	InfoListener(NativeVideoView nativeVideoView) {
		view = nativeVideoView;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (view.externalInfoListener != null) {
			return view.externalInfoListener.onInfo(mp, what, extra);
		}
		return false;
	}
}
