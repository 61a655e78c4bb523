/*
 * Two recency states, each carrying an int code from getValue.
 */
package msa.apps.podcastplayer.model2;

public enum RecencyFilter {
    OLD(0),
    NEW(1);

    private int value;

    RecencyFilter(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
