/*
 * A MediaItem with a timestamp, 0 by default, plus playlist-facing names for inherited fields. The
 * playlist order reuses the details index, and the media, item and unique ids all return the
 * episode uuid.
 */
package msa.apps.podcastplayer.model2;

public class TimedItem extends MediaItem {
	private long timestamp = 0;

	public TimedItem() {
	}

	public TimedItem(final PodcastItem source) {
		super(source);
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public int getPlaylistOrder() {
		return getIndex();
	}

	public void setPlaylistOrder(int order) {
		setIndex(order);
	}

	public String getEpisodeTitle() {
		return getTitle();
	}

	public String getMediaId() {
		return getUuid();
	}

	public String getItemId() {
		return getUuid();
	}

	public String getUniqueId() {
		return getUuid();
	}

	/**
	 * The duration text.
	 */
	public String getMediaInfo() {
		// Returns details.link, the field that setDurationText writes.
		return getLinkUrl();
	}

	public String getTypeText() {
		return getFileSizeText();
	}

	/**
	 * Stream-only episodes are never downloaded.
	 */
	public boolean hasNoDownload() {
		return isStreamOnly();
	}
}
