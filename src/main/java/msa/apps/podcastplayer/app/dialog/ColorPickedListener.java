/*
 * Callback that receives the confirmed color choice as its index, display label and stored value.
 */
package msa.apps.podcastplayer.app.dialog;

public interface ColorPickedListener {
    void onColorPicked(int index, String name, String code);
}
