/*
 * Filename filter that accepts every name; FileUtils.hasSubdirectory lists folders with it.
 */
package msa.apps.podcastplayer.utility;

import java.io.File;
import java.io.FilenameFilter;

final class AcceptAllFilter
  implements FilenameFilter
{
  public boolean accept(File dir, String filename)
  {
    return true;
  }
}
