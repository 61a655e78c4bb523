/*
 * Sort directions pairing an integer code with the API name desc or asc; fromValue maps unknown
 * codes to NEWEST_FIRST, so fromValue(5) gives NEWEST_FIRST and getApiName returns desc.
 */
package msa.apps.podcastplayer.model;

public enum  SortOrder {
    NEWEST_FIRST(0, "desc"),
    OLDEST_FIRST(1, "asc");

    SortOrder(int value, String name){
        this.value = value;
        this.api_name = name;
    }

    private int value;
    private String api_name;

    public static SortOrder fromValue(int v) {
        final SortOrder[] vals = SortOrder.values();
        for (int i = 0; i < vals.length; i++) {
            if (vals[i].getValue() == v) {
                return vals[i];
            }
        }
        return SortOrder.NEWEST_FIRST;
    }

    public int getValue() {return this.value;}

    public String getApiName() { return this.api_name; }
}
