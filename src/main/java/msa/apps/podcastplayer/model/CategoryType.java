/*
 * Two category kinds, each tied to a stored integer code; fromCode maps a code back to its
 * constant and toString gives a display word for it.
 */
package msa.apps.podcastplayer.model;

public enum CategoryType {
    CATEGORY_SUBSCRPITION(0),
    CATEGORY_GNERE(1);
    private int code;

    private CategoryType(int code) {
        this.code = code;
    }

    /**
     * Linear scan over values(); a code held by no constant, such as 7 or -1, falls back to
     * CATEGORY_SUBSCRPITION instead of failing.
     */
    public static CategoryType fromCode(int code) {
        for (CategoryType parseMode : CategoryType.values()) {
            if (parseMode.getCode() == code) {
                return parseMode;
            }
        }
        return CATEGORY_SUBSCRPITION;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        // Switches on the code, not the constant: 0 gives "Subscription" and 1 gives "Genre", the
        // only two codes the constants hold.
        switch (code) {
        case 0:
            return "Subscription";
        case 1:
            return "Genre";
        }
        return null;
    }

    /**
     * Returns the same code as getCode.
     */
    public int getValue() {
        return getCode();
    }
}
