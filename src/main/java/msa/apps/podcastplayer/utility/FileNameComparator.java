/*
 * Orders files by name alone, case-sensitively by char value, ignoring their parent directories.
 */
package msa.apps.podcastplayer.utility;

import java.io.File;
import java.util.Comparator;

final class FileNameComparator implements Comparator<File> {
    @Override
    public int compare(File f1, File f2) {
        return f1.getName().compareTo(f2.getName());
    }
}
