/*
 * View holder for a section header row; it looks up the header text view once at construction so
 * that binding can set the title directly.
 */
package msa.apps.podcastplayer.adapter;

import android.view.View;
import android.widget.TextView;

import msa.apps.podcastplayer.R;

public class HeaderViewHolder extends BaseViewHolder {
    public TextView titleView;

    public HeaderViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView
                .findViewById(R.id.header_text);
    }
}
