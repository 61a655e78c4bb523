package msa.apps.podcastplayer.sync.cloud;

/**
 * One file of a sync transfer: the local file and the name of its copy in the sync folder.
 */
public class SyncFileTask {
    private final String path;
    private final String name;

    public SyncFileTask(String localPath, String remoteName) {
        this.path = localPath;
        this.name = remoteName;
    }

    /** The local file's path. */
    public String getPath() {
        return path;
    }

    /** The file's name in the sync folder. */
    public String getName() {
        return name;
    }
}
