/*
 * Receives a click on a list row along with the row's adapter position.
 */
package msa.apps.podcastplayer.adapter;

import android.view.View;

public abstract interface OnItemClickCallback {
    public abstract void onItemClick(View view, int position);
}
