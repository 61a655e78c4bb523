/*
 * Codes stored in the json table's type column to tell its three kinds of records apart.
 */
package msa.apps.podcastplayer.database;

public enum JsonEntryType {
    NowPlaying(0),
    CustomFilter(1),
    CategoryRss(2);

    private final int value;

    JsonEntryType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
