/*
 * Callback a swatch invokes with its own color value.
 */
package msa.apps.podcastplayer.ui.colorpickerview;

public interface SwatchPickListener {

    void onSwatchPicked(int color);
}
