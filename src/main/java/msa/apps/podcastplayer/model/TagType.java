/*
 * Three tag kinds with integer codes, plus two public, non-final static strings that hold names
 * for the all-tags and untagged entries.
 */
package msa.apps.podcastplayer.model;

public enum TagType {
    AllTags(0),
    Untagged(1),
    UserTag(2);

    public static String allTagName = "TagType.ALL_TAG_NAME";
    public static String untaggedTagName = "TagType.UNTAGGED_TAG_NAME";

    private int code;

    private TagType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public boolean isUserTag() {
        // Compares codes, so it is true only for UserTag.
        return code == UserTag.getCode();
    }

}
