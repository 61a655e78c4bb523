/*
 * Two episode orderings, each carrying a stored integer code and a string key; fromCode turns a
 * stored code back into its constant.
 */
package msa.apps.podcastplayer.model;

public enum EpisodeOrder {
    BY_PUB_DATE (0,"byDate"), BY_FILE_NAME (1, "byFileName");

    private int code;
    private String key;

    private EpisodeOrder(int code,String key) {
        this.code = code;
        this.key = key;
    }

    /**
     * Any code other than 0 or 1 falls back to BY_PUB_DATE.
     */
    public static EpisodeOrder fromCode(int code) {
        for (EpisodeOrder parseMode : EpisodeOrder.values()) {
            if (parseMode.getCode() == code) {
                return parseMode;
            }
        }
        return BY_PUB_DATE;
    }

    public int getCode() {
        return code;
    }

    

    public int getValue() {
        return getCode();
    }
}
