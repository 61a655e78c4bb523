/*
 * Swipe-action handler for the up-next list. The download button and every other action view fall
 * through without doing anything, and a null action view is skipped.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;

import msa.apps.podcastplayer.adapter.SwipeActionListener;

class SwipeChildClickListener implements SwipeActionListener {
private final UpNextPageFragment fragment;

SwipeChildClickListener(UpNextPageFragment fragment) {
this.fragment = fragment;
}

@Override
public void onSwipeAction(SwipeLayout swipeLayout, View actionView, int position) {
if (actionView != null) {
    switch (actionView.getId()) {
        case R.id.btnDownload:
            break;
        default:
            break;
    }
}
}
}
