/*
 * Maps authentication types to stored integer codes; fromValue returns HTTP only for 1 and NONE
 * for anything else.
 */
package msa.apps.podcastplayer.model;

public enum AuthType {

    NONE(0),
    HTTP(1);

    private int value;

    AuthType(final int v) {
        this.value = v;
    }

    public static AuthType fromValue(final int v) {
        if (v == 0) { return NONE; }
        if (v == 1) { return HTTP; }
        return NONE;
    }

    public int getValue() {return this.value;}
}
