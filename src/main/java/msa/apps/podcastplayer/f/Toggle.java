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
}
