/*
 * Shows podcasts in a grid with two cell layouts: view type 0 inflates the detail cell with a
 * DetailHolder, and any other type inflates the artwork cell with an ArtworkHolder. bindHolder
 * fills each Podcast's title, author and artwork, then the parts that depend on listType. Bookmark
 * lists show episode and unplayed counts with play and delete buttons; other lists show a change
 * badge and an extra action button. setItemSize sets the square size that artwork and action views
 * take on later binds.
 */
package msa.apps.podcastplayer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.ArtworkSize;
import msa.apps.podcastplayer.imageloader.ImageLoaderBuilder;
import msa.apps.podcastplayer.model.FeedUpdateManager;
import msa.apps.podcastplayer.model.Podcast;
import msa.apps.podcastplayer.itunes.PodcastGenre;

public class GridEpisodeAdapter extends BasePodcastAdapter {
    private int itemSize = 0;
    private int spacing = 0;
    private RelativeLayout.LayoutParams itemLayoutParams;

    /**
     * Fields the base constructor received are set again here; items starts null, so bindHolder
     * draws nothing until items are provided.
     */
    public GridEpisodeAdapter(Context context2, SearchCallback searchCallback2, LoadStateListener loadStateListener) {
        super(context2, searchCallback2, loadStateListener);
        this.context = context2;
        this.searchCallback = searchCallback2;
        this.loadListener = loadStateListener;
        this.items = null;
        this.loadingText = context2.getString(R.string.loading_three_dots);
    }

    public SwipeItemHolder createHolder(ViewGroup parent, int viewType) {
        // View type 0 gets the detail layout and holder; any other value gets the artwork layout
        // and holder.
        int layoutId = viewType == 0 ? R.layout.listitem_grid_detailview : R.layout.listitem_grid_artworkview;
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return viewType == 0 ? new DetailHolder(v) : new ArtworkHolder(v);
    }

    public void bindHolder(SwipeItemHolder holder, int position) {
        if (this.items != null) {
            Podcast item = (Podcast) this.items.get(position);
            if (item != null) {
                holder.titleView.setText(item.getTitle());
                if (item.getAuthor() != null) {
                    holder.subtitleView.setText(item.getAuthor());
                } else {
                    holder.subtitleView.setText("--");
                }
                // The casts follow listType, not the holder's view type, so the two must agree:
                // binding a DetailHolder while listType is not Podcast_Bookmark throws
                // ClassCastException.
                if (this.listType != PodcastGenre.Podcast_Bookmark) {
                    ArtworkHolder h = (ArtworkHolder) holder;
                    if (item.isChanged()) {
                        h.thumbnailView.setVisibility(View.VISIBLE);
                    } else {
                        h.thumbnailView.setVisibility(View.GONE);
                    }
                }
                if (this.listType == PodcastGenre.Podcast_Bookmark) {
                    DetailHolder detailHolder = (DetailHolder) holder;
                    // Counts are padded with spaces and capped, so 7 shows " 7 " and 250 shows "
                    // 100+ "; zero or a negative count hides the badge.
                    int itemsCount = FeedUpdateManager.Instance.getItemCount(item.getDisplayName());
                    if (itemsCount > 0) {
                        if (itemsCount <= 100) {
                            detailHolder.primaryTextView.setText(" " + itemsCount + " ");
                        } else {
                            detailHolder.primaryTextView.setText(" 100+ ");
                        }
                        detailHolder.primaryTextView.setVisibility(View.VISIBLE);
                    } else {
                        detailHolder.primaryTextView.setVisibility(View.GONE);
                    }
                    int unPlayedCount = item.getUnplayedCount();
                    if (unPlayedCount > 0) {
                        if (unPlayedCount <= 100) {
                            detailHolder.secondaryTextView.setText(" " + unPlayedCount + " ");
                        } else {
                            detailHolder.secondaryTextView.setText(" 100+ ");
                        }
                        detailHolder.secondaryTextView.setVisibility(View.VISIBLE);
                    } else {
                        detailHolder.secondaryTextView.setVisibility(View.GONE);
                    }
                }
                // The bound Podcast is stored on the left action view under the list_row key.
                holder.leftActionView.setTag(R.id.list_row, item);

                // Either flag turns on selection mode: swiping is off and the checkbox is checked
                // when itemCache contains this podcast.
                if (AppSettings.getShowAdsFlag() || AppSettings.getShowPlayerFlag()) {
                    holder.swipeLayout.setSwipeEnabled(false);
                    holder.selectCheckBox.setVisibility(View.VISIBLE);
                    holder.selectCheckBox.setChecked(itemCache.contains(item));
                } else {
                    holder.swipeLayout.setSwipeEnabled(true);
                    holder.selectCheckBox.setVisibility(View.GONE);
                }

                // Until setItemSize runs, itemLayoutParams is null and the artwork keeps its
                // layout size. Afterwards, params are replaced only when the width differs from
                // itemSize.
                if (holder.artworkView.getLayoutParams().width != itemSize && this.itemLayoutParams != null) {
                    holder.artworkView.setLayoutParams(this.itemLayoutParams);
                }

                // These views are optional in the cell layouts, so they are null-checked, and
                // their existing params are resized in place.
                if (holder.rightActionView != null &&
                        holder.rightActionView.getLayoutParams().height != itemSize) {
                    holder.rightActionView.getLayoutParams().height = itemSize;
                }

                if (holder.bottomView != null &&
                        holder.bottomView.getLayoutParams().height != itemSize) {
                    holder.bottomView.getLayoutParams().height = itemSize;
                }

                // The podcast's getTitleOrSubtitle value is used as the artwork url.
                String imageUrl = item.getTitleOrSubtitle();

                ImageLoaderBuilder.create(this.context)
                        .setPlaceholder(ArtworkSize.GridThumbnailArtwork.getResId())
                        .setUrl(imageUrl)
                        .build()
                        .load(holder.artworkView);


                if (this.listType == PodcastGenre.Podcast_Bookmark) {
                    DetailHolder detailHolder = (DetailHolder) holder;
                    detailHolder.playView.setOnClickListener(new ContentClickListener(this, detailHolder, position));
                    detailHolder.deleteView.setOnClickListener(new ActionClickListener(this, detailHolder, position));

                    // When isEnabled is true, the delete button is shown and the play button is
                    // labeled to close the episode list; otherwise delete is hidden and the label
                    // offers to show the list.
                    if (this.isEnabled()) {
                        detailHolder.deleteView.setVisibility(View.VISIBLE);
                        detailHolder.playView.setBackgroundResource(R.drawable.border_accent_color_08);
                        detailHolder.durationView.setText(R.string.close_episode_list);
                        detailHolder.durationView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_close_circle_white_24px, 0, 0);
                    } else {
                        detailHolder.deleteView.setVisibility(View.GONE);
                        detailHolder.playView.setBackgroundResource(R.drawable.border_main_font_color);
                        detailHolder.durationView.setText(R.string.show_episode_list);
                        detailHolder.durationView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_open_in_new_white_24px, 0, 0);
                    }
                } else {
                    ArtworkHolder detailHolder = (ArtworkHolder) holder;
                    // The listener gets the position at bind time, so it needs a rebind after the
                    // item moves.
                    detailHolder.actionView.setOnClickListener(new ExtraClickListener(this, detailHolder, position));
                }
                setupSwipeLayout(R.id.bottom_wrapper, R.id.rowView, holder.swipeLayout, position);
                mItemManger.bindView(holder.itemView, position);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SwipeItemHolder) holder, position);
    }

    public void reload(int spacing2) {
        this.spacing = spacing2;
    }

    /**
     * Does nothing for an unchanged size. Otherwise it builds square params of the new size and
     * redraws all cells; an exception from the refresh is printed and swallowed, and the new size
     * still applies on the next bind.
     */
    public void setItemSize(int size) {
        if (size != this.itemSize) {
            this.itemSize = size;
            this.itemLayoutParams = new RelativeLayout.LayoutParams(this.itemSize, this.itemSize);
            try {
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
