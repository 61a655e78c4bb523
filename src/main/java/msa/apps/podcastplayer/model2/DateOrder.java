package msa.apps.podcastplayer.model2;

/**
 * Relative ordering of two dates
 */
public enum DateOrder {
    OLDER_FIRST(0),
    NEWER_FIRST(1),
    /**
     * Returned when one of the compared items is null.
     */
    UNKNOW(2);
    private int value;

    DateOrder(int value) {
        this.value = value;
    }
};
