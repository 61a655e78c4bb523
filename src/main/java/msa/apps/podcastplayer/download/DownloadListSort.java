/*
 * Download list sort orders, each keyed by an int code. There is no code 3, so fromValue maps 3,
 * like any other unknown code, to DLIST_BY_DATE.
 */
package msa.apps.podcastplayer.download;

public enum DownloadListSort {
	DLIST_BY_DATE (0),
	DLIST_BY_SHOW (1),
	DLIST_BY_TITLE (2),
	DLIST_BY_PUB_DATE (4);

	private int value;
	DownloadListSort(int value) {
		this.value = value;
	}

	public static DownloadListSort fromValue(int value) {
		for (DownloadListSort format : DownloadListSort.values()) {
			if (format.getValue() == value) {
				return format;
			}
		}
		return DLIST_BY_DATE;
	}
	
	public int getValue() {
		return value;
	}
}
