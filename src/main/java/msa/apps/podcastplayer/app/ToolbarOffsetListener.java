/*
 * Animates the header as the app bar collapses. It scales and fades the fragment's shadow layout
 * and a fading view by how far the bar is expanded. Once the bar is nearly collapsed, it hides
 * them and shows the current title in the toolbar.
 */
package msa.apps.podcastplayer.app;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.view.View;

class ToolbarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
	final EpisodeListFragment fragment;
	final int totalRange;
	int maxOffset;
	int startX;
	final CollapsingToolbarLayout collapsingToolbar;
	final View fadingView;
	
  ToolbarOffsetListener(EpisodeListFragment fragment, int totalRange, CollapsingToolbarLayout collapsingToolbar, View fadingView) {
    this.fragment = fragment;
    this.totalRange = totalRange;
    this.collapsingToolbar = collapsingToolbar;
    this.fadingView = fadingView;
  }
  
  @Override  
  public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
    // AppBarLayout offsets run from 0 when fully expanded down to minus the scroll range; with
    // totalRange 200, an offset of -150 gives a ratio of 0.25.
    float ratio  = 1 + (float) offset / (float) totalRange;
    // Computed from the shadow layout's size on the first callback, and again on later ones while
    // its width is still 0. With width 100 and left 20, maxOffset is 50 and startX 70.
    if (maxOffset == 0) {
    	maxOffset = fragment.shadowLayout.getWidth() / 2;
    	startX = fragment.shadowLayout.getLeft() + maxOffset;
    }
    // Below 10 percent expanded, for example offset -185 of 200, the title replaces the header
    // views.
    if (ratio < .10) {
      collapsingToolbar.setTitle(fragment.currentTitle);
      fadingView.setVisibility(View.INVISIBLE);
      fragment.shadowLayout.setVisibility(View.INVISIBLE);
    }
    else {
      collapsingToolbar.setTitle("");
      fadingView.setVisibility(View.VISIBLE);
      // With the numbers above, a ratio of 1 puts the view at 120 and a ratio of 0.5 at 95.
      fadingView.setX(startX + maxOffset * ratio);
      fadingView.setAlpha(ratio);
      fragment.shadowLayout.setScaleX(ratio);
      fragment.shadowLayout.setScaleY(ratio);
      fragment.shadowLayout.setVisibility(View.VISIBLE);
    }
  }
}
