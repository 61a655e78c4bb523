/*
 * Builds and fills the rows of the podcast list. The view type from getItemViewType chooses
 * between the bookmark and the podcast row layout. bindItem fills the shared title, author, date,
 * artwork and index or checkbox views, then the parts specific to each row kind: two count badges
 * with refresh buttons for subscriptions, or a subscribed badge and one action button otherwise.
 * Click listeners created on each bind carry the row position to dispatchSwipeAction.
 */
package msa.apps.podcastplayer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.itunes.PodcastGenre;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.ArtworkSize;
import msa.apps.podcastplayer.imageloader.ImageLoaderBuilder;
import msa.apps.podcastplayer.model.FeedUpdateManager;
import msa.apps.podcastplayer.model.Podcast;

public class PodcastListAdapter extends BasePodcastAdapter {

    public PodcastListAdapter(Context context, SearchCallback searchCallback, LoadStateListener loadListener) {
        super(context, searchCallback, loadListener);
        this.context = context;
        this.searchCallback = searchCallback;
        this.loadListener = loadListener;
        this.items = null;
        loadingText = context.getString(R.string.loading);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder podcastHolder = (ItemViewHolder) holder;
        bindItem(podcastHolder, position);
    }

    /**
     * View type 0 inflates bookmark_row_item into a BookmarkViewHolder; any other type inflates
     * podcast_row_item into a PodcastViewHolder.
     */
    public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        int layoutId = viewType == 0 ? R.layout.bookmark_row_item : R.layout.podcast_row_item;
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        ItemViewHolder holder = null;
        if (viewType == 0) {
            holder = new BookmarkViewHolder(view);
        } else {
            holder = new PodcastViewHolder(view);
        }
        return holder;
    }

    /**
     * Does nothing when no list is loaded or the row is null. The casts below follow the adapter's
     * current listType, so the holder must have been created for that same type; getItemViewType
     * also derives the type from listType.
     */
    public void bindItem(ItemViewHolder viewHolder, final int position) {
        if (items == null)
            return;

        Podcast item = (Podcast) items.get(position);
        if (item == null)
            return;

        viewHolder.titleView.setText(item.getTitle());
        if (item.getAuthor() != null) {
            viewHolder.subtitleView.setText(item.getAuthor());
        } else {
            // A missing author shows "--", so a recycled row does not keep another podcast's
            // author.
            viewHolder.subtitleView.setText("--");
        }

        viewHolder.dateView.setText(item.getLastEpisodeDateText());
        viewHolder.dateView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        int badgeCount = 0;
        if (listType != PodcastGenre.Podcast_Bookmark) {
            PodcastViewHolder podcastHolder = (PodcastViewHolder) viewHolder;

            // Set by markSubscribed when the podcast matches a subscribed URL.
            if (item.isChanged()) {
                podcastHolder.badgeView.setVisibility(View.VISIBLE);
            } else {
                podcastHolder.badgeView.setVisibility(View.GONE);
            }
        }

        if (listType == PodcastGenre.Podcast_Bookmark) {
            BookmarkViewHolder bookmarkHolder = (BookmarkViewHolder) viewHolder;

            // Counts up to 100 show padded, e.g. 7 shows " 7 ", larger counts show " 100+ ", and
            // zero or less hides the badge.
            badgeCount = FeedUpdateManager.Instance.getItemCount(item.getDisplayName());
            if (badgeCount > 0) {
                if (badgeCount <= 100) {
                    bookmarkHolder.countView.setText(" " + badgeCount + " ");
                } else {
                    bookmarkHolder.countView.setText(" 100+ ");
                }

                bookmarkHolder.countView.setVisibility(View.VISIBLE);
            } else {
                bookmarkHolder.countView.setVisibility(View.GONE);
            }

            // The unplayed count follows the same display rule.
            badgeCount = item.getUnplayedCount();
            if (badgeCount > 0) {
                if (badgeCount <= 100) {
                    bookmarkHolder.unplayedCountView.setText(" " + badgeCount + " ");
                } else {
                    bookmarkHolder.unplayedCountView.setText(" 100+ ");
                }

                bookmarkHolder.unplayedCountView.setVisibility(View.VISIBLE);
            } else {
                bookmarkHolder.unplayedCountView.setVisibility(View.GONE);
            }
        }

        // Both views carry the bound podcast under the list_row key; a recycled row has it
        // overwritten here.
        viewHolder.rowView.setTag(R.id.list_row, item);
        viewHolder.swipeLayout.setTag(R.id.list_row, item);

        // Either flag turns the row from swipe mode into checkbox mode
        if (!AppSettings.getShowAdsFlag() && !AppSettings.getShowPlayerFlag()) {
            viewHolder.swipeLayout.setSwipeEnabled(true);
            viewHolder.checkBox.setVisibility(View.GONE);
            viewHolder.indexView.setVisibility(View.VISIBLE);
            // The index is one-based, so position 0 shows "1".
            viewHolder.indexView.setText(String.valueOf(position + 1));
        } else {
            // In checkbox mode swiping is off and the checkbox replaces the index.
            viewHolder.swipeLayout.setSwipeEnabled(false);
            viewHolder.indexView.setVisibility(View.GONE);
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            // The checkbox mirrors itemCache, which refillCache fills or clears.
            viewHolder.checkBox.setChecked(itemCache.contains(item));
        }

        String artwork = item.getTitleOrSubtitle();

        ImageLoaderBuilder.create(context)
                .setPlaceholder(ArtworkSize.ListThumbnailArtwork.getResId())
                .setUrl(artwork)
                .build().load(viewHolder.artworkView);

        if (listType == PodcastGenre.Podcast_Bookmark) {
            BookmarkViewHolder bookmarkHolder = (BookmarkViewHolder) viewHolder;

            // New listeners are made on each bind so that they capture this row's current
            // position.
            bookmarkHolder.primaryButton.setOnClickListener(new BookmarkPrimaryClickListener(this, bookmarkHolder, position));
            bookmarkHolder.secondaryButton.setOnClickListener(new BookmarkSecondaryClickListener(this, bookmarkHolder, position));

            // isEnabled is true after a bookmark fetch. Then the secondary button shows and the
            // primary button is red with the refresh label. When it is false, only the primary
            // button shows, green, with the rss_refresh_all label.
            if (isEnabled()) {
                bookmarkHolder.secondaryButton.setVisibility(View.VISIBLE);
                bookmarkHolder.primaryButton.setBackgroundResource(R.drawable.red_button);
                bookmarkHolder.actionLabel.setText(R.string.refresh);
                bookmarkHolder.actionLabel.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_refresh, 0, 0);
            } else {
                bookmarkHolder.secondaryButton.setVisibility(View.GONE);
                bookmarkHolder.primaryButton.setBackgroundResource(R.drawable.green_button);
                bookmarkHolder.actionLabel.setText(R.string.rss_refresh_all);
                bookmarkHolder.actionLabel.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_rss_refresh_24dp, 0, 0);
            }
        } else {
            PodcastViewHolder podcastHolder = (PodcastViewHolder) viewHolder;
            podcastHolder.actionButton.setOnClickListener(new ActionClickListener2(this, podcastHolder, position));
        }

        setupSwipeLayout(R.id.bottom_wrapper, R.id.ddpager, viewHolder.swipeLayout, position);
        mItemManger.bindView(viewHolder.itemView, position);
    }
}
