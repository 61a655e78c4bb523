/*
 * Static helpers for files on local storage: recursive size totals and readable size text, listing
 * files and subdirectories through filename filters, copying and moving through FileChannel
 * transfers, building and unpacking zips, and name helpers. Most methods catch and print their own
 * exceptions, so callers get null, false, 0 or a partial result. copyFile instead declares
 * IOException. copyFileAsync and moveFiles hand their work to a new thread through CopyTask or
 * MoveTask and return at once, so the caller cannot tell when or whether it finished.
 */
package msa.apps.podcastplayer.utility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class FileUtils
{
  /**
   * Adds up the lengths of regular files under a directory, recursing into subdirectories. A
   * missing path gives 0, and so does a plain file, since listFiles returns null for anything that
   * is not a directory.
   */
  public static long computeSize(File path)
  {
    if (!path.exists()) return 0L;
    long size = 0L;

    File[] filesAndDirs = path.listFiles();
    if (filesAndDirs != null) {
      for (File file : filesAndDirs) {
        if (file.isDirectory())
          size += computeSize(file);
        else {
          size += file.length();
        }
      }
    }
    return size;
  }

  // appends "(2)" to the base name until no file with that name exists
  public static String uniqueFileName(String fileName, String extension, String basePath)
  {
    String fileBaseName = fileName;
    if (extension != null)
      fileName = fileBaseName + extension;
    File file = new File(basePath, fileName);
    // Only a name is returned, not a path. With "ep" and ".mp3", if ep.mp3 and ep(2).mp3 both
    // exist, the loop stops at ep(2)(2).mp3.
    while (file.exists())
    {
      fileBaseName = fileBaseName + "(2)";
      if (extension != null)
        fileName = fileBaseName + extension;
      else
        fileName = fileBaseName;
      file = new File(basePath, fileName);
    }
    return fileName;
  }

  public static List listFiles(File folder, boolean hidden)
  {
    if (folder == null) return null;

    return listFilesWithOrder(folder, hidden, SortOrder.None, false);
  }

  /**
   * First creates the folder if it is missing. Returns null if the folder still does not exist or
   * cannot be read. Otherwise returns readable files that pass VisibleFileFilter, plus, when
   * includeSubdirectories is set, the files of readable subfolders, flattened. Directories
   * themselves are never in the list.
   */
  public static List listFilesWithOrder(File folder, boolean hidden, SortOrder sort, boolean includeSubdirectories)
  {
    if (folder == null) return null;
    try
    {
      folder.mkdirs(); } catch (SecurityException e) {
      Logger.error("unable to write on the sd card ");
    }
    List fileList = new ArrayList();
    if ((folder.exists()) && (folder.canRead())) {
      String[] filesAndDirs = folder.list(new VisibleFileFilter(hidden));
      if (filesAndDirs != null) {
        for (String fileName : filesAndDirs) {
          File file = new File(folder, fileName);
          if (file.canRead())
            if (file.isDirectory()) {
              if (includeSubdirectories) {
                // Nested calls pass SortOrder.None, so sorting happens once, over the merged list.
                fileList.addAll(listFilesWithOrder(file, hidden, SortOrder.None, true));
              }
            }
            else
              fileList.add(file);
        }
      }
      // Asc keeps FileNameComparator's order; Desc reverses it after sorting.
      if (sort != SortOrder.None) {
        Collections.sort(fileList, new FileNameComparator());
        if (sort == SortOrder.Desc) Collections.reverse(fileList);
      }
    }
    else
    {
      return null;
    }return fileList;
  }

  /**
   * Returns at once. copyFile deletes the source when its third argument is false, so overwrite
   * false removes the source file.
   */
  public static void copyFileAsync(File source, File target, boolean overwrite) {
    Thread t = new Thread(new CopyTask(source, target, overwrite));
    t.start();
  }

  /**
   * Each entry name goes through entryTarget, which rejects paths that resolve outside extractTo.
   * A rejected or failed entry is printed and skipped. Parent folders are created for each file,
   * so the archive needs no directory entries.
   */
  public static void unzip(File zip, String extractTo)
  {
    ensureDirectory(extractTo);
    ZipInputStream zipFile = null;
    try {
      zipFile = new ZipInputStream(new FileInputStream(zip));
      ZipEntry ze = null;
      while ((ze = zipFile.getNextEntry()) != null)
        if (ze.isDirectory()) {
          try {
            ensureDirectory(entryTarget(extractTo, ze.getName()).getPath());
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
        else {
          // a failed entry is reported and skipped
          try {
            File target = entryTarget(extractTo, ze.getName());
            ensureDirectory(target.getParent());
            BufferedOutputStream fout = new BufferedOutputStream(new FileOutputStream(target));
            try {
              byte[] buffer = new byte[1024];
              int len = 0;
              // On ZipInputStream, read returns -1 at the end of the current entry, not the end of
              // the archive.
              while ((len = zipFile.read(buffer)) != -1) {
                fout.write(buffer, 0, len);
              }
              fout.flush();
            } finally {
              fout.close();
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
          zipFile.closeEntry();
        }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    } finally {
      if (zipFile != null)
        try {
          zipFile.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
    }
  }

  public static void deleteFile(String path)
  {
    try {
      File f = new File(path);
      if ((f != null) && (f.exists()))
        f.delete();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Creates both folders, then moves the top-level visible files on a background MoveTask. A
   * source folder that is empty or cannot be listed is just deleted.
   */
  public static void moveFiles(String source, String destination, boolean hidden)
  {
    File folder = null;
    String targetFolder = null;
    try {
      folder = new File(source); try {
        folder.mkdirs(); } catch (SecurityException e) {
        Logger.error("unable to write on the sd card ");
      }targetFolder = destination; try {
        new File(targetFolder).mkdirs(); } catch (SecurityException e) {
        Logger.error("unable to write on the sd card ");
      }

      List filesToCopy = listFiles(folder, hidden);
      int size = (filesToCopy == null) ? 0 : filesToCopy.size();
      if ((filesToCopy == null) || (size == 0)) {
        folder.delete();
        return;
      }

      Thread t = new Thread(new MoveTask(filesToCopy, targetFolder, folder));
      t.start();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Each non-null file becomes a flat entry named by getName, so folder structure is lost. A
   * second file with the same name makes putNextEntry throw, which is printed and stops adding
   * entries.
   */
  public static void zip(File[] _files, String zipFileName)
  {
    ZipOutputStream out = null;
    BufferedInputStream origin = null;
    try {
      out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFileName)));

      byte[] data = new byte[80000];

      for (File file : _files) {
        if (file != null)
        {
          origin = new BufferedInputStream(new FileInputStream(file), 80000);

          out.putNextEntry(new ZipEntry(file.getName()));
          int count;
          while ((count = origin.read(data, 0, 80000)) != -1) {
            out.write(data, 0, count);
          }
          origin.close();
          origin = null;
        }
      }
      out.close();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (origin != null)
        try {
          origin.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      if (out != null)
        try {
          out.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
    }
  }

  /**
   * Checks by creating and deleting a temp file in path. Any IOException on creation, such as a
   * missing folder, gives false.
   */
  public static boolean isWritable(File path)
  {
    File file = null;
    try {
      file = File.createTempFile("_ipp_", "_ipp_", path);
    } catch (IOException e) {
      return false;
    }
    try
    {
      if (file != null) file.delete();
    } catch (Exception ignored) {
    }
    return true;
  }

  /**
   * Creates or truncates target and fills it with FileChannel.transferTo. The source is deleted
   * afterwards when the third argument is false. Returns false at once if source is null or
   * missing or target is null. If target cannot be opened, src is closed and the exception is
   * rethrown.
   */
  public static boolean copyFile(File source, File target, boolean move) throws IOException
  {
    boolean result = false;
    if ((source != null) && (source.exists()) && (target != null))
    {
      FileChannel src = new FileInputStream(source).getChannel();
      FileChannel dst;
      try {
        dst = new FileOutputStream(target).getChannel();
      } catch (IOException e) {
        src.close();
        throw e;
      }
      try
      {
        src.transferTo(0L, src.size(), dst);
        if (!move) source.delete();
        result = true;
      } catch (Exception e) {
        Logger.error("error copy");
        e.printStackTrace();
        // A return inside catch still runs finally, so both channels get closed.
        return false;
      } finally {
        if (src != null) src.close();
        if (dst != null) dst.close();
      }
    }
    return result;
  }

  public static boolean fileExists(String path)
  {
    if (path == null) return false;
    try
    {
      File f = new File(path);
      if ((f != null) && (f.exists())) {
        return true;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }return false;
  }

  /**
   * Returns the part after the last "/", or null if there is none. A longer extension is cut to
   * three or four characters. For "a/ep.mp3?x=1", j is 2 and charAt(6) is '?'; if neither
   * StringUtil check accepts it, the result is "ep.mp3".
   */
  public static String truncateFileName(String path)
  {
    if (path == null) return null;
    try {
      int i = path.lastIndexOf("/");
      if (i == -1) return null;
      String name = path.substring(i + 1);
      int j = name.lastIndexOf(".");
      if (j == -1) return name;
      String extension = name.substring(j);
      // A dot plus up to four characters is kept unchanged.
      if (extension.length() <= 5) return name;
      String n = Character.toString(name.charAt(j + 4));
      return ((StringUtil.isAlpha(n)) || (StringUtil.isNumeric(n))) ? name.substring(0, j + 5) : name.substring(0, j + 4);
    } catch (Exception e) {
      e.printStackTrace();
    }return null;
  }

  public static boolean hasSubdirectory(File folder) {
    if ((folder == null) || (!folder.exists()) || (!folder.canRead()))
      return false;
    String[] filesAndDirs = folder.list(new AcceptAllFilter());
    if (filesAndDirs != null) {
      for (String name : filesAndDirs) {
        File file = new File(folder, name);
        if ((file.isDirectory()) && (file.canRead())) return true;
      }
    }
    return false;
  }

  public static String sanitizeFileName(String fileName)
  {
    if (fileName == null) return null;
    // Listed characters become spaces, then each run of whitespace becomes one underscore: "a:
    // b/c" gives "a_b_c".
    return fileName.replaceAll("[\\?\\\\/:|<>\\*]", " ").replaceAll("\\s+", "_");
  }

  /**
   * Returns absolute paths as strings, not File objects. Gives null for a null, missing or
   * unreadable folder.
   */
  public static Collection listSubdirectories(File folder)
  {
    if ((folder == null) || (!folder.exists()) || (!folder.canRead()))
      return null;
    String[] filesAndDirs = folder.list(new AcceptAllNamesFilter());
    if (filesAndDirs == null) return null;
    Collection subDirectories = new ArrayList(filesAndDirs.length);
    for (String name : filesAndDirs) {
      File file = new File(folder, name);
      if ((file.isDirectory()) && (file.canRead())) {
        subDirectories.add(file.getAbsolutePath());
      }
    }
    return subDirectories;
  }

  /**
   * Includes the dot, so "a.b.mp3" gives ".mp3". A dot in a folder name also counts, so "x.d/f"
   * gives ".d/f".
   */
  public static String getExtension(String fileName) {
    if (fileName == null) return null;
    int i = fileName.lastIndexOf(".");
    if (i != -1) return fileName.substring(i);
    return null;
  }

  /**
   * For 1536 bytes, z is 1, so the unit is 'K' and the result is "1.50KiB". Under 1024 bytes the
   * result is like "512B", and zero or a missing path gives "0".
   */
  public static String formatSize(String path) {
    long fileSize = getPathSize(path);
    if (fileSize > 0L) {
      if (fileSize < 1024L) return fileSize + "B";
      int z = (int)(Math.log(fileSize) / Math.log(1024.0D));
      String unit = Character.toString("KMGTPE".charAt(z - 1));
      return String.format("%.2f%siB", new Object[] { Double.valueOf(fileSize / Math.pow(1024.0D, z)), unit });
    }

    return "0";
  }

  public static long getPathSize(String path) {
    if (path != null) {
      File file = new File(path);
      if ((file != null) && (file.exists())) return computeSize(file);
    }
    return 0L;
  }

  /**
   * The separator-ended prefix stops a sibling such as /out2 from passing for base /out. An entry
   * like "../x" resolves above the base and throws.
   */
  private static File entryTarget(String extractTo, String name) throws IOException
  {
    String basePath = new File(extractTo, "").getCanonicalPath();
    File target = new File(extractTo, name);
    String targetPath = target.getCanonicalPath();
    String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
    if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
      throw new IOException("Zip entry outside of target folder: " + name);
    }
    return target;
  }

  /**
   * The mkdirs result is ignored, so a failure only shows up later when something is written
   * there.
   */
  private static void ensureDirectory(String path)
  {
    File f = new File(path);
    if (!f.isDirectory())
      f.mkdirs();
  }
}
