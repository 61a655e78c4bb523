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

    // The title is the uuid of the podcast the speed applies to, the progress is the speed and
    // enabled means it applies to every podcast.

    public String getPodUuid() {
        return title;
    }

    public String getPodUUID() {
        return title;
    }

    public float getSpeed() {
        return progress;
    }

    public float getPlaybackSpeed() {
        return progress;
    }

    public boolean isGlobal() {
        return enabled;
    }

    public boolean appliesToAll() {
        return enabled;
    }
}
