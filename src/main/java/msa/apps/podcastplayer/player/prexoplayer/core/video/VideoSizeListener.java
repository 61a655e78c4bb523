/*
 * Reloads NativeVideoView's natural video size from the player on each size change. Only when both
 * dimensions are nonzero does it recompute the aspect ratio and reapply the current layout and
 * scale, so a zero height never reaches the division.
 */
package msa.apps.podcastplayer.player.prexoplayer.core.video;

import android.media.MediaPlayer;

class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
	final NativeVideoView view;
	VideoSizeListener(NativeVideoView nativeVideoView) {
		view = nativeVideoView;
	}
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		view.videoWidth = mp.getVideoWidth();
		view.videoHeight = mp.getVideoHeight();

		if (view.videoWidth != 0 && view.videoHeight != 0) {
			view.videoAspectRatio = (float)view.videoWidth / view.videoHeight;
			view.applyLayout(view.videoLayout, view.videoScale);
		}
	}
}
