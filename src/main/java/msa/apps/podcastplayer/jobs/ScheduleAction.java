/*
 * Tells PodcastJobScheduler whether to create a missing job, rebuild it or cancel it.
 */
package msa.apps.podcastplayer.jobs;

public enum ScheduleAction {
    Schedule,
    UpdateIfScheduled,
    Cancel
}
