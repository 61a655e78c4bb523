/*
 * Episode list adapter variant that turns on the inherited showDescription flag and loads artwork
 * in its own bindHolder instead of through the inherited thumbnail hook. The shared episode
 * binding runs first. The notification setting then decides whether the artwork view is hidden or
 * filled from the episode's description-or-cover value.
 */
package msa.apps.podcastplayer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.ArtworkSize;
import msa.apps.podcastplayer.imageloader.ImageLoaderBuilder;
import msa.apps.podcastplayer.model2.MediaItem;

public class ArtworkListAdapter extends EpisodeListAdapter {
    public ArtworkListAdapter(Context context, List objects) {
        super(context, objects);
        this.showDescription = true;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Every holder given to this adapter must be an EpisodeViewHolder, or the cast throws.
        bindHolder((EpisodeViewHolder) viewHolder, position);
    }

    /**
     * Left empty, so any inherited call to load a thumbnail loads nothing here; artwork is loaded
     * in bindHolder instead.
     */
    @Override
    protected void loadThumbnail(ImageView imageView, String location) {
    }

    @Override
    public void bindHolder(EpisodeViewHolder holder, int position) {
        MediaItem episode = bindEpisodeView(holder, position, AppSettings.getAllowNotification());

        if (AppSettings.getAllowNotification()) {
            holder.artworkView.setVisibility(View.GONE);
        } else {
            holder.artworkView.setVisibility(View.VISIBLE);
            // A null episode still leaves the artwork view visible but starts no image load.
            if (episode == null) return;
            String artworkText = episode.getDescriptionOrCover(AppSettings.getDisplayEpisodeArtwork());
            ImageLoaderBuilder.create(context)
                    .setPlaceholder(ArtworkSize.ListThumbnailArtwork.getResId())
                    .setUrl(artworkText)
                    .build()
                    .load(holder.artworkView);
        }
    }

}
