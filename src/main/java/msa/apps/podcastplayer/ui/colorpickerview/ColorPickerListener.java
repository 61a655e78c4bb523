package msa.apps.podcastplayer.ui.colorpickerview;

public interface ColorPickerListener {

    /**
     * Called when a color is picked.
     *
     * @param color Position of the picked color.
     */
    void onColorPicked(int color);
}
