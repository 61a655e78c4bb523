/*
 * Pairs a job state with an integer count; both are final and set only by the constructor.
 */
package msa.apps.podcastplayer.f;

public class StatusCount  {
    private final JobState state;
    private final int count;

    public StatusCount(JobState state, int count) {
        this.state = state;
        this.count = count;
    }

    public JobState getState() {
        return state;
    }

    public int getCount() {
        return count;
    }
}
