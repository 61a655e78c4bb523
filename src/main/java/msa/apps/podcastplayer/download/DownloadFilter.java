/*
 * Download list filters, each with an int code for storage. fromValue turns a stored code back
 * into a filter and falls back to All for any unknown code.
 */
package msa.apps.podcastplayer.download;

public enum DownloadFilter {
	All (0),
	Completed (1),
	Downloading (2),
	Failed (3);
	
	private int value;
	DownloadFilter(int value) {
		this.value = value;
	}

	public static DownloadFilter fromValue(int value) {
		for (DownloadFilter format : DownloadFilter.values()) {
			if (format.getValue() == value) {
				return format;
			}
		}
		return All;
	}
	
	public int getValue() {
		return value;
	}
}
