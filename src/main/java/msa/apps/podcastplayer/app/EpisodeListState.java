package msa.apps.podcastplayer.app;

/**
 * Gui state class.
 */
public class EpisodeListState {

	final EpisodeListFragment fragment;

	/**
	 * Set from FeedUpdateManager.isSubscribed for the current podcast.
	 */
	public boolean selected;
	/**
	 * Null when no podcast is current.
	 */
	public String selectedTitle;


	/**
	 * Constructor.
	 */
	public EpisodeListState(EpisodeListFragment fragment) {
        this.fragment = fragment;
		selectedTitle = null;
	}

}
