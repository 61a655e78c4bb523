/*
 * Supplies one ColorSwatchView per color to a grid and tracks which position is selected. Each new
 * swatch gets a ColorSwatchListener that holds this adapter, its position and the parent. That
 * listener writes selectedPosition directly and triggers a refresh, and getView then redraws the
 * check marks.
 */
package msa.apps.podcastplayer.ui.colorpickerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class ColorAdapter extends BaseAdapter {

    /**
     * The value -1 never matches a position, so no swatch shows as checked.
     */
    private final int unselectedValue = -1;
    /**
     * The list must hold Integer values, because getColor and getView cast each element.
     */
    private ArrayList colors;
    private int circleSize;
    int selectedPosition = unselectedValue;

    public ColorAdapter(ArrayList colors) {
        this.colors = colors;
    }

    public Integer getColor(int i) {
        return (Integer) colors.get(i);
    }

    /**
     * Does not notify the grid. ColorPickerView.setColorsList follows this call with setAdapter.
     */
    public void setColors(ArrayList colors) {
        this.colors = colors;
    }

    public void setCircleSize(int circleSize) {
        this.circleSize = circleSize;
    }

    /**
     * Does not refresh the views, so the caller must call notifyDataSetChanged afterwards.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return colors.size();
    }

    @Override
    public Object getItem(int i) {
        return getColor(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i,
                        View view,
                        ViewGroup viewGroup) {

        int color = (Integer) colors.get(i);
        ColorSwatchView colorSwatchView;
        // A swatch's color and listener position are fixed when it is built. For example, a
        // recycled view tagged 3 that is offered for position 5 is discarded and a new swatch is
        // built. circleSize only applies to swatches built here.
        if (view == null || !Integer.valueOf(i).equals(view.getTag())) {
            Context context = viewGroup.getContext();

            // manually create the view
            colorSwatchView = new ColorSwatchView(context, color, selectedPosition == i, new ColorSwatchListener(this, i, viewGroup));
            colorSwatchView.setLayoutParams(new AbsListView.LayoutParams(circleSize, circleSize));
            colorSwatchView.setTag(i);
        } else {
            colorSwatchView = (ColorSwatchView) view;
        }

        // Runs for new and reused swatches alike, so a changed selection shows after a refresh.
        colorSwatchView.setChecked(selectedPosition == i);

        return colorSwatchView;
    }
}
