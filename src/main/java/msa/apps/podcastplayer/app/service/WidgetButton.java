/*
 * Maps the numeric button ids stored in a comma-separated setting to enum constants, dropping
 * repeats. Worked example: "0, 1, 9, 1" yields HB_REWIND, HB_PLAY_PAUSE, HB_STOP, since the
 * unknown 9 falls back to HB_STOP and the second 1 is a duplicate.
 */
package msa.apps.podcastplayer.app.service;

import java.util.LinkedHashSet;

public enum WidgetButton {
    HB_REWIND(0),
    HB_PLAY_PAUSE(1),
    HB_FAST_FORWARD(2),
    HB_NEXT(3),
    HB_STOP(4);

    private int id;

    WidgetButton(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Any id without a matching constant maps to HB_STOP.
     */
    private static WidgetButton fromId(int id) {
        WidgetButton[] values = WidgetButton.values();
        for (WidgetButton button : values) {
            if (button.getId() == id)
                return button;
        }

        return HB_STOP;
    }

    public static WidgetButton[] parse(String buttons) {
        String[] ids = null;
        try {
            if (buttons != null)
                ids = buttons.split(",");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A null input gets the default ids "3" and "4", i.e. HB_NEXT and HB_STOP. An empty string
        // splits to one blank entry, which fails to parse and gives an empty array.
        if (ids == null || ids.length == 0)
            ids = new String[]{"3", "4"};

        // remove the same ids
        LinkedHashSet<WidgetButton> buttonList = new LinkedHashSet<>();
        if (ids != null) {
            for (String id : ids) {
                try {
                    buttonList.add(WidgetButton.fromId(Integer.valueOf(id.trim())));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return buttonList.toArray(new WidgetButton[buttonList.size()]);
    }
}
