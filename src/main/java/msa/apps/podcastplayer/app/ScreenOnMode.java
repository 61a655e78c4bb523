package msa.apps.podcastplayer.app;

/**
 * A flag to handle screen dimming.
 * 
 */
enum ScreenOnMode
{
	/**
	 * Declaration order fixes each ordinal, so reordering changes any stored ordinal value.
	 */
	None, DimScreen, KeepScreenOn
}
