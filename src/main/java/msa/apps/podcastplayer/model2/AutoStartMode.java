/*
 * Two auto-start modes stored as int codes. fromValue converts a stored code back into a mode and
 * returns ASK_FOR_ACTION for any unknown code.
 */
package msa.apps.podcastplayer.model2;

public enum AutoStartMode {
	ASK_FOR_ACTION (0),
	ALWAYS_START_PLAYING (1);
	
	private int value;
	AutoStartMode(int value) {
		this.value = value;
	}

	public static AutoStartMode fromValue(int value) {
		for (AutoStartMode format : AutoStartMode.values()) {
			if (format.getValue() == value) {
				return format;
			}
		}
		return ASK_FOR_ACTION;
	}
	
	public int getValue() {
		return value;
	}
}
