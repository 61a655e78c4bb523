/*
 * Holds an ordered pair of strings, fixed at construction and read back through getFirst and
 * getSecond.
 */
package msa.apps.podcastplayer.f;

public class StringPair {
    private final String first;
    private final String second;

    public StringPair(String first, String second) {
        this.second = second;
        this.first = first;
    }

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }
}
