/*
 * Binds a list of episodes to swipeable rows that show title, author, date, a media type icon, a
 * progress pie, artwork and four action targets. Episodes are copied into an internal list on
 * construction and on setEpisodes. Static fields hold state shared by every instance: the key of
 * the row shown as playing, the selection set, and a key-to-progress map that putProgress fills
 * and that both the constructor and setFilterText empty. Each click listener set during binding
 * forwards its row and the tapped view to dispatchSwipeAction.
 */
package msa.apps.podcastplayer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.adapter.selection.CheckedEpisodeSet;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.ArtworkSize;
import msa.apps.podcastplayer.feed.MediaType;
import msa.apps.podcastplayer.imageloader.ImageLoaderBuilder;
import msa.apps.podcastplayer.model2.HtmlEpisodeExporter;
import msa.apps.podcastplayer.model2.PodcastItem;
import msa.apps.podcastplayer.player.PlaybackController2;
import msa.apps.podcastplayer.utility.Logger;

/**
 * List adapter for episode rows with swipe actions
 */
public class EpisodeListAdapter2 extends SwipeListAdapter {
    /**
     * Compared case-insensitively with each episode key during binding; null means no row is shown
     * as playing.
     */
    private static String searchFilter;
    /**
     * Static, so checked keys outlive any single adapter and are seen by every instance.
     */
    private static CheckedEpisodeSet selectionStore = new CheckedEpisodeSet();
    /**
     * Maps episode keys to boxed ints; because it is static, clearing it in any constructor drops
     * stored progress for every instance.
     */
    private static HashMap progressByEpisode = new HashMap();
    private static String separator = " " + (char) 0x2022 + " ";
    /**
     * Private copy of the caller's list; final, so it is refilled in place and never replaced.
     */
    private final List episodes = new LinkedList();
    private Context context;

    public EpisodeListAdapter2(Context context, List episodes) {
        this.context = context;
        this.episodes.clear();
        if (episodes != null) {
            this.episodes.addAll(episodes);
        }
        this.progressByEpisode.clear();
    }

    /**
     * Returns the stored progress of the episode, or the episode's own value if none is stored
     *
     * @param episode Episode
     * @return Progress
     */
    private int getProgress(PodcastItem episode) {
        // Stays 0 if getKey or getSizeBytes throws, and is then what the method returns.
        int progress = 0;

        try {
            String key = episode.getKey();

            // Fallback when nothing is stored for the key: with no entry the size value is
            // returned, while a stored 42 returns 42.
            progress = episode.getSizeBytes();

            if (progressByEpisode.get(key) == null) {
                return progress;
            }

            // The stored Object is cast to Integer and unboxed; a non-Integer value throws, is
            // caught, and the size value is returned.
            int percentage = (int) progressByEpisode.get(key);
            return percentage;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return progress;
    }

    /**
     * Sets the key of the episode that is marked as playing
     * @param text
     */
    public static void setFilterText(String text) {
        searchFilter = text;

        // Drop all stored progress values
        progressByEpisode.clear();
    }

    /**
     * Stores the progress of an episode
     *
     * @param key      Episode id
     * @param progress Current progress
     */
    public static void putProgress(String key, int progress) {
        // Overwrites any earlier value for the same key; getProgress picks it up the next time
        // that row is bound.
        progressByEpisode.put(key, progress);
    }

    public static CheckedEpisodeSet getSelectionStore() {
        return selectionStore;
    }

    @Override
    public int getItemCount() {
        return episodes.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so an episode's id changes when rows ahead of it are added or
        // removed.
        return position;
    }

    /**
     * Returns the keys of the episodes at the given positions, skipping -1
     */
    public Collection getEpisodeIds(int... hiddenPositions) {
        // Returns null, not an empty collection, when no positions are given, so callers must
        // check for it.
        if ((hiddenPositions == null) || (hiddenPositions.length == 0)) {
            return null;
        }

        Collection episodeIds = new LinkedList();
        // Each position must be in range and its element an HtmlEpisodeExporter, or get or the
        // cast throws; for example positions 2, -1, 0 yield the keys of rows 2 and 0 in that
        // order.
        for (int position : hiddenPositions) {
            if (position == -1) {
                continue;
            }
            episodeIds.add(((HtmlEpisodeExporter) episodes.get(position)).getKey());
        }
        return episodeIds;
    }

    public EpisodeRowViewHolder createEpisodeViewHolder(ViewGroup viewGroup, int position) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.episode_item_list, viewGroup, false);
        return new EpisodeRowViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Holders must come from createEpisodeViewHolder, or the cast throws.
        bindEpisodeItem((EpisodeRowViewHolder) viewHolder, position);
    }

    public void setEpisodes(List episodes) {
        // Clearing first means a null argument leaves the list empty.
        this.episodes.clear();
        if (episodes != null) {
            this.episodes.addAll(episodes);
        }
    }

    public void bindEpisodeItem(EpisodeRowViewHolder holder, int position) {
        HtmlEpisodeExporter episode;

        try {
            // An out-of-range position is logged and the holder keeps whatever it showed before.
            episode = (HtmlEpisodeExporter) episodes.get(position);
        } catch (Exception e) {
            Logger.info("getView Exception:" + e.toString());
            return;
        }

        if (episode == null) {
            return;
        }

        // Remember the position of this episode
        putPosition(episode.getKey(), position);

        boolean isPlaying = false;
        try {
            // Mark the episode that is set as playing
            isPlaying = searchFilter != null && searchFilter.equalsIgnoreCase(episode.getKey());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isPlaying) {
            // Current player
            holder.loaderAnimation.setVisibility(View.VISIBLE);

            // On the playing row the loader stays visible only while the player instance exists
            // and reports active playback; otherwise it is hidden.
            boolean ready = false;
            PlaybackController2 player = PlaybackController2.getInstance();
            if (player != null) {
                ready = player.isActivelyPlaying();
            }

            if (ready) {
                holder.loaderAnimation.setVisibility(View.VISIBLE);
            } else {
                holder.loaderAnimation.setVisibility(View.GONE);
            }
        } else {
            // Non-playing rows hide the loader so a recycled holder does not keep showing it.
            holder.loaderAnimation.setVisibility(View.INVISIBLE);
            holder.loaderAnimation.setVisibility(View.GONE);
        }

        // Selection mode shows check boxes instead of swipe actions
        if (AppSettings.getHidePlayerFlag()) {
            holder.swipeLayout.setSwipeEnabled(false);
            holder.checkBox.setVisibility(View.VISIBLE);
            // Set on every bind because holders are recycled; otherwise a reused row would keep
            // the previous episode's check state.
            holder.checkBox.setChecked(selectionStore.isChecked(episode.getKey()));
        } else {
            holder.swipeLayout.setSwipeEnabled(true);
            holder.checkBox.setVisibility(View.GONE);
        }

        // Tag the row views with the episode key
        holder.contentContainer.setTag(episode.getKey());
        holder.swipeLayout.setTag(episode.getKey());

        holder.titleText.setText(episode.getTitle());

        // Author and date
        holder.subtitleText.setText(episode.getAuthor());
        holder.dateText.setText(episode.getDate());

        String subtitle = episode.getSubtitle();

        MediaType type = episode.getMediaType();
        // Show the media type icon next to the subtitle
        if (type == MediaType.AUDIO) {
            holder.typeIcon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.audio_bg_green, 0, 0, 0);
        } else if (type == MediaType.VIDEO) {
            holder.typeIcon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.video_bg_blue, 0, 0, 0);
        } else {
            // Clearing the drawable matters for recycled rows that last showed an audio or video
            // icon.
            holder.typeIcon.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // The padding is in pixels, the unit setCompoundDrawablePadding takes.
        holder.typeIcon.setCompoundDrawablePadding(4);
        holder.typeIcon.setText(subtitle);

        int progress = getProgress(episode);
        holder.progressPie.setProgress(progress);
        // For progress 42 the text reads 42%; the doubled % in the format string is a literal
        // percent sign.
        holder.progressText.setText(String.format("%s%%", progress));

        // The artwork setting is passed through to choose which image URL the episode returns.
        String artworkText = episode.getImageUrl(AppSettings.getDisplayEpisodeArtwork());
        ImageLoaderBuilder.create(context)
                .setPlaceholder(ArtworkSize.ListThumbnailArtwork.getResId())
                .setUrl(artworkText)
                .build()
                .load(holder.artworkView);

        // Swipe actions
        holder.playButton.setOnClickListener(new FirstActionClickListener(this, holder, position));
        // Like the play listener above, each listener captures this bind's position, and a later
        // bind replaces it with a new one for the new position.
        holder.downloadButton.setOnClickListener(new SecondActionClickListener(this, holder, position));
        holder.itemContainer.setOnClickListener(new ThirdActionClickListener(this, holder, position));
        holder.removeButton.setOnClickListener(new FourthActionClickListener(this, holder, position));

        // Set up the swipe layout of the row
        setupSwipeLayout(R.id.swipe_layout_one, R.id.no_border_gap_swipe_surface_view, holder.swipeLayout, position);

        mItemManger.bindView(holder.itemView, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createEpisodeViewHolder(viewGroup, i);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row returns the same value.
        return R.id.swipe_layout;   // id of the row's swipe layout
    }

    public String getTitleSummary() {
        // Builds one HTML page from the whole internal episode list, not only the rows on screen.
        return HtmlEpisodeExporter.buildHtmlPage(context, episodes);
    }

    public HtmlEpisodeExporter getEpisode(int position) {
        // Unlike bindEpisodeItem, an out-of-range position is not caught here and throws from get.
        if (episodes == null) {
            return null;
        } else {
            return (HtmlEpisodeExporter) episodes.get(position);
        }
    }
}
