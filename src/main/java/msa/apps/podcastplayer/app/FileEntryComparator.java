/*
 * Orders file browser entries by their names, with no special handling for directories.
 */
package msa.apps.podcastplayer.app;

import java.util.Comparator;

class FileEntryComparator implements Comparator
{
  FileEntryComparator(OPMLImportExportActivity act)
  {activity = act;}

  final OPMLImportExportActivity activity;

  public int compareNames(FileEntry f1, FileEntry f2)
  {
    // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha" because upper-case
    // letters have lower character codes.
    return f1.name.compareTo(f2.name);
  }

  @Override
  public int compare(Object lhs, Object rhs)
  {
    return compareNames((FileEntry) lhs, (FileEntry) rhs);
  }
}
