package msa.apps.podcastplayer.feed;

public enum LoadMethod {
    // Do update if necessary, then load from database.
	LOAD_ALL, 
	// Load from database
	LOAD_DATABASE,
	// Force sync
	LOAD_WEB,
    /**
     * PodcastLoader.loadPodcast handles neither of these and returns null.
     */
    LOAD_DOWNLOAD,
    LOAD_PLAYLIST
}
