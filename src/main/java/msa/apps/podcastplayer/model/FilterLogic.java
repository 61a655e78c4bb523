/*
 * Keyword matching logic coded 0 (MatchAll) or 1 (MatchAny); fromValue maps any other code to
 * MatchAll.
 */
package msa.apps.podcastplayer.model;

public enum FilterLogic {
    MatchAll(0),
    MatchAny(1);
    private final int value;

    FilterLogic(int value) {
        this.value = value;
    }

    public static FilterLogic fromValue(final int value) {
        for (FilterLogic logic : FilterLogic.values())
            if (logic.getValue() == value)
                return logic;
        return FilterLogic.MatchAll;
    }

    public int getValue() {
        return value;
    }
}
