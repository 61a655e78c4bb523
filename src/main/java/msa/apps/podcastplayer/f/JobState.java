/*
 * Names the states a job can be in: started, cancelled or completed.
 */
package msa.apps.podcastplayer.f;

public enum JobState {
    Started,
    Cancelled,
    Completed
}
