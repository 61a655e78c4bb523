package msa.apps.podcastplayer.f;

public class Toggle {
    private final boolean active;
    private final String label;
    private final boolean visible;

    /**
     * Arguments run label, visible, active, which differs from the field declaration order.
     */
    public Toggle(String label, boolean visible, boolean active) {
        this.active = active;
        this.label = label;
        this.visible = visible;
    }

    public boolean isActive() {
        return active;
    }

    public String getLabel() {
        return label;
    }

    /**
     * The label is the uuid of the podcast the toggle applies to.
     */
    public String getPodUuid() {
        return label;
    }

    /**
     * Active toggles apply to every podcast.
     */
    public boolean isGlobal() {
        return active;
    }
}
