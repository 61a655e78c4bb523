/*
 * Loads the list for the selected tab by its position. Reselecting or leaving a tab does nothing,
 * so tapping the current tab does not reload it.
 */
package msa.apps.podcastplayer.app;

import android.support.design.widget.TabLayout;

class TabSelectionListener implements TabLayout.OnTabSelectedListener {
	final EpisodeListFragment fragment;
	
  TabSelectionListener(EpisodeListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onTabReselected(TabLayout.Tab tab) {
  }

  @Override
  public void onTabSelected(TabLayout.Tab tab) {
    this.fragment.loadByIndex(tab.getPosition());
  }

  @Override
  public void onTabUnselected(TabLayout.Tab tab) {
  }
}
