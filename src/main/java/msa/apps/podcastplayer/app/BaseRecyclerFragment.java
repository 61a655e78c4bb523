/*
 * Sets up a LoadMoreRecyclerView as either a vertical list or a grid, and sizes the grid columns
 * from the stored grid size setting. In grid mode, setupRecyclerView calls updateColumnWidth,
 * which stores a column width and spacing in fields and registers a GridColumnLayoutListener. Once
 * the view has a width, that listener reads those fields to set the span count and item size.
 * showColumnSizeDialog lets the user change the setting, and its GridColumnSeekListener saves the
 * new size and runs updateColumnWidth again.
 */
package msa.apps.podcastplayer.app;

import android.app.AlertDialog;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.SeekBar;

import com.animation.fragment.transition.SlideAnimation;

import java.util.Collection;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.adapter.BasePodcastAdapter;
import msa.apps.podcastplayer.adapter.GridEpisodeAdapter;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.model.Podcast;
import msa.apps.podcastplayer.model.ViewMode;
import msa.apps.podcastplayer.ui.LoadMoreRecyclerView.LoadMoreRecyclerView;

@SuppressWarnings("ConstantConditions")
public abstract class BaseRecyclerFragment extends BaseToolbarFragment
{
	/**
	 * Pixel width of one grid column for the current size setting; updateColumnWidth writes it and
	 * GridColumnLayoutListener reads it.
	 */
	int columnWidth;
	int columnSpacing;
	/**
	 * Toggle item whose icon and title updateViewToggleIcon switches; until a subclass assigns it,
	 * it stays null and the update is skipped.
	 */
	protected MenuItem viewToggleItem;

	void updateColumnWidth(LoadMoreRecyclerView lv, GridEpisodeAdapter columnSettings)
	{
		// Sizes 1 to 5 pick the smallest to the largest column dimension; any other value, like 3,
		// falls to the medium width.
		switch (AppSettings.getGridviewSize())
		{
			case 1:
				columnWidth = getResources().getDimensionPixelSize(R.dimen.columnWidthSmallest);
				break;
			case 2:
				columnWidth = getResources().getDimensionPixelSize(R.dimen.columnWidthSmall);
				break;
			case 3:
			default:
				columnWidth = getResources().getDimensionPixelSize(R.dimen.columnWidthMedium);
				break;
			case 4:
				columnWidth = getResources().getDimensionPixelSize(R.dimen.columnWidthLarge);
				break;
			case 5:
				columnWidth = getResources().getDimensionPixelSize(R.dimen.columnWidthMax);
				break;
		}

		columnSpacing = getResources().getDimensionPixelSize(R.dimen.podcast_photo2);
		ViewTreeObserver observer = lv.getViewTreeObserver();
		// Each call adds a new listener; it measures the view on the next layout and then removes
		// itself.
		observer.addOnGlobalLayoutListener(new GridColumnLayoutListener(this, lv, columnSettings));
	}

	protected String buildEpisodeIdList(Collection<? extends Podcast> episodes)
	{
		StringBuilder builder = new StringBuilder();
		int count = episodes.size();
		int index = 0;
		for (Podcast current : episodes)
		{
			builder.append(current.getTitle());
			// Titles are joined with "], [" between them and get no outer brackets, so A, B, C
			// gives "A], [B], [C"; an empty collection gives an empty string.
			if (++index < count)
			{
				builder.append("]").append(", ").append("[");
			}
		}

		return builder.toString();
	}

	protected void updateViewToggleIcon(ViewMode mode)
	{
		if (viewToggleItem == null)
			return;
		if (mode == ViewMode.GRIDVIEW)
		{
			viewToggleItem.setIcon(R.drawable.ic_view_list_white);
			viewToggleItem.setTitle(R.string.view_as_list);
		}
		else
		{
			viewToggleItem.setIcon(R.drawable.ic_view_module_white);
			viewToggleItem.setTitle(R.string.view_as_grid);
		}
	}

	/**
	 * Displays a dialog with a slider to let the user set the grid item size.
	 * 
	 * @param lv
	 *            List view to layout.
	 * @param columnSettings
	 *            Grid adapter to update.
	 */
	@SuppressWarnings({ "unused" })
	protected void showColumnSizeDialog(LoadMoreRecyclerView lv, GridEpisodeAdapter columnSettings)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.set_image_size);
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View dialog = inflater.inflate(R.layout.dialog_column_picker, null);
		builder.setView(dialog);
		SeekBar picker = (SeekBar) dialog.findViewById(R.id.image_picker);
		// The stored size 1 to 5 maps to progress 0 to 4; the listener is attached after this, so
		// setting the start value saves nothing.
		picker.setProgress(AppSettings.getGridviewSize() - 1);
		picker.setMax(4);
		picker.setOnSeekBarChangeListener(new GridColumnSeekListener(this, lv, columnSettings));
		builder.create().show();
	}

	protected abstract BasePodcastAdapter createAdapter();

	/**
	 * Initializes the local podcast episode display.
	 * 
	 * @param lv
	 *            List view to layout.
	 * @param mode
	 *            Desired view mode.
	 */
	protected void setupRecyclerView(LoadMoreRecyclerView lv, ViewMode mode)
	{
		BasePodcastAdapter adapter = createAdapter();
		// In grid mode createAdapter must return a GridEpisodeAdapter, or this cast fails.
		if (mode == ViewMode.GRIDVIEW)
			updateColumnWidth(lv, (GridEpisodeAdapter) adapter);

		if (mode == ViewMode.GRIDVIEW)
		{
			// Two spans are only a starting count; the layout listener replaces it with the
			// measured column count.
			GridLayoutManager layout = new GridLayoutManager(getContext(), 2, LinearLayoutManager.VERTICAL, false);
			lv.setLayoutManager(layout);
			lv.setDivider(new ColorDrawable(Color.TRANSPARENT));
			lv.setDividerHeight(2);
		}
		else
		{
			LinearLayoutManager layout = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
			lv.setLayoutManager(layout);
			// The list divider comes from the activity theme; the TypedArray is recycled once the
			// drawable has been read.
			TypedArray a = getActivity().obtainStyledAttributes(new int[] { android.R.attr.listDivider });
			Drawable divider = a.getDrawable(0);
			a.recycle();
			lv.setDivider(divider);
			lv.setDividerHeight(1);
		}
		lv.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim)
	{
		if (enter)
			return SlideAnimation.create(SlideAnimation.LEFT, enter, 300L);
		return SlideAnimation.create(SlideAnimation.LEFT, enter, 300L);
	}
}
