/*
 * Per-activity holder whose constructor starts it uninitialized with no RetainedState; callers set
 * both fields later.
 */
package msa.apps.podcastplayer.app;

class ActivityState {
    final AbstractPodcastPlayerActivity activity;

    ActivityState(AbstractPodcastPlayerActivity activity){
        this.activity = activity;
        initialized = false;
        retained = null;
    }
    boolean initialized;
    RetainedState retained;
}
