/*
 * Item kinds with int codes 0 to 2. fromValue maps any other code to Regular, which is also the
 * default kind in ItemDetails.
 */
package msa.apps.podcastplayer.model2;

public enum ItemKind {
	Regular (0),
	YouTube (1),
	VirtualPodcast (2);

	private int value;
	ItemKind(int value) {
		this.value = value;
	}

	public static ItemKind fromValue(int value) {
		for (ItemKind format : ItemKind.values()) {
			if (format.getValue() == value) {
				return format;
			}
		}
		return Regular;
	}
	
	public int getValue() {
		return value;
	}
}
