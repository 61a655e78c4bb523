/*
 * Kinds of filter setting that FilterChoiceListener reports with each change.
 */
package msa.apps.podcastplayer.app;

enum FilterCategory {
    Name,
    Podcasts,
    EpisodeGroup,
    PlayingState, 
	Sort, 
	MediaType, 
	FavoriteState,
	DownloadState
}
