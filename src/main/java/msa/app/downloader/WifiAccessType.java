/*
 * Maps stored integer codes to Wi-Fi access modes, falling back to Allowed for any unknown code,
 * and holds the preference keys under which the mode and chosen Wi-Fi list are saved.
 */
package msa.app.downloader;

public enum WifiAccessType {
    Allowed(0),
    Blocked(1);

    private int value;

    WifiAccessType(int i) {
        this.value = i;
    }

    public static WifiAccessType fromValue(int value) {
        for (WifiAccessType e : values()) {
            if (e.getValue() == value) {
                return e;
            }
        }
        return Allowed;
    }

    public int getValue() {
        return this.value;
    }

    public static String wifiAccessingTypeKey = "WifiAccessingType";

    public static String selectedWifiListKey = "selectedWifiList";
}
