/*
 * Stores the given strings as the caller's own array, without copying it.
 */
package msa.apps.podcastplayer.f;

public class ArgumentsHolder {
    private final String[] values;

    public ArgumentsHolder(String... values) {
        this.values = values;
    }

}
