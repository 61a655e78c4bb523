package msa.apps.podcastplayer.app;

import java.io.File;
import java.io.FilenameFilter;

class VisibleFileFilter implements FilenameFilter
{
  VisibleFileFilter(OPMLImportExportActivity act)
  {activity = act;}

  final OPMLImportExportActivity activity;

  /**
   * Hidden entries pass only when showHiddenFiles is set. Unreadable entries, and entries that are
   * neither a directory nor a regular file, never pass.
   */
  @Override
  public boolean accept(File directory, String filename)
  {
    // check if the file should be shown
    File sel = new File(directory, filename);
    //check for readable files and subdirs
    return ( activity.showHiddenFiles || !sel.isHidden() ) &&
        ( sel.isDirectory() || sel.isFile() ) &&
        sel.canRead();
  } // accept()
}
