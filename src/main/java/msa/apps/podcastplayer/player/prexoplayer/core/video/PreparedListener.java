/*
 * Handles the prepared event for NativeVideoView. It marks the view prepared, makes playing the
 * target unless a pause was requested, and notifies the external listener. It then reads the
 * natural video size, replays any seek stored before preparation, and starts playback if the
 * target is playing. When the video has a nonzero size, the layout is applied before starting.
 */
package msa.apps.podcastplayer.player.prexoplayer.core.video;

import android.media.MediaPlayer;

class PreparedListener implements MediaPlayer.OnPreparedListener {
	final NativeVideoView view;
	PreparedListener(NativeVideoView nativeVideoView) {
		view = nativeVideoView;
	}

	@Override
	public void onPrepared(MediaPlayer player)
	{
		view.currentState = NativeVideoView.STATE_PREPARED;
		// Any prepared video is set to auto-start, unless pause() was requested while preparing.
		if (view.targetState != NativeVideoView.STATE_PAUSED) {
			view.targetState = NativeVideoView.STATE_PLAYING;
		}
		if (view.externalPreparedListener != null) {
			view.externalPreparedListener.onPrepared(view.mediaPlayer);
		}
		try {
			view.videoWidth = player.getVideoWidth();
			view.videoHeight = player.getVideoHeight();
			// For a stream with no video track both sizes are 0, and the float division yields NaN
			// rather than throwing.
			view.videoAspectRatio = (float) view.videoWidth / view.videoHeight;
		} catch (Exception e) {
			e.printStackTrace();
		}
		final int seekToPosition = view.pendingSeekPosition;
		if (seekToPosition != 0) {
			view.seekTo(seekToPosition);
		}

		if (view.videoWidth != 0 && view.videoHeight != 0) {
			view.applyLayout(view.videoLayout, view.videoScale);
			if (view.lastVideoWidth == view.videoWidth && view.lastVideoHeight == view.videoHeight) {
				if (view.targetState == NativeVideoView.STATE_PLAYING) {
					view.start();
				} else if (!view.isPlaying() && (seekToPosition == 0) && view.getCurrentPosition() > 0) {
				}
			}
		} else {
			if (view.targetState == NativeVideoView.STATE_PLAYING) {
				view.start();
			}
		}
	}
}
