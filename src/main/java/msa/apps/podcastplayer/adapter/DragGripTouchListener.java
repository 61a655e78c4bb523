/*
 * Watches touches on a row's drag grip. On ACTION_DOWN (masked action 0) it calls the adapter's
 * touchListener.onItemDismiss with the row's holder. It returns false, so the touch is not
 * consumed and the grip's other handling still runs.
 */
package msa.apps.podcastplayer.adapter;

import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;

class DragGripTouchListener
        implements View.OnTouchListener {
    final EpisodeListAdapter3 adapter;
    final EpisodeViewHolder2 holder;

    DragGripTouchListener(EpisodeListAdapter3 adapter, EpisodeViewHolder2 holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    public boolean onTouch(View view, MotionEvent event) {
        if ((MotionEventCompat.getActionMasked(event) == 0) && (this.adapter.touchListener != null)) {
            this.adapter.touchListener.onItemDismiss(this.holder);
        }
        return false;
    }
}
