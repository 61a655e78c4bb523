/*
 * Bundles a podcast with a PodcastItem info object and a URL into one update, all fixed at
 * construction and exposed through getters.
 */
package msa.apps.podcastplayer.f;

import msa.apps.podcastplayer.model2.PodcastItem;

public class PodcastUpdate {
    private final msa.apps.podcastplayer.model.Podcast podcast;
    private final msa.apps.podcastplayer.model2.PodcastItem info;
    private final String url;

    public PodcastUpdate(msa.apps.podcastplayer.model.Podcast podcast, PodcastItem info, String url) {
        this.podcast = podcast;
        this.info = info;
        this.url = url;
    }

    public msa.apps.podcastplayer.model.Podcast getPodcast() {
        return podcast;
    }

    public PodcastItem getInfo() {
        return info;
    }

    public String getUrl() {
        return url;
    }
}
