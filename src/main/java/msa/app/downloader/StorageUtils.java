/*
 * Static helpers for the download folder. They resolve names under a configurable storage
 * directory; before a download they check that the volume is mounted, the target is new and space
 * suffices, and afterwards that a file has the expected length. A shared atomic byte counter,
 * seeded by resetCounter with the folder's current size and raised by isPartCompleted, tracks
 * progress across calls.
 */
package msa.app.downloader;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;

import msa.app.downloader.log.Logger;

import java.io.File;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class StorageUtils {

	public static java.util.Random random = new Random(SystemClock.uptimeMillis());

	/**
	 * getStorageDirectory rebuilds this with a trailing separator only when it is null, so
	 * resolvePath accepts either ending.
	 */
	private static String storageDir = Environment.getExternalStorageDirectory().toString();
	/**
	 * Captures the quoted name in group 1 from a header value such as attachment;
	 * filename="a.zip".
	 */
	private static final java.util.regex.Pattern filenamePattern = java.util.regex.Pattern
			.compile("attachment;\\s*filename\\s*=\\s*\"([^\"]*)\"");
	private static final AtomicLong byteCounter = new AtomicLong(0);

	private static long addBytes(long bytes) {
		return byteCounter.addAndGet(bytes);
	}

	public static long computeSize(File path) {
		long directorySize = 0;
		// A missing path, or one that lists no entries such as a plain file, counts as 0 bytes;
		// directories are summed recursively.
		if (path.exists()) {
			File fileList[] = path.listFiles();
			if (fileList != null) {
				for (File entry : fileList) {
					if (entry.isDirectory()) {
						directorySize += computeSize(entry);
					} else {
						directorySize += entry.length();
					}
				}
			}
		}
		return directorySize;

	}

	public static String getStoragePath() {
		return getStorageDirectory();

	}

	public static String formatSizeRatio(long currentDownloadBytes, long totalDownloadBytes) {
		// A zero total returns an empty string instead of dividing; e.g. 1572864 of 3145728 bytes
		// gives 1.50MB /3.00MB, using the default locale's decimal mark.
		if(totalDownloadBytes==0) {
			return "";
		}
		float sizeInMBytes = 1024f*1024f;
		return String.format("%.2f",(float)currentDownloadBytes/sizeInMBytes)+"MB /"+String.format("%.2f",(float)totalDownloadBytes/sizeInMBytes)+"MB";
	}

	public static String resolvePath(String relativePath) {
		String path = getStoragePath();
		if (path.endsWith(File.separator)) {
			return path + relativePath;
		}
		else {
			return path + File.separator + relativePath;
		}

	}

	/*
	 * Checks that the storage is mounted, that the destination doesn't exist
	 * yet and that there is room for the requested file size in bytes
	 */
	public static String validateDestination(String fileName, long fileSize) throws DownloadException {
		String fullPath = StorageUtils.resolvePath(fileName);
		File targetFile = new File(fullPath);
		// Checks run as mount, then existence, then space; stateFromCode maps their codes 499, 488
		// and 498 to paused for unavailable storage, failed, and storage full.
		if (!isStorageMounted(fullPath)) {
			Logger.debug("External media not mounted: " + fullPath);
			throw new DownloadException(499,"external media is not yet mounted");
		} else if (targetFile.exists()) {
			Logger.debug("File already exists: " + fullPath);
			throw new DownloadException(488,"requested destination file already exists");
		} else {
			// An IllegalArgumentException from the space query skips the check, and the path is
			// still returned.
			try {

				if (StorageUtils.getAvailableSpace(fullPath) < fileSize) {
					Logger.debug("Insufficient space on external storage");
					throw new DownloadException(498,"insufficient space on external storage");
				}
			} catch (IllegalArgumentException ignore) {
			}

		}
		return fullPath;
	}

	public static boolean isPartCompleted(int bytesRead, long totalFileSize, boolean isNotSinglePartFile) {
		boolean completed = false;
		if (isNotSinglePartFile) {
			// Adds bytesRead to the counter shared by all callers and reports completion once the
			// counter reaches totalFileSize; e.g. a counter at 900 plus 100 read against 1000
			// gives true. Single-part files leave the counter untouched and always give false.
			completed = totalFileSize - StorageUtils.addBytes(bytesRead) <= 0;
		}
		return completed;
	}

	public static boolean verifyFile(String fileName, long totalFileSize, boolean deleteIfNotValid) {
		if (fileName != null) {
			java.io.File file = new java.io.File(fileName);
			if (file.exists()) {
				// Only an exact length match counts; a mismatched file is deleted when asked, and
				// a missing file or null name simply gives false.
				if (file.length() == totalFileSize) {
					return true;
				} else if (deleteIfNotValid) {
					Logger.debug("mishmatch size " + totalFileSize + " file size " + file.length() + " filePathName "
							+ fileName);
					file.delete();
				}
			}
		}
		return false;
	}

	public static void resetCounter() {
		synchronized (StorageUtils.class) {
			// Seeds the counter with the bytes already in the folder; this can create the folder.
			byteCounter.set(getStorageUsed());
		}
	}

	public static void setStorageDirectory(String directory) {
		if (directory != null) {
			storageDir = directory;
		}
	}

	public static long getStorageUsed() {
		return StorageUtils.getFolderSize(ensureDirectory(StorageUtils.getStoragePath()));
	}

	public static boolean isStorageMounted(String storagePath) {
		if (storagePath != null) {
			// From API 19 the state of the volume that holds storagePath is checked; earlier
			// versions check only the primary external storage.
			if (Build.VERSION.SDK_INT >= 19) {
				File storateLocation = new File(storagePath);
				Logger.debug("Environment.getStorageState(storagePath): "
						+ Environment.getStorageState(storateLocation));
				return Environment.getStorageState(storateLocation).equals(Environment.MEDIA_MOUNTED);
			}
			return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		}
		return false;
	}


	public static long getAvailableSpace(String path) {
		File file = new File(path);
		// The target file does not exist yet, so free space is read from its parent directory.
		if (file.getParentFile() != null) {
			file = file.getParentFile();
		}
		return file.getUsableSpace();
	}

	private static String getStorageDirectory() {
		if (storageDir == null) {
			storageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
		}
		return storageDir;
	}

	public static long getFolderSize(String path) {
		if (path != null) {
			File file = new File(path);
			if (file.exists()) {
				return computeSize(file);
			}
		}
		return 0l;
	}

	public static void deleteFile(String filePath) {
		try {
			// Exceptions, such as the one from a null path, are logged rather than thrown.
			new File(filePath).delete();
		} catch (Exception e) {
			Log.w("DownloaderHelpers", "file: '" + filePath + "' couldn't be deleted", e);
		}
	}

	public static boolean fileExists(String path) {
		if (path == null)
			return false;
		return new File(path).exists();
	}

	// Creates the folder with a .nomedia file if missing; returns null on failure
	private static String ensureDirectory(String externalStoragePath) {

		try {
			File file = new File(externalStoragePath);
			// An existing folder is returned as it is. A .nomedia file is made only when the
			// folder is created here, and failing to make it does not fail the call.
			if (!file.exists()) {
				if (file.mkdirs()) {
					File root = new File(file.getAbsolutePath());
					File nomedia = new File(root, ".nomedia");
					try {
						nomedia.createNewFile();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} else {
					Logger.error("Problem creating folder");
					return null;
				}
			}
			return file.toString();
		} catch (Exception e) {
			Logger.error("externalStoragePath " + externalStoragePath);
			e.printStackTrace();
		}
		return null;
	}

}
