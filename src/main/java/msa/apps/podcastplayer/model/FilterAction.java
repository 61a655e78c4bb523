/*
 * Title keyword filter action coded 0 or 1; fromValue maps any other code to IncludeKeywords, for
 * example 5.
 */
package msa.apps.podcastplayer.model;

public enum FilterAction {

    IncludeKeywords(0),
    ExcludeKeywords(1);
    private final int value;

    FilterAction(int value) {
        this.value = value;
    }

    public static FilterAction fromValue(final int value) {
        for (FilterAction action : FilterAction.values())
            if (action.getValue() == value)
                return action;
        return FilterAction.IncludeKeywords;
    }

    public int getValue() {
        return value;
    }
}
