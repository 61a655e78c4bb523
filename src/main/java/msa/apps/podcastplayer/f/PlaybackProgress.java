package msa.apps.podcastplayer.f;

public class PlaybackProgress {
    private final boolean enabled;
    private final String title;
    private final float progress;

    /**
     * Arguments run title, progress, enabled; progress is a float with no range enforced here.
     */
    public PlaybackProgress(String title, float progress, boolean enabled) {
        this.enabled = enabled;
        this.progress = progress;
        this.title = title;
    }

    public float getProgress() {
        return progress;
    }

    public String getTitle() {
        return title;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
