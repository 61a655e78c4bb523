/*
 * Sets up app-wide state when the application is created: logging is turned off, a job creator is
 * registered, the default event bus is built with both subscriber indexes, and the playback,
 * database and download helpers are given the application context. The bus, playback and database
 * steps each sit in their own try block, so a failure there is printed and the later steps still
 * run.
 */
package com.bravilin.app;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.evernote.android.job.JobManager;
import com.thirdparty.startup.StartupInitializer;

import msa.app.downloader.log.Logger;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.download.DownloadListManager;
import msa.apps.podcastplayer.jobs.PodcastJobCreator;
import msa.apps.podcastplayer.player.PlaybackController2;
import msa.apps.podcastplayer.utility.DownloadState;

import org.greenrobot.eventbus.EventBus;

public class PRApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        Logger.setEnabled(false);
        JobManager.create(this).addJobCreator(new PodcastJobCreator());

        StartupInitializer.init(this);
        try {
            // Must run before any code calls EventBus.getDefault(). The builder throws if a
            // default bus already exists, and the catch below swallows that.
            EventBus.builder()
                    .addIndex(new PodcastPlayerSubscriberIndex())
                    .addIndex(new DownloaderSubscriberIndex())
                    .installDefaultEventBus();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Context context = this.getApplicationContext();
        try {
            PlaybackController2.getInstance().init(context);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            DatabaseManager.INSTANCE.init(context);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        DownloadState.setContext(context);
        DownloadListManager.INSTANCE.setContext(context);

    }

}
