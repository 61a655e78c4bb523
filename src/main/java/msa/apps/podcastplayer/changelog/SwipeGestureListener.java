/*
 * Turns raw touch events into swipe and double-tap callbacks. The caller forwards each MotionEvent
 * to handleTouch, which feeds the GestureDetector built in the constructor. The detector calls
 * back into the overrides here, and onFling and onDoubleTap report to the SwipeCallback.
 */
package msa.apps.podcastplayer.changelog;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    /**
     * Distances are in pixels, as MotionEvent coordinates are; velocity is in pixels per second,
     * as GestureDetector reports it.
     */
    private int minDistance = 150;
    private int maxDistance = 350;
    private int minVelocity = 100;
    private GestureDetector gestureDetector;
    private SwipeCallback swipeCallback;
    private boolean enabled = true;

    public SwipeGestureListener(Activity activity, SwipeCallback swipeCallback) {
        this.gestureDetector = new GestureDetector(activity, this);
        this.swipeCallback = swipeCallback;
    }

    public void setMinDistance(int minDistance) {
        this.minDistance = minDistance;
    }

    public void handleTouch(MotionEvent event) {
        if (!enabled) {
            return;
        }
        gestureDetector.onTouchEvent(event);
    }

    public void setMinVelocity(int minVelocity) {
        this.minVelocity = minVelocity;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        swipeCallback.onDoubleTap();
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2,
                           float velocityX, float velocityY) {
        float absDistanceX = Math.abs(event1.getX() - event2.getX());
        float absDistanceY = Math.abs(event1.getY() - event2.getY());

        // A fling longer than maxDistance on either axis is ignored entirely, even if the other
        // axis qualifies.
        if (absDistanceX > maxDistance || absDistanceY > maxDistance) {
            return false;
        }

        velocityX = Math.abs(velocityX);
        velocityY = Math.abs(velocityY);

        // Horizontal is checked first, so a fling that passes both tests reports Left or Right.
        // For example, moving from (400,500) to (200,520) at 800 px/s gives dx 200 > 150 and
        // reports Left, because the start x is larger.
        if (velocityX > minVelocity && absDistanceX > minDistance) {
            if (event1.getX() > event2.getX()) {
                swipeCallback.onSwipe(SwipeDirection.Left);
            } else {
                swipeCallback.onSwipe(SwipeDirection.Right);
            }
            return true;
        } else if (velocityY > minVelocity && absDistanceY > minDistance) {
            // Screen y grows downward, so a larger start y means the finger moved up.
            if (event1.getY() > event2.getY()) {
                swipeCallback.onSwipe(SwipeDirection.UP);
            } else {
                swipeCallback.onSwipe(SwipeDirection.Down);
            }
            return true;
        }
        return false;
    }
}
