/*
 * Orders FileEntry items by name with String.compareTo, which is case-sensitive: "Music" sorts
 * before "audio" because uppercase letters come first.
 */
package msa.apps.podcastplayer.app.dialog;

import java.util.Comparator;

class FileEntryComparator implements Comparator {
    final FileBrowserDialog dialog;


    FileEntryComparator(FileBrowserDialog fileBrowserDialog) {
        dialog = fileBrowserDialog;
    }

    public int compareByName(FileEntry arg0, FileEntry arg1) {
        return arg0.name.compareTo(arg1.name);
    }

    @Override
    public int compare(Object arg0, Object arg1) {
        return compareByName((FileEntry) arg0, (FileEntry) arg1);
    }
}
