package msa.apps.podcastplayer.model2;

public class TimedItem extends MediaItem {
	/**
	 * 0 until set.
	 */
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
}
