package msa.apps.podcastplayer.playlist;

/**
 * What happens to an episode's download when it is removed from a playlist. The codes are stored
 * in settings; an unknown code reads back as KEEP_DOWNLOAD.
 */
public enum DownloadDeleteAction {
    DELETE_DOWNLOAD(0),
    KEEP_DOWNLOAD(1);

    private final int code;

    DownloadDeleteAction(int code) {
        this.code = code;
    }

    public static DownloadDeleteAction fromCode(int code) {
        for (DownloadDeleteAction action : DownloadDeleteAction.values()) {
            if (action.code == code) {
                return action;
            }
        }
        return KEEP_DOWNLOAD;
    }

    public int getCode() {
        return code;
    }
}
