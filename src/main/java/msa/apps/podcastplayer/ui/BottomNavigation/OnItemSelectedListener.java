package msa.apps.podcastplayer.ui.BottomNavigation;

/**
 * Told the position of a bottom navigation item the user taps.
 */
public interface OnItemSelectedListener {

    void onItemSelected(int position);
}
