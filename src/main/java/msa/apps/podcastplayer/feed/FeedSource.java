/*
 * Read-only view of a parsed feed: its episodes, newly found episodes and channel metadata.
 */
package msa.apps.podcastplayer.feed;

import java.util.ArrayList;

public interface FeedSource {
    ArrayList getEpisodes();
    ArrayList getNewEpisodes();
    String  getLink();
    String  getTitle();
    String  getImageUrl();
}
