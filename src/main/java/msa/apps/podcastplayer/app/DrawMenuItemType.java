/*
 * Lists the three drawer row kinds with fixed view types 0, 1 and 2. These stay within the range 0
 * to values().length - 1 that the adapter reports.
 */
package msa.apps.podcastplayer.app;

enum DrawMenuItemType {
	Normal(0), Separator(1), Custom(2);

	private final int viewType;

	private DrawMenuItemType(int viewType) {
		this.viewType = viewType;
	}

	public int getViewType() {
		return viewType;
	}
}
