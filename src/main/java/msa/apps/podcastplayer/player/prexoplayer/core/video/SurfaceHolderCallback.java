package msa.apps.podcastplayer.player.prexoplayer.core.video;

import android.view.SurfaceHolder;

/**
 * Opens the video once the surface exists. When the surface goes, the player keeps playing
 * without a display in background play, and is released otherwise.
 */
class SurfaceHolderCallback implements SurfaceHolder.Callback {
	final NativeVideoView view;

	SurfaceHolderCallback(NativeVideoView nativeVideoView) {
		view = nativeVideoView;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		view.surfaceHolder = holder;
		if (view.mediaPlayer != null && view.isInPlaybackState()) {
			view.mediaPlayer.setDisplay(holder);
		} else {
			view.openVideo();
		}
		if (view.surfaceCreatedCallback != null) {
			view.surfaceCreatedCallback.onSurfaceCreated();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (view.mediaPlayer != null && view.targetState == NativeVideoView.STATE_PLAYING
				&& !view.isPlaying()) {
			view.start();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		view.surfaceHolder = null;
		if (view.backgroundPlay) {
			if (view.mediaPlayer != null)
				view.mediaPlayer.setDisplay(null);
		} else {
			view.release();
		}
	}
}
