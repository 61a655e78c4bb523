/*
 * Connects a swatch click to its adapter position: it records the selection, reports it to the
 * ColorPickerView and redraws the grid.
 */
package msa.apps.podcastplayer.ui.colorpickerview;

import android.view.ViewGroup;

class ColorSwatchListener implements SwatchPickListener {

    final ColorAdapter adapter;
    final int position;
    final ViewGroup parent;

    ColorSwatchListener(ColorAdapter adapter, int position, ViewGroup parent) {
        this.adapter = adapter;
        this.position = position;
        this.parent = parent;
    }

    @Override
    public void onSwatchPicked(int color) {
        // The parent is cast, so the adapter must be shown inside a ColorPickerView.
        adapter.selectedPosition = position;
        ((ColorPickerView) parent).onColorPicked(position);
        adapter.notifyDataSetChanged();
    }

}
