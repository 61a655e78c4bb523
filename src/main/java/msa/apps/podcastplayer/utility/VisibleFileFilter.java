/*
 * Filename filter that accepts readable entries and drops hidden ones unless hidden is true.
 */
package msa.apps.podcastplayer.utility;

import java.io.File;
import java.io.FilenameFilter;

final class VisibleFileFilter
  implements FilenameFilter
{
  final boolean hidden;

  VisibleFileFilter(boolean hidden)
  {
    this.hidden = hidden;
  }

  public boolean accept(File folder, String name)
  {
    File file = new File(folder, name);
    // Readability is still required when hidden entries are allowed.
    if ((!this.hidden) && (file.isHidden())) return false;
    return file.canRead();
  }
}
