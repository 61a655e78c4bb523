/*
 * Two playlist delete options stored as int codes. fromValue maps any unknown code to
 * KEEP_IN_PLAYLIST (code 1), not to the option with code 0.
 */
package msa.apps.podcastplayer.download;

public enum PlaylistDeleteOption {
	DELETE_IN_PLAYLIST (0),
	KEEP_IN_PLAYLIST (1);
	
	private int value;
	PlaylistDeleteOption(int value) {
		this.value = value;
	}

	public static PlaylistDeleteOption fromValue(int value) {
		for (PlaylistDeleteOption format : PlaylistDeleteOption.values()) {
			if (format.getValue() == value) {
				return format;
			}
		}
		return KEEP_IN_PLAYLIST;
	}
	
	public int getValue() {
		return value;
	}
}
