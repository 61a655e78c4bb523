/*
 * Fits grid columns to the recycler view's measured width, using the column width and spacing held
 * by the owning fragment. It then passes the column count and cell size to the adapter and to the
 * grid layout manager.
 */
package msa.apps.podcastplayer.app;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import msa.apps.podcastplayer.adapter.GridEpisodeAdapter;
import msa.apps.podcastplayer.ui.LoadMoreRecyclerView.LoadMoreRecyclerView;

class GridColumnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	final BaseRecyclerFragment owner;
	final LoadMoreRecyclerView recyclerView;
	final GridEpisodeAdapter columnSettings;

	GridColumnLayoutListener(BaseRecyclerFragment baseRecyclerFragment,
			LoadMoreRecyclerView recyclerView, GridEpisodeAdapter columnSettings)
	{
		this.owner = baseRecyclerFragment;
		this.recyclerView = recyclerView;
		this.columnSettings = columnSettings;
	}

	@Override
	public void onGlobalLayout()
	{
		int width = recyclerView.getMeasuredWidth();
		// Before the first measure the width is 0, so the listener stays registered and waits for
		// a later layout.
		if (width == 0)
			return;
		recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		// Integer division already rounds down: a 1080 px width with 300 px columns and 20 px
		// spacing gives 1080 / 320 = 3 columns, and cells of 360 - 10 = 350 px. A width under one
		// column gives 0 and leaves the grid unchanged.
		int columns = (int) Math
				.floor(width / (owner.columnWidth + owner.columnSpacing));
		if (columns > 0)
		{
			int cellWidth = width / columns;
			cellWidth -= owner.columnSpacing / 2;
			columnSettings.reload(columns);
			columnSettings.setItemSize(cellWidth);
			RecyclerView.LayoutManager layout = recyclerView.getLayoutManager();
			if (layout != null && layout instanceof GridLayoutManager)
			{
				((GridLayoutManager) layout).setSpanCount(columns);
				layout.requestLayout();
			}
		}
	}

}
