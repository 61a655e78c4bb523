package msa.apps.podcastplayer.sync.events;

/**
 * Progress of a sync run: the step being done (current of total) and what it is.
 */
public class SyncProgressEvent {
	private final int current;
	private final int total;
	private final String message;

	public SyncProgressEvent(int current, int total, String message) {
		this.current = current;
		this.total = total;
		this.message = message;
	}

	public int getCurrent() {
		return current;
	}

	public int getTotal() {
		return total;
	}

	public String getMessage() {
		return message;
	}
}
