/*
 * Receives a long press on a row; its return value says whether the press was consumed.
 */
package msa.apps.podcastplayer.adapter;

import android.view.View;

public abstract interface OnItemLongClickCallback {
    public abstract boolean onItemLongClick(View view, int position);
}
