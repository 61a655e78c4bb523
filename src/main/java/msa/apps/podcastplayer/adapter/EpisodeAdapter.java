/*
 * Feeds a RecyclerView from a list of dated items, mixing section header rows with swipeable
 * episode rows. setEpisodes stores the list and records each item's uuid against its index, which
 * findEpisode later looks up. Binding fills an episode holder's views with play progress, download
 * state, media type and artwork, then attaches three button listeners that call back into
 * dispatchSwipeAction. The progress overrides, the set of bound uuids and the checked-episode
 * selection are static, so every adapter instance shares them. Creating an adapter clears the
 * first two but not the selection.
 */
package msa.apps.podcastplayer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import msa.app.downloader.DownloadState;
import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.adapter.selection.CheckedEpisodeSet;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.ArtworkSize;
import msa.apps.podcastplayer.feed.MediaType;
import msa.apps.podcastplayer.imageloader.ImageLoaderBuilder;
import msa.apps.podcastplayer.model2.DatedItem;
import msa.apps.podcastplayer.model2.PodcastItem;

public class EpisodeAdapter extends SwipeListAdapter {

	static protected String sectionMarker = String.valueOf('\u2798');
	/**
	 * Progress overrides keyed by episode uuid; when an entry exists, getProgress uses it in place
	 * of the item's own value.
	 */
	static private HashMap<String, Integer> progressByKey = new HashMap<String, Integer>();
	/**
	 * Uuids of items bound since the last adapter was created, queried through isSeen.
	 */
	static private Set<String> seenKeys = new HashSet<String>();
	/**
	 * Shared across instances and not cleared by the constructor, so checked episodes survive a
	 * new adapter.
	 */
	static private CheckedEpisodeSet selectionManager = new CheckedEpisodeSet();
	private Context context;

	/**
	 * The last write per key wins, and the next bind of that episode shows this value.
	 */
	public static void putProgress(String pc, int playingTime) {
		progressByKey.put(pc, playingTime);
	}

	private List<? extends DatedItem> episodes = null;

	public EpisodeAdapter(Context context) {
		this.context = context;
		seenKeys.clear();
		progressByKey.clear();
	}

	/**
	 * Starts from the item's getSizeBytes value and replaces it with a stored override for its
	 * uuid when one exists. Any exception is printed and the value reached so far is returned, 0
	 * at worst.
	 */
	private int getProgress(PodcastItem item) {
		int progress = 0;

		try {
			String key = item.getUuid();

			progress = item.getSizeBytes();
			if (progressByKey.get(key) != null)
				progress = progressByKey.get(key);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return progress;
	}

	@Override
	public int getItemCount() {
		if (episodes == null)
			return 0;
		return episodes.size();
	}

	@Override
	public long getItemId(int i) {
		// Ids equal adapter positions, so an item's id changes whenever it moves.
		return i;
	}

	/**
	 * View type 1 inflates the header layout into a HeaderViewHolder; every other type gets an
	 * episode cell.
	 */
	public BaseViewHolder createItemHolder(ViewGroup view, final int viewType) {
		int layoutId = viewType == 1 ? R.layout.episode_header
				: R.layout.episode_cell;
		View inflater = LayoutInflater.from(view.getContext()).inflate(
				layoutId, view, false);

		return viewType == 1 ? new HeaderViewHolder(inflater)
				: new EpisodeViewHolder3(inflater);
	}

	public static boolean isSeen(String pc) {
		return seenKeys.contains(pc);
	}

	/**
	 * Looks up the index that setEpisodes recorded for the given uuid; -1 means unknown and yields
	 * null.
	 */
	public DatedItem findEpisode(String mediaType) {
		if (episodes != null) {
			int ix = getPosition(mediaType);
			if (ix != -1)
				return episodes.get(ix);
		}
		return null;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Every holder this adapter creates extends BaseViewHolder, so the cast holds for its own
		// holders.
		BaseViewHolder base = (BaseViewHolder) holder;
		bindItem(base, position);
	}

	/**
	 * Positions are rebuilt from scratch on each call so lookups match the new order, e.g. uuids
	 * a, b, c map to 0, 1, 2. A null list leaves no positions and zero items.
	 */
	public void setEpisodes(List<? extends DatedItem> episodes2) {
		episodes = episodes2;
		clearPositions();
		int ix = 0;
		if (episodes2 != null) {
			for (DatedItem item : episodes2) {
				putPosition(item.getUuid(), ix);
				ix += 1;
			}
		}
	}

	public void bindItem(BaseViewHolder base, final int position) {

		if (episodes == null)
			return;

		DatedItem current = episodes.get(position);
		if (current == null)
			return;
		String uuid = current.getUuid();
		// The uuid is recorded before the header check, so header rows are marked as seen too.
		seenKeys.add(uuid);

		// Header rows only get a title; a failed cast is printed and the row is left unchanged.
		if (uuid.equals("HEAD_[[SECTION]]_HEAD")) {
			try {
				HeaderViewHolder holder = (HeaderViewHolder) base;
				holder.titleView.setText(current.getTitle());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}

		EpisodeViewHolder3 holder = (EpisodeViewHolder3) base;
		try {
			holder.contentView.setTag(R.id.MediaTypeField, uuid);
			holder.swipeLayout.setTag(R.id.MediaTypeField, uuid);
			// While a sync is pending, rows switch to selection mode: swiping is off and the
			// checkbox mirrors the shared selection.
			if (AppSettings.getPendingSync()) {
				holder.swipeLayout.setSwipeEnabled(false);
				holder.selectBox.setVisibility(View.VISIBLE);
				holder.selectBox.setChecked(selectionManager
						.isChecked(uuid));

			} else {
				holder.swipeLayout.setSwipeEnabled(true);
				holder.selectBox.setVisibility(View.GONE);
			}

			holder.titleView.setText(current.getTitle());
			holder.subtitleView.setText(current.getArtist());
			holder.descriptionView.setText(current.getDisplayDate());

			int progress = getProgress(current);
			holder.progressPie.setProgress(progress);
			// Appends a percent sign to the number, e.g. 45 becomes 45%.
			String pstr = String.format("%s%%", progress);
			holder.progressText.setText(pstr);

			// Playback state is capped at 1000, the download bar's maximum, so 1250 shows as 1000.
			int percent = current.getPlaybackState();
			if (percent > 1000)
				percent = 1000;
			holder.downloadProgressBar.setProgress(percent);

			String durationS;
			DownloadState state = DownloadState.fromCode(current.getRank());
			// A completed download or a completed item hides the bar and the state text and forces
			// percent to 1000, which shows the play pie as full. Otherwise the state's message is
			// shown.
			if (DownloadState.STATE_COMPLETED == state
					|| current.isCompleted()) {

				percent = 1000;
				String durString = current.getDurationLabel();
				durationS = durString;
				holder.downloadProgressBar.setVisibility(View.GONE);
				holder.stateText.setVisibility(View.GONE);
			} else {
				String mstate = context.getString(state.getMessageResId());
				String durString = current.getDurationLabel();
				durationS = durString;
				holder.downloadProgressBar.setVisibility(View.VISIBLE);
				holder.stateText.setVisibility(View.VISIBLE);
				holder.stateText.setText(mstate);
			}

			holder.playProgressPie.setProgress(percent);
			holder.downloadStatusView.setText(durationS);

			MediaType type = current.getMediaType();
			if (type == MediaType.AUDIO) {
				holder.typeView.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ic_action_play_over_video_light, 0, 0, 0);
			} else if (type == MediaType.VIDEO) {
				holder.typeView.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ic_action_play_over_video, 0, 0, 0);
			} else {
				holder.typeView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						0, 0);
			}

			holder.typeView.setCompoundDrawablePadding(8);
			// A missing link shows a dash.
			String link = current.getLinkUrl();
			if (link == null)
				link = "-";
			holder.typeView.setText(link);

			// The artwork URL depends on the display-artwork setting, and the list thumbnail
			// placeholder shows until the image loads.
			String url = current.getDescriptionOrCover(AppSettings
					.getDisplayEpisodeArtwork());
			ImageLoaderBuilder.create(context)
					.setPlaceholder(ArtworkSize.ListThumbnailArtwork.getResId()).setUrl(url)
					.build().load(holder.artworkView);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Listeners are attached outside the try block, so the buttons are wired even if filling
		// the views threw. Each listener keeps the position from this bind.
		holder.playButton.setOnClickListener(new FirstButtonClickListener(this,
				holder, position));

		holder.removeButton.setOnClickListener(new SecondButtonClickListener(
				this, holder, position));

		holder.shareButton.setOnClickListener(new ThirdButtonClickListener(
				this, holder, position));

		int cid = R.id.bottom_wrapper;
		int cell = R.id.swipe_menu;
		setupSwipeLayout(cid, cell, holder.swipeLayout, position);

		mItemManger.bindView(base.itemView, position);

	}

	@Override
	public int getItemViewType(int p) {
		// Returns 1 only for the header sentinel uuid; a missing list or a null item falls back to
		// episode type 0.
		if (episodes == null)
			return 0;
		DatedItem item = episodes.get(p);
		if (item == null)
			return 0;
		if ("HEAD_[[SECTION]]_HEAD".equals(item.getUuid())) {
			return 1;
		}
		return 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup view, final int viewType) {
		return createItemHolder(view, viewType);
	}

	@Override
	public int getSwipeLayoutResourceId(final int id) {
		// Every row's swipe layout uses the same id, whatever its position.
		return R.id.cell_root;
	}

	public DatedItem getEpisodeAt(int adapterPosition) {
		// Returns null when no list has been set; otherwise the index goes straight to the list.
		if (episodes == null)
			return null;

		return episodes.get(adapterPosition);
	}

	public static CheckedEpisodeSet getSelectionManager() {
		return selectionManager;
	}

}
