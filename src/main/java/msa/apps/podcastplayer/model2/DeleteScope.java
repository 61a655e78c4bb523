/*
 * Two delete scopes stored as int codes. fromValue reads a code back and treats any unknown code
 * as DELETE_ALL.
 */
package msa.apps.podcastplayer.model2;

public enum DeleteScope {
	DELETE_ALL (0),
	DELETE_FEED_ONLY (1);
	
	private int value;
	DeleteScope(int value) {
		this.value = value;
	}

	public static DeleteScope fromValue(int value) {
		for (DeleteScope format : DeleteScope.values()) {
			if (format.getValue() == value) {
				return format;
			}
		}
		return DELETE_ALL;
	}
	
	public int getValue() {
		return value;
	}
}
