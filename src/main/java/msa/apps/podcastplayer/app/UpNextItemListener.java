/*
 * Dismiss callback handed to the up-next adapter; dismissing a row triggers no action here.
 */
package msa.apps.podcastplayer.app;

import android.support.v7.widget.RecyclerView;

import msa.apps.podcastplayer.adapter.touch.ItemDismissListener;

class UpNextItemListener implements ItemDismissListener {
private final UpNextPageFragment fragment;

UpNextItemListener(UpNextPageFragment fragment) {
this.fragment = fragment;
}

@Override
public void onItemDismiss(RecyclerView.ViewHolder rvh) {
}
}
