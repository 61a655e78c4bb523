/*
 * Builds, once when the class loads, two int tables indexed by enum ordinal: SortType constants
 * get the numbers 1 to 5 and JobState constants get 1 to 3.
 */
package msa.apps.podcastplayer.app;

import msa.apps.podcastplayer.f.JobState;
import msa.apps.podcastplayer.model.SortType;

/**
 * Maps enum ordinals to fixed case numbers for switches over SortType and JobState, so
 * those switches do not rely on ordinal values.
 */
class EnumSwitchMap {
    /**
     * Assigned inside the static block after the sort table is filled, sized to
     * JobState.values().length.
     */
    static final int[] $SwitchMap$msa$apps$podcastplayer$events$TaskState;
    /**
     * Ordinals with no entry stay 0, which matches no case, so a SortType constant not listed
     * below falls to a switch's default.
     */
    static final int[] $SwitchMap$msa$apps$podcastplayer$model$PodcastSortOrder = new int[SortType.values().length];

    static {
        // Each assignment has its own try, so a constant missing at run time throws
        // NoSuchFieldError that is swallowed, leaving that slot 0 while the other entries are
        // still filled.
        try {
            $SwitchMap$msa$apps$podcastplayer$model$PodcastSortOrder[SortType.BY_TITLE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$msa$apps$podcastplayer$model$PodcastSortOrder[SortType.BY_LATEST_EPISODE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$msa$apps$podcastplayer$model$PodcastSortOrder[SortType.BY_MOST_RECENT_COUNT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$msa$apps$podcastplayer$model$PodcastSortOrder[SortType.BY_UNPLAYED_COUNT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$msa$apps$podcastplayer$model$PodcastSortOrder[SortType.BY_MANUAL.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$msa$apps$podcastplayer$events$TaskState = new int[JobState.values().length];
        try {
            $SwitchMap$msa$apps$podcastplayer$events$TaskState[JobState.Started.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$msa$apps$podcastplayer$events$TaskState[JobState.Cancelled.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$msa$apps$podcastplayer$events$TaskState[JobState.Completed.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
