/*
 * Runnable that calls FileUtils.copyFile with the given files and flag on whatever thread starts
 * it, and prints any exception instead of passing it on.
 */
package msa.apps.podcastplayer.utility;

import java.io.File;

final class CopyTask
  implements Runnable
{
  final File source;
  final File target;
  final boolean overwrite;

  CopyTask(File source, File target, boolean overwrite)
  {
    this.source = source;
    this.target = target;
    this.overwrite = overwrite;
  }

  public void run()
  {
    try {
      FileUtils.copyFile(this.source, this.target, this.overwrite);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
