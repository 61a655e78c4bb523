/*
 * Holds its owning activity and a retaining flag that starts false.
 */
package msa.apps.podcastplayer.app;

class RetainedState {
    final AbstractPodcastPlayerActivity activity;

    RetainedState(AbstractPodcastPlayerActivity activity){
        this.activity = activity;
    }
    boolean retaining;
}
