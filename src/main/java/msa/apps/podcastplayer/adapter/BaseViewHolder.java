/*
 * Base RecyclerView holder that adds nothing beyond wrapping the item view.
 */
package msa.apps.podcastplayer.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

	public BaseViewHolder(View v) {
		super(v);
	}

}
