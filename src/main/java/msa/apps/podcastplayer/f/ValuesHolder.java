/*
 * Keeps the given string array uncopied, and getValues returns that same array.
 */
package msa.apps.podcastplayer.f;

public class ValuesHolder {
    private final String[] values;

    public ValuesHolder(String... values) {
        this.values = values;
    }

    public String[] getValues() {
        return values;
    }
}
