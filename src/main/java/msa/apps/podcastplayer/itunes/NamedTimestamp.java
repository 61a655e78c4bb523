/*
 * Holds a name and a long time value, both set only in the constructor.
 */
package msa.apps.podcastplayer.itunes;

public class NamedTimestamp {
    private long time;
    private String name;

    public NamedTimestamp(String name, long time) {
        this.name = name;
        this.time = time;
    }

    public long getTime() {
        return time;
    }


    public String getName() {
        return name;
    }


}
