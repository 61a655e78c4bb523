/*
 * Turns touches on the video view into single-tap detection. onTouch feeds every event to a
 * GestureDetector, and a confirmed single tap shows the media controls with their default 3000 ms
 * timeout.
 */
package msa.apps.podcastplayer.player.prexoplayer.media.video;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class TapGestureListener extends GestureDetector.SimpleOnGestureListener
        implements View.OnTouchListener {

    protected GestureDetector detector;
    final EMVideoView videoView;

    public TapGestureListener(EMVideoView videoView, Context context) {
        this.videoView = videoView;
        detector = new GestureDetector(context, this);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (videoView.mediaController != null) {
            videoView.mediaController.show();
        }
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        detector.onTouchEvent(event);
        // Returning true consumes the event, so the rest of each gesture keeps arriving here.
        return true;
    }
    
}
