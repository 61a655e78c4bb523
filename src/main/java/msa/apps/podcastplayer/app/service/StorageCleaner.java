/*
 * Runs a background pass over the app's download folder. It creates the folder with a .nomedia
 * marker, empties its .trash subfolder, then reconciles the files on disk with the download
 * database. The static storagePath must be set, by StorageCleanupTask from createStorageDirectory,
 * before findFile, deleteTrashFiles or cleanOrphanedFiles run. Reconciliation resets database
 * progress for entries with no file, recomputes progress for unfinished downloads, and deletes
 * files the database does not list.
 */
package msa.apps.podcastplayer.app.service;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.f.EmptyMarker;
import msa.apps.podcastplayer.model2.DatedItem;
import msa.apps.podcastplayer.utility.FileUtils;
import msa.apps.podcastplayer.utility.Logger;

public class StorageCleaner {

    /**
     * Written by StorageCleanupTask.run and shared by every method here; null until then.
     */
    static String storagePath = null;

    /**
     * Looks up fileName in the static storagePath and returns the File only when it exists;
     * returns null when storagePath is unset, the file is missing or an exception is thrown.
     */
    private File findFile(String storagePath, String fileName) {
        if (StorageCleaner.storagePath == null)
            return null;

        try {
            final File newfile = new File(StorageCleaner.storagePath, fileName);
            return (newfile != null && newfile.exists()) ? newfile : null;

        } catch (Exception e) {

            e.printStackTrace();
            return null;
        }
    }

    /**
     * For each unfinished download with a known size whose file is in the listing, computes
     * progress in per mille, then writes all values in one updateProgressMap call, skipped when
     * there are none.
     */
    private void updateProgress(final List<String> files) {
        final Collection<DatedItem> episodes = DatabaseManager.INSTANCE.downloadDb.getUnfinishedEpisodes();
        if (episodes != null) {
            final HashMap<String, Integer> updateValues = new HashMap<>();
            for (DatedItem episode : episodes) {
                if (episode != null) {
                    final long fileSize = episode.getFileSize();
                    if (fileSize > 0) {
                        try {
                            final int index = files.indexOf(episode.getFileName());
                            if (index >= 0) {
                                final File newfile = findFile(null, files.get(index));
                                if (newfile != null && newfile.exists()) {
                                    final long fileLength = newfile.length();
                                    if (fileLength > 0) {
                                        // downloaded part in per mille of the expected size
                                        int progress = (int) (fileLength * 1000 / fileSize);
                                        // Example: 500,000 of 2,000,000 bytes gives 250, and a
                                        // file larger than expected is capped at 1000; the long
                                        // product keeps the multiplication from overflowing int.
                                        if (progress > 1000)
                                            progress = 1000;
                                        updateValues.put(episode.getUuid(), progress);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            if (!updateValues.isEmpty()) {
                DatabaseManager.INSTANCE.downloadDb.updateProgressMap(updateValues);
            }
        }

    }

    /**
     * Deletes each entry listed in the .trash subfolder; failed deletes are ignored, and
     * File.delete leaves non-empty directories in place.
     */
    final void deleteTrashFiles() {
        File f = new File(StorageCleaner.storagePath, ".trash");
        List<File> dts = FileUtils.listFiles(f, false);
        if (dts != null && dts.size() != 0) {
            for (File t : dts) {
                t.delete();
            }
        }
    }

    void cleanOrphanedFiles(Context context) {

        try {
            // Waits five seconds before scanning; an interrupt is only printed and the scan goes
            // on.
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Get directory files
        File file = new File(StorageCleaner.storagePath);
        List<File> files = FileUtils.listFiles(file, false);

        // A null or empty listing ends the pass before the database is touched.
        if (files == null || files.size() == 0) {
            return;
        }

        final List<String> filenames = new ArrayList<>();

        try {
            if (files != null) {
                for (File f : files) {
                    if (f != null) {
                        filenames.add(f.getName());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (filenames == null || filenames.size() == 0) {
            return;
        }

        // update database
        {
            // Example: database names {a, b} and disk names {b, c} reset progress for a and delete
            // c.
            final Collection<String> episodes = DatabaseManager.INSTANCE.downloadDb.getSavedFileNames();
            if (episodes != null) {
                final Collection<String> orhaned = new ArrayList<>(episodes.size());
                for (String f : episodes) {
                    if (f != null) {
                        orhaned.add(new String(f));
                    }
                }
                // Database entries whose file no longer exists on disk
                orhaned.removeAll(filenames);
                if (!orhaned.isEmpty()) {
                    // Resets progress for those entries and posts an EmptyMarker event.
                    DatabaseManager.INSTANCE.downloadDb.resetProgress(orhaned);
                    EventBus.getDefault().post(new EmptyMarker());
                }

                // Runs before filenames is trimmed below, so unfinished episodes can still find
                // their files.
                updateProgress(filenames);
                // Delete files on disk that are not tracked by the database
                filenames.removeAll(episodes);
                for (String filename : filenames) {
                    deleteFile(filename);
                }
            }
        }

    }

    /**
     * Errors are printed and a failed delete is ignored.
     */
    private void deleteFile(String filename) {
        try {
            final File newfile = findFile(null, filename);
            if (newfile != null && newfile.exists())
                newfile.delete();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    final String createStorageDirectory() {
        try {
            // Creates the PodcastRepublic folder under the configured download location, logging
            // and returning null when mkdirs fails.
            File rootFolder = new File(AppSettings.getDownloadLocationPath(), "PodcastRepublic/");
            if (!rootFolder.exists()) {
                if (!rootFolder.mkdirs()) {
                    Logger.error("AppSettingHelper.getStoragePath() "
                            + AppSettings.getDownloadLocationPath());
                    Logger.error("Problem creating folder");
                    return null;
                }
            }

            try {
                // A .nomedia file tells Android media scanners to skip the folder; failing to
                // create it does not stop the pass.
                File noFile = new File(rootFolder.getAbsolutePath(), ".nomedia");
                if (!noFile.exists())
                    noFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return rootFolder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void start(Context context) {
        // Each call starts its own thread, and the pass runs without reporting back to the caller.
        final Thread thread = new Thread(new StorageCleanupTask(this, context));
        thread.start();
    }

}
