/*
 * Applies the size slider from showColumnSizeDialog as it moves, saving the new grid size and
 * recomputing the columns.
 */
package msa.apps.podcastplayer.app;

import android.app.Activity;
import android.widget.SeekBar;

import msa.apps.podcastplayer.adapter.GridEpisodeAdapter;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.ui.LoadMoreRecyclerView.LoadMoreRecyclerView;

class GridColumnSeekListener implements SeekBar.OnSeekBarChangeListener
{
	final BaseRecyclerFragment owner;
	final LoadMoreRecyclerView recyclerView;
	final GridEpisodeAdapter columnSettings;

	GridColumnSeekListener(BaseRecyclerFragment baseRecyclerFragment,
			LoadMoreRecyclerView recyclerView, GridEpisodeAdapter columnSettings)
	{
		this.owner = baseRecyclerFragment;
		this.recyclerView = recyclerView;
		this.columnSettings = columnSettings;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// Only changes made by the user count, so setting the progress in code saves nothing.
		if (fromUser)
		{
			Activity activity = owner.getActivity();
			// Progress 0 to 4 is stored as size 1 to 5, the range that the width switch in
			// updateColumnWidth reads.
			AppSettings.setGridviewSize(activity, progress + 1);

			owner.updateColumnWidth(recyclerView, columnSettings);
			// The listener that updateColumnWidth just registered runs on the layout this
			// requests.
			recyclerView.requestLayout();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
	}

}
