/*
 * Receives chosen ids: one value from the two-tag shortcut, or several from the dialog.
 */
package msa.apps.podcastplayer.app;

public interface SelectionCallback
{
    public abstract void onSelected(long... items);
}
