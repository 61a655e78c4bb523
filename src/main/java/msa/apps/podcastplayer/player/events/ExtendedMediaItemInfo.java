/*
 * Subclass of MediaItemInfo that adds nothing of its own and passes all five constructor values
 * straight to the parent.
 */
package msa.apps.podcastplayer.player.events;

public class ExtendedMediaItemInfo extends MediaItemInfo {
    public ExtendedMediaItemInfo(String mediaId, String title, int kind, int index, long durationMs) {
        super(mediaId, title, kind, index, durationMs);
    }
}
