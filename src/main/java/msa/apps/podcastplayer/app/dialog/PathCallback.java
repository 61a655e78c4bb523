/*
 * Receives the absolute path chosen in the file browser dialog.
 */
package msa.apps.podcastplayer.app.dialog;

public interface PathCallback {

    void setPath(String path);
}
