/*
 * Holds one podcast tag card and resolves its title, author, notes, tags, thumbnail and check box
 * views by id once, when it is created. The fields are package-private so that TagCursorAdapter,
 * in the same package, can fill them on each bind. An id absent from the inflated layout leaves
 * its field null.
 */
package msa.apps.podcastplayer.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import msa.apps.podcastplayer.R;

public class TagRowViewHolder extends RecyclerView.ViewHolder {
    TextView titleView;
    TextView authorView;
    TextView summaryView;
    TextView tagsView;
    ImageView artworkView;
    CheckBox checkBox;

    public TagRowViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.tvTitle);
        authorView = (TextView) itemView.findViewById(R.id.tvAuthor);
        summaryView = (TextView) itemView.findViewById(R.id.tvNotes);
        tagsView = (TextView) itemView.findViewById(R.id.tvTags);
        artworkView = (ImageView) itemView.findViewById(R.id.thumbImage);
        checkBox = (CheckBox) itemView.findViewById(R.id.cb_selection_checked);
    }
}
