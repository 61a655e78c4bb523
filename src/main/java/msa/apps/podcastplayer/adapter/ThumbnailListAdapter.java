/*
 * A variant of the episode list adapter that binds each row through the parent's bindEpisodeView,
 * then hides the artwork or loads it itself, depending on the resume flag from AppSettings.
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

public class ThumbnailListAdapter extends EpisodeListAdapter {
    public ThumbnailListAdapter(Context context, List items) {
        super(context, items);
        this.showDescription = true;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((EpisodeViewHolder) holder, position);
    }

    /**
     * Overridden with an empty body, so calls to loadThumbnail load nothing; this class loads
     * artwork in bindHolder.
     */
    @Override
    protected void loadThumbnail(ImageView artworkView, String url) {
    }

    @Override
    public void bindHolder(EpisodeViewHolder holder, int position) {
        // The same resume flag is passed to bindEpisodeView and, read again below, decides whether
        // the artwork is hidden.
        MediaItem item = bindEpisodeView(holder, position, AppSettings.getResumeFlag());
        if (AppSettings.getResumeFlag()) {
            holder.artworkView.setVisibility(View.GONE);
        } else {
            holder.artworkView.setVisibility(View.VISIBLE);
            // With no item, the artwork stays visible but nothing new is loaded into it.
            if (item == null) {
                return;
            }
            String url = item.getDescriptionOrCover(AppSettings.getDisplayEpisodeArtwork());
            // The URL comes from the item, based on the episode-artwork display setting, with the
            // list thumbnail placeholder shown while it loads.
            ImageLoaderBuilder.create(this.context)
                    .setPlaceholder(ArtworkSize.ListThumbnailArtwork.getResId())
                    .setUrl(url).build().load(holder.artworkView);
        }
    }
}
