/*
 * Shows podcast rows from a database cursor in a RecyclerView, each with a checkbox. For each row,
 * bindViewHolder turns the cursor into a Podcast, tags the row view with the display name and
 * ticks the checkbox when that name is in the checked set. loadCheckedItems fills that set from
 * the cursor, and callers read it through getCheckedItems.
 */
package msa.apps.podcastplayer.app;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import msa.apps.podcastplayer.adapter.CursorItemAdapter;
import msa.apps.podcastplayer.adapter.selection.CheckedEpisodeSet;
import msa.apps.podcastplayer.changelog.ArtworkSize;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.imageloader.ImageLoaderBuilder;
import msa.apps.podcastplayer.model.Podcast;

public class PodcastListAdapter extends CursorItemAdapter {
    private Context context2;
    private CheckedEpisodeSet checkedItems = new CheckedEpisodeSet();

    public PodcastListAdapter(Context context, Cursor c) {
        super(context, c);
        context2 = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Cursor item) {
        // The cast assumes every holder came from inflateViewHolder.
        bindViewHolder((PodcastViewHolder) holder, item);
    }

    public PodcastViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new PodcastViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.podcast_listitem,
                parent, false));
    }

    public void bindViewHolder(PodcastViewHolder holder, Cursor cursor) {
        Podcast podcast;
        try {
            podcast = DatabaseManager.INSTANCE.podDb.cursorToPodcast(cursor);
        } catch (Exception e) {
            // If the conversion fails, the holder is left untouched, still showing whatever it was
            // last bound to.
            return;
        }
        // The display name is the row's key: the same string is stored as the view tag and looked
        // up in checkedItems.
        holder.itemView.setTag(podcast.getDisplayName());
        holder.checkBox.setChecked(checkedItems.contains(podcast.getDisplayName()));
        holder.titleView.setText(podcast.getTitle());
        if (podcast.getAuthor() != null) {
            holder.subtitleView.setText(podcast.getAuthor());
        } else {
            // A podcast without an author shows "--" in place of the subtitle.
            holder.subtitleView.setText("--");
        }
        ImageLoaderBuilder.create(context2)
                .setPlaceholder(ArtworkSize.ListThumbnailArtwork.getResId())
                .setUrl(podcast.getTitleOrSubtitle())
                .build()
                .load(holder.artworkView);
    }

    public CheckedEpisodeSet getCheckedItems() {
        return checkedItems;
    }

    public void loadCheckedItems() {
        Cursor cursor = getCursor();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Adds this column's value for every row without clearing entries already in the
                // set; a null or empty cursor adds nothing. The cursor is left past its last row.
                checkedItems.add(cursor.getString(36));
            } while (cursor.moveToNext());
        }
    }
}
