/*
 * Lists the selectable UI themes, each with a stored label and a style resource id; fromLabel
 * restores a theme from its saved label.
 */
package msa.apps.podcastplayer.changelog;

public enum ThemeColor {
    Red("Red", 2131493061),
    Pink("Pink", 2131493059),
    Purple("Purple", 2131493060),
    DeepPurple("DeepPurple", 2131493053),
    Indigo("Indigo", 2131493055),
    /**
     * Blue is stored under the label "Light", so fromLabel("Blue") finds no match and returns Blue
     * only through the fallback.
     */
    Blue("Light", 2131492940),
    LightBlue("LightBlue", 2131493056),
    Cyan("Cyan", 2131493051),
    Teal("Teal", 2131493062),
    Green("Green", 2131493054),
    LightGreen("LightGreen", 2131493057),
    Amber("Amber", 2131493049),
    Orange("Orange", 2131493058),
    DeepOrange("DeepOrange", 2131493052),
    BlueGray("BlueGray", 2131493050),
    Dark("Dark", 2131492941);

    private String label;

    private int styleRes;

    ThemeColor(String label, int styleId) {
        this.label = label;
        this.styleRes = styleId;
    }

    /**
     * A null or unknown label yields Blue, and matching is case-sensitive because it uses equals.
     */
    public static ThemeColor fromLabel(String label) {
        if (label != null) {
            for (ThemeColor color : values()) {
                if (color.getLabel().equals(label)) {
                    return color;
                }
            }
        }

        return Blue;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Every theme other than Dark counts as light, and isTranslucent gives the same answer.
     */
    public boolean isLight() {
        if (this == Dark) {
            return false;
        } else {
            return true;
        }
    }

    public int getStyleRes() {
        return styleRes;
    }

    public boolean isTranslucent() {
        return isLight();
    }
}
