/*
 * Runnable that moves each listed file into targetFolder. It calls FileUtils.copyFile with false,
 * which deletes the source after copying, and then deletes the source folder.
 */
package msa.apps.podcastplayer.utility;

import java.io.File;
import java.util.Iterator;
import java.util.List;

final class MoveTask
  implements Runnable
{
  final List files;
  final String targetFolder;
  final File folder;

  MoveTask(List files, String targetFolder, File folder)
  {
    this.files = files;
    this.targetFolder = targetFolder;
    this.folder = folder;
  }

  public void run()
  {
    try {
      for (Iterator iterator = this.files.iterator(); iterator.hasNext(); ) {
        File f = (File)iterator.next();
        try {
          String fileName = f.getName();
          if ((fileName == null) || (fileName.length() == 0)) continue;
          // If one file fails, the exception is printed and the loop goes on to the next file.
          FileUtils.copyFile(f, new File(this.targetFolder, fileName), false);
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }

      // File.delete removes a directory only when it is empty, so any file left behind keeps the
      // folder.
      this.folder.delete();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
