package msa.apps.podcastplayer.app;

/**
 * An entry (file or directory) of the file browser list
 */
class FileEntry
{
    // item data
    public String name;
    public int iconResId;
    final OPMLImportExportActivity activity;

    public FileEntry(OPMLImportExportActivity activity, String fileName, Integer resId, boolean isDir)
    {
        this.activity = activity;
        name = fileName;
        // resId is unboxed, so a null Integer throws. A value of -1 means no icon.
        iconResId = resId;
    }

    // returns the entry's name
    @Override
    public String toString() { return name; }

}
