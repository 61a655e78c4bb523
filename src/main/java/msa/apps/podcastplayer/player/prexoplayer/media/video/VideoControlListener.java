/*
 * A listener with separate no-argument callbacks for show and hide events.
 */
package msa.apps.podcastplayer.player.prexoplayer.media.video;

public interface VideoControlListener {
    void onShow();

    void onHide();
}
