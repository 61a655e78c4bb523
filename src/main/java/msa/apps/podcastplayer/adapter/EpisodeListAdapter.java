/*
 * Binds a list of MediaItem episodes to swipeable RecyclerView rows. setItems copies the given
 * items and clears the static override maps and the rendered-key set. onBindViewHolder goes
 * through bindHolder into bindEpisodeView, which reads the item and any position or progress
 * override, then sets icons, bars, pies, colours, tags and listeners on an EpisodeViewHolder. The
 * override maps, rendered keys and checked set are static, so all adapter instances share them,
 * and any instance's setItems clears the first three.
 */
package msa.apps.podcastplayer.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.adapter.selection.CheckedEpisodeSet;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.ArtworkSize;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.feed.MediaType;
import msa.apps.podcastplayer.imageloader.ImageLoaderBuilder;
import msa.apps.podcastplayer.model.AutoDownloadMode;
import msa.apps.podcastplayer.model2.MediaItem;
import msa.apps.podcastplayer.model2.PodcastItem;
import msa.apps.podcastplayer.ui.htmltextview.HtmlLoadMode;
import msa.apps.podcastplayer.utility.Logger;

public class EpisodeListAdapter extends SwipeListAdapter {
    /**
     * Episode id to overridden position, cleared when the items are replaced.
     */
    protected static HashMap positionOverrides = new HashMap();

    /**
     * Episode id to overridden progress, cleared when the items are replaced.
     */
    protected static HashMap progressOverrides = new HashMap();

    /**
     * Holds the uuid of each episode bound since the last setItems and answers isRendered; because
     * it is static, it also reflects rows bound by other adapter instances.
     */
    protected static Set renderedKeys = new HashSet();
    /**
     * Shared selection state that checkbox rows read; setItems does not clear it, so checked
     * episodes survive a list replacement.
     */
    protected static CheckedEpisodeSet checkedEpisodes = new CheckedEpisodeSet();

    /**
     * The value is stored as a boxed Integer keyed by uuid, and getOverriddenPosition prefers it
     * to the item's playback state until setItems runs.
     */
    public static void putPositionOverride(String pid, int position) {
        positionOverrides.put(pid, position);
    }

    /**
     * getOverriddenProgress prefers this value to the item's getSizeBytes, and bindEpisodeView
     * shows the result as the download percentage.
     */
    public static void putProgressOverride(String pid, int progress) {
        progressOverrides.put(pid, progress);
    }

    public static boolean isRendered(String key) {
        return renderedKeys.contains(key);
    }

    public static CheckedEpisodeSet getCheckedEpisodes() {
        return checkedEpisodes;
    }

    protected Context context;

    /**
     * Edit mode forces rows to full progress, disables swiping, hides the download controls and
     * loads the thumbnail even when thumbnails are off.
     */
    protected boolean editMode = false;

    /**
     * SYSTEM_DEFAULT defers to AppSettings.getDisplayEpisodeArtwork at bind time, while OFF and ON
     * force thumbnails off or on.
     */
    protected AutoDownloadMode thumbnailMode = AutoDownloadMode.SYSTEM_DEFAULT;
    /**
     * When true, the subtitle line shows the item's artist and takes the same state colour as the
     * other texts.
     */
    protected boolean showDescription = false;

    /**
     * When true, the description view is shown; otherwise it is set to GONE.
     */
    protected boolean showBadge;
    /**
     * The same listener goes on the progress, download, play, delete and more buttons, and each of
     * these views also gets the episode uuid as its tag during binding.
     */
    protected View.OnClickListener clickListener;

    /**
     * A raw list of MediaItem; setItems copies the elements in, so later changes to the caller's
     * list are not seen here.
     */
    private final List items = new LinkedList<>();

    /**
     * A null argument leaves the adapter empty. The clears act on static collections, so they also
     * wipe the overrides and rendered keys recorded for every other adapter.
     */
    public void setItems(List items) {
        this.items.clear();
        if(items != null)
            this.items.addAll(items);
        // Reset all overrides
        renderedKeys.clear();
        progressOverrides.clear();
        positionOverrides.clear();
    }

    public EpisodeListAdapter(Context context, List items) {
        super();
        this.context = context;
        setItems(items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((EpisodeViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Every row reports the same type, so onCreateViewHolder always inflates episode_list_item and
     * onBindViewHolder can safely cast to EpisodeViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return R.id.swipe_type_no_more;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // the row's SwipeLayout, as EpisodeViewHolder finds it
        return R.id.swipe_layout;
    }

    /**
     * Returns the uuids in list order, one per item, with duplicates kept.
     */
    public Collection getEpisodeKeys() {
        List res = new LinkedList<>();
        for (MediaItem item : (List<MediaItem>) items) {
            res.add(item.getUuid());
        }
        return res;
    }

    /**
     * An out-of-range position makes the list throw IndexOutOfBoundsException; bindEpisodeView
     * catches that, and getEpisodeKey avoids it by checking the range first.
     */
    public MediaItem getEpisode(int position) {
        if (items == null)
            return null;
        else
            return (MediaItem) items.get(position);
    }

    /**
     * With three items, positions -1 and 3 both give null instead of throwing.
     */
    public String getEpisodeKey(int position) {
        return (position < 0 || position >= getItemCount()) ? null : getEpisode(position).getUuid();
    }

    /**
     * Starts from getSizeBytes and switches to the override when one exists for the uuid. Any
     * exception, such as a non-Integer value in the map, is printed and the last assigned value is
     * returned; if getUuid itself throws, the result is 0.
     */
    protected int getOverriddenProgress(PodcastItem item) {
        int progress = 0;
        try {
            String key = item.getUuid();
            progress = item.getSizeBytes();
            if (progressOverrides.get(key) != null)
                progress = (Integer) progressOverrides.get(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return progress;
    }

    /**
     * Returns play progress on the 0 to 1000 scale that bindEpisodeView uses: getPlaybackState,
     * replaced by a positionOverrides entry for the key when one exists. On an exception, the
     * value reached so far is returned.
     */
    protected int getOverriddenPosition(MediaItem item, String key) {
        int position = 0;
        try {
            position = item.getPlaybackState();
            if (positionOverrides.get(key) != null)
                position = (Integer) positionOverrides.get(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return position;
    }

    /**
     * Null or empty input gives null rather than an empty collection. NO_POSITION entries are
     * skipped, and any other position must be in range or getEpisode throws. For example,
     * positions 0, NO_POSITION, 2 give the uuids of items 0 and 2.
     */
    public Collection getKeysForPositions(int... positions) {
        if (positions == null || positions.length == 0)
            return null;

        Collection keys = new LinkedList<>();

        for (int i : positions) {
            if (i != RecyclerView.NO_POSITION)
                keys.add(getEpisode(i).getUuid());
        }

        return keys;
    }

    /**
     * The download-over-Wi-Fi setting is passed as show_action_button, so when it is true each row
     * is bound in checkbox mode, with swiping off and the progress container hidden.
     */
    public void bindHolder(EpisodeViewHolder holder, int position) {
        bindEpisodeView(holder, position,
                AppSettings.getDownloadOverWifi());
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself.
     */
    public EpisodeViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.episode_list_item, parent, false);
        return new EpisodeViewHolder(itemView);
    }

    /**
     * Binds one row and returns its item, or null when the item lookup fails. Listeners,
     * description visibility and artwork visibility are set before the lookup, and everything from
     * the tags onward needs the item.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected MediaItem bindEpisodeView(EpisodeViewHolder holder, int position,
                                        boolean show_action_button) {
        boolean show_thumb = false;

        // Only layouts that have a more button get its listener and tag; show_thumb guards every
        // access to moreButton.
        if (holder.moreButton != null)
            show_thumb = true;

        holder.progressContainer.setOnClickListener(clickListener);
        holder.downloadButton.setOnClickListener(clickListener);
        holder.playButton.setOnClickListener(clickListener);
        holder.deleteButton.setOnClickListener(clickListener);
        if (show_thumb)
            holder.moreButton.setOnClickListener(clickListener);

        if (showBadge)
            holder.descriptionView.setVisibility(View.VISIBLE);
        else
            holder.descriptionView.setVisibility(View.GONE);

        // Hidden first so a recycled row does not keep old artwork. loadThumbnail shows it again
        // only for a non-null URL, and in checkbox mode it is never shown.
        holder.artworkView.setVisibility(View.GONE);

        MediaItem item;

        // If the lookup fails, the row is only partly rebound: listeners and visibility are
        // already updated, but tags, texts and progress keep their previous values.
        try {
            item = getEpisode(position);
        } catch (Exception e) {
            Logger.info("getView Exception:" + e.toString());
            return null;
        }
        String key = item.getUuid();


        // Marks the uuid as rendered for isRendered and records its position through putPosition
        // before any view uses the key.
        renderedKeys.add(key);
        putPosition(key, position);

        // only reload the description when the bound episode changed
        boolean animate = TagUtils.setTagIfChanged(holder.actionContainer, key);

        // These are plain tags, separate from the data_hash tag that TagUtils compares, so setting
        // them does not disturb the animate check.
        holder.actionContainer.setTag(key);
        holder.swipeLayout.setTag(key);
        holder.descriptionView.setTag(key);
        holder.progressContainer.setTag(key);
        holder.downloadButton.setTag(key);
        holder.playButton.setTag(key);
        holder.deleteButton.setTag(key);
        if (show_thumb)
            holder.moreButton.setTag(key);

        // Play progress uses a 0 to 1000 scale, where 1000 means done and 1 to 999 means partly
        // played.
        int progress = getOverriddenPosition(item, key);

        // Edit mode and virtual podcasts are forced to 1000 so the row looks finished; YouTube
        // items are forced to 0 whatever their saved state.
        if (editMode || item.isVirtualPodcast()) {
            progress = 1000;
        } else if (item.isYouTube()) {
            progress = 0;
        }


        // In checkbox mode the checked state comes from the shared checkedEpisodes set, and the
        // thumbnail and button icons are left as they were.
        if (show_action_button) {
            holder.swipeLayout.setSwipeEnabled(false);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(checkedEpisodes.isChecked(key));
            holder.progressContainer.setVisibility(View.GONE);
        } else {
            if (editMode || item.isVirtualPodcast()) holder.swipeLayout.setSwipeEnabled(false);
            else
                holder.swipeLayout.setSwipeEnabled(true);
            holder.checkBox.setVisibility(View.GONE);
            holder.progressContainer.setVisibility(View.VISIBLE);


            String thumnailurl = null;

            boolean dispThumbnail = true;

            // Any thumbnailMode value other than these three keeps the default, which shows
            // thumbnails.
            if (thumbnailMode == AutoDownloadMode.SYSTEM_DEFAULT)
                dispThumbnail = AppSettings.getDisplayEpisodeArtwork();
            else if (thumbnailMode == AutoDownloadMode.OFF)
                dispThumbnail = false;
            else if (thumbnailMode == AutoDownloadMode.ON)
                dispThumbnail = true;

            // The thumbnail URL comes from getSummary, and edit mode loads it even when thumbnails
            // are turned off. A null URL keeps the artwork hidden.
            if (dispThumbnail || editMode) thumnailurl = item.getSummary();

            loadThumbnail(holder.artworkView, thumnailurl);

            // INVISIBLE keeps the container's layout space, so the row content does not shift
            // between kinds of item.
            if (editMode || item.isYouTube() || item.isVirtualPodcast()) holder.downloadContainer.setVisibility(View.INVISIBLE);
            else {
                holder.downloadContainer.setVisibility(View.VISIBLE);
                // The icon follows progress: 1000 shows done and 1 to 999 shows pause. Otherwise,
                // a download pending in downloadDb shows cancel and anything else shows pause; for
                // example, progress 0 with a pending download shows cancel.
                if (progress == 1000)
                    holder.downloadButton.setImageResource(R.drawable.ic_done_blue_24);
                else if (progress > 0 && progress < 1000)
                    holder.downloadButton.setImageResource(R.drawable.ic_av_pause_35);
                else if (DatabaseManager.INSTANCE.downloadDb.isPending(key))
                    holder.downloadButton.setImageResource(R.drawable.ic_cancel_35);
                else
                    holder.downloadButton.setImageResource(R.drawable.ic_av_pause_35);
            }
            // The delete button's icon shows whether the episode is a favourite, filled or
            // outlined.
            if (item.isFavorite())
                holder.deleteButton.setImageResource(R.drawable.ic_favorite_cyan_24);
            else
                holder.deleteButton.setImageResource(R.drawable.ic_favorite_border_cyan_24);

            // The play button's icon shows whether the episode is pending in the playlist
            // database.
            if (DatabaseManager.INSTANCE.playlistDb.isPending(key))
                holder.playButton.setImageResource(R.drawable.ic_check_circle_white_24);
            else
                holder.playButton.setImageResource(R.drawable.ic_add_circle_white_24);
        }

        // A finished row resets and hides the bar. Values 1 to 999 show it, while 0 or anything
        // outside the range hides it but is still passed to setProgress.
        if (progress == 1000) {
            holder.downloadProgress.setProgress(0);
            holder.downloadProgress.setVisibility(View.INVISIBLE);
        } else {
            if (progress > 0 && progress < 1000)
                holder.downloadProgress.setVisibility(View.VISIBLE);
            else
                holder.downloadProgress.setVisibility(View.INVISIBLE);
            holder.downloadProgress.setProgress(progress);
        }


        // The download percentage is the item's size value or its progress override.
        int downloadPersent = getOverriddenProgress(item);

        // The comparison is strictly greater: with a threshold of 90, a value of 95 greys the row
        // and 90 does not. Otherwise the colours follow the theme, black on a light theme and
        // light grey on a dark one, and the subtitle is recoloured only while it is shown.
        if (downloadPersent > AppSettings.getMarkAsPlayedThreshold()) {
            holder.titleView.setTextColor(Color.GRAY);
            if (showDescription)
                holder.subtitleView.setTextColor(Color.GRAY);
            holder.descriptionView.setTextColor(Color.GRAY);
            holder.dateView.setTextColor(Color.GRAY);
            holder.durationView.setTextColor(Color.GRAY);
            holder.downloadStatusText.setTextColor(Color.GRAY);
            holder.playStatusText.setTextColor(Color.GRAY);
            holder.tagsView.setTextColor(Color.GRAY);
        } else if (AppSettings.getUiTheme().isLight()) {
            holder.titleView.setTextColor(Color.BLACK);
            if (showDescription)
                holder.subtitleView.setTextColor(Color.BLACK);
            holder.durationView.setTextColor(Color.BLACK);
            holder.descriptionView.setTextColor(Color.BLACK);
            holder.dateView.setTextColor(Color.BLACK);
            holder.downloadStatusText.setTextColor(Color.BLACK);
            holder.playStatusText.setTextColor(Color.BLACK);
            holder.tagsView.setTextColor(Color.BLACK);
        } else {
            holder.titleView.setTextColor(Color.LTGRAY);
            if (showDescription)
                holder.subtitleView.setTextColor(Color.LTGRAY);
            holder.durationView.setTextColor(Color.LTGRAY);
            holder.descriptionView.setTextColor(Color.LTGRAY);
            holder.dateView.setTextColor(Color.LTGRAY);
            holder.downloadStatusText.setTextColor(Color.LTGRAY);
            holder.playStatusText.setTextColor(Color.LTGRAY);
            holder.tagsView.setTextColor(Color.LTGRAY);
        }

        holder.titleView.setText(item.getTitle());


        // The subtitle shows the artist; if that throws, the exception is printed and the subtitle
        // is left as it was.
        if (showDescription) {
            try {
                String description = item.getArtist();
                holder.subtitleView.setText(description);
                holder.subtitleView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder.subtitleView.setVisibility(View.GONE);
        }

        if (animate)
            holder.descriptionView.setHtml(item.getBestDescription(false), HtmlLoadMode.None);

        // durationView receives getDisplayDate, and dateView receives the link URL, with null
        // turned into an empty string.
        holder.durationView.setText(item.getDisplayDate());
        String url = item.getLinkUrl();
        if (url == null)
            url = "";
        MediaType type = item.getMediaType();

        // Audio and video items get a leading icon on dateView; other types clear it so a recycled
        // row loses any old icon.
        if (type == MediaType.AUDIO)
            holder.dateView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_queue_music_black_24, 0, 0, 0);
        else if (type == MediaType.VIDEO)
            holder.dateView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_video_collection_black_24, 0, 0, 0);
        else
            holder.dateView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        // The gap between the icon and the text, in pixels.
        holder.dateView.setCompoundDrawablePadding(8);
        holder.dateView.setText(url);

        // The value is shown as a whole number with a percent sign, so 42 gives 42%.
        holder.downloadPie.setProgress(downloadPersent);
        holder.downloadStatusText.setText(String.format("%s%%", downloadPersent));

        // The value is scaled by 0.1 and shown to one decimal, so 425 gives 42.5%, and the default
        // locale decides the decimal separator. Values outside 0 to 1000 show an empty pie and
        // --%.
        if (progress >= 0 && progress <= 1000) {
            holder.playPie.setProgress(progress);
            holder.playStatusText.setText(String.format("%.1f%%", progress * .1));
        } else {
            holder.playPie.setProgress(0);
            holder.playStatusText.setText("--%");
        }

        // The duration text is shown only when the duration is positive.
        if (item.getDuration() > 0) {
            holder.tagsView.setVisibility(View.VISIBLE);
            holder.tagsView.setText(item.getDurationText());
        } else {
            holder.tagsView.setVisibility(View.GONE);
        }

        // New listeners are created on each bind and capture this holder and position, so a tap
        // reaches dispatchSwipeAction with the position from the latest bind.
        holder.contentView.setOnClickListener(new EpisodeActionClickListener(this, holder, position));
        holder.headerView.setOnClickListener(new EpisodeSecondaryClickListener(this, holder, position));

        setupSwipeLayout(R.id.bottom_wrapper, R.id.layer_left, holder.swipeLayout, position);

        mItemManger.bindView(holder.itemView, position);

        return item;

    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Only stores the flag; rows change when they are next bound.
     */
    public void setEditMode(boolean mode) {
        this.editMode = mode;
    }

    public void setShowBadge(boolean enabled) {
        showBadge = enabled;
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * A null URL leaves the view untouched. Otherwise the view is made visible and shows the
     * list-thumbnail placeholder until the image loads.
     */
    protected void loadThumbnail(ImageView imageView, String url) {
        if (url != null) {
            imageView.setVisibility(View.VISIBLE);
            ImageLoaderBuilder
                    .create(context)
                    .setPlaceholder(ArtworkSize.ListThumbnailArtwork.getResId())
                    .setUrl(url)
                    .build()
                    .load(imageView);
        }
    }

    /**
     * Read at bind time, so the new mode affects rows only as they are next bound.
     */
    public void setThumbnailMode(AutoDownloadMode mode) {
        this.thumbnailMode = mode;
    }
}
