/*
 * Rebuilds the home-screen widgets of both providers, 4x1 and 4x4, from the current episode, the
 * playback state and the widget preferences, one intent at a time on the IntentService worker
 * thread. onHandleIntent reads the button list and transparency from the default shared
 * preferences, then picks a path by action. A favorite change re-binds only the favorite button,
 * and a button-set change re-applies only visibility. A playing status update refreshes only the
 * playback views. Every other case, including init, stopped playback and a null intent, rebuilds
 * each widget completely. Artwork is fetched synchronously through Glide into the static
 * artworkCache, whose title field holds the last preferred image URL, so a bitmap is fetched again
 * only when that URL changes or no bitmap is held. Full rebuilds replace each widget's views with
 * updateAppWidget; the other paths use partiallyUpdateAppWidget, so views they do not touch keep
 * their earlier state.
 */
package msa.apps.podcastplayer.app.service;

import android.app.IntentService;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bravilin.app.R;
import com.bravilin.app.StartupActivity;

import java.util.concurrent.ExecutionException;

import msa.apps.podcastplayer.app.PodcastWidgetProvider4x1;
import msa.apps.podcastplayer.app.PodcastWidgetProvider4x4;
import msa.apps.podcastplayer.app.preference.WidgetSettingsActivity;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.ArtworkSize;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.imageloader.ImageUtils;
import msa.apps.podcastplayer.imageloader.glide.ArtworkModel;
import msa.apps.podcastplayer.model2.Episode;
import msa.apps.podcastplayer.player.PlaybackService;
import msa.apps.podcastplayer.utility.Logger;

/**
 * A service that handles widget update.
 */
public class UpdateWidgetService extends IntentService {

    /**
     * Target activity for the cover-art, playlist and download clicks built by
     * buildActivityIntent.
     */
    private static Class activityClass = StartupActivity.class;
    /**
     * Static, so it outlives each IntentService instance and is shared by every update. title
     * holds the image URL behind cover, cover holds the loaded bitmap, and progress counts updates
     * skipped after a failed load.
     */
    final static PlaybackInfo artworkCache = new PlaybackInfo();

    /**
     * Create a new instance.
     */
    public UpdateWidgetService() {
        super("UpdateWidgetService");
    }

    /**
     * Compares the episode's preferred image URL with artworkCache.title and fetches a bitmap only
     * when the URL changed or no bitmap is held. It blocks on Glide's get(), so it relies on
     * running on the worker thread that onHandleIntent provides. A null episode leaves the cache
     * untouched, so the previous cover stays available.
     */
    private void loadArtwork(Episode episode) {
        if (episode == null)
            return;

        try {
            boolean loadNewArtworkImage = false;
            // First use of the cache: a null URL leaves nothing to load, and the method returns
            // further down.
            if (artworkCache.title == null) {
                artworkCache.title = episode
                        .getPreferredImageUrl(AppSettings.getDisplayEpisodeArtwork());
                artworkCache.progress = 0;
                if (artworkCache.title != null)
                    loadNewArtworkImage = true;
            } else {
                String title = episode
                        .getPreferredImageUrl(AppSettings.getDisplayEpisodeArtwork());
                // A new URL, or a null one, replaces the cached one and resets the skip counter,
                // so artwork for a different episode is tried at once, even right after a failure.
                if (!artworkCache.title.equals(title)) {
                    artworkCache.title = title;
                    artworkCache.progress = 0;
                    loadNewArtworkImage = true;
                }
            }

            // An unchanged URL with a bitmap already held returns here, so repeated widget updates
            // for the same episode cost no network or disk work.
            if (loadNewArtworkImage || artworkCache.cover == null) {
                artworkCache.cover = null;
            } else {
                return;
            }

            if (artworkCache.title == null) {
                return;
            }

            // after a failed load, skip the following attempts until the counter wraps
            if (artworkCache.progress != 0) {
                artworkCache.progress++;
                // Worked trace: after a failure progress is 1. The next 60 calls raise it to 2
                // through 61, and the 60th of them resets it to 0. The 61st call then reaches the
                // load again.
                if (artworkCache.progress > 60)
                    artworkCache.progress = 0;
                return;
            }

            // A URL carrying the metadata tag has the tag stripped and is loaded through
            // ArtworkModel with its own signature. Only the transformed result is kept on disk,
            // while plain URLs cache both source and result. Both loads are sized to the HD
            // artwork size in each dimension.
            if (ImageUtils.isMetadataTag(artworkCache.title)) {
                ArtworkModel model = new ArtworkModel(artworkCache.title.replace("[METADATA]", ""));
                artworkCache.cover = Glide.with(getApplicationContext())
                        .load(model)
                        .asBitmap()
                        .signature(model.getSignature()).diskCacheStrategy(
                                DiskCacheStrategy.RESULT)
                        .into(ArtworkSize.HDArtwork.getSize(),
                                ArtworkSize.HDArtwork.getSize()).get();
            } else {
                artworkCache.cover = Glide.with(getApplicationContext())
                        .load(artworkCache.title).asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(ArtworkSize.HDArtwork.getSize(),
                                ArtworkSize.HDArtwork.getSize()).get();
            }
        } catch (InterruptedException e) {
            // Interrupted and execution failures start the skip window by moving progress off 0.
            // Other exceptions and out-of-memory errors leave it at 0, so the next update retries
            // at once. In every failing case cover stays null, and the default drawable is shown.
            try {
                e.printStackTrace();
                artworkCache.progress++;
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } catch (ExecutionException e) {
            try {
                e.printStackTrace();
                artworkCache.progress++;
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } catch (OutOfMemoryError e) {
            try {
                Logger.error("Caught OOM when load with Glide");
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * -1 means the played state is unknown, and the bar keeps whatever the layout or an earlier
     * update set. Otherwise percent is shown out of a maximum of 100, e.g. 42 fills 42%.
     */
    private void setProgress(RemoteViews pRemoteView, int percent) {
        if (percent > -1)
            pRemoteView.setProgressBar(R.id.buttonss_bar2, 100,
                    percent, false);
    }

    /**
     * Falls back to the default artwork drawable both when no bitmap is held and when setting the
     * bitmap throws.
     */
    private void setArtworkImage(RemoteViews pRemoteViews) {
        try {
            if (artworkCache.cover != null) {
                pRemoteViews.setImageViewBitmap(R.id.appwidget_coverart,
                        artworkCache.cover);
            } else {
                pRemoteViews.setImageViewResource(R.id.appwidget_coverart,
                        R.drawable.ic_default_artwork_big);
            }
        } catch (Exception e) {
            pRemoteViews.setImageViewResource(R.id.appwidget_coverart,
                    R.drawable.ic_default_artwork_big);
        }
    }

    /**
     * Worked example: transparency 50 gives 50 * 2.55 = 127.5, truncated to 127, so alpha = 128
     * and the color is 0x80000000, half-transparent black. 0 gives opaque black and 100 gives
     * alpha 0. A value of -1 leaves the background alone.
     */
    private void setTransparency(RemoteViews pRemoteViews, int transparency) {
        if (transparency > -1) {
            // alpha from the transparency percentage, black background
            int alpha = 255 - ((int) ((double) transparency * 2.55d));
            int rgb = 0;
            int color = alpha << 24 | rgb;

            // set the background color
            pRemoteViews.setInt(R.id.buttons_leayout, "setBackgroundColor",
                    color);
        }
    }

    private void setTitle(RemoteViews pRemoteViews, String title) {
        pRemoteViews.setTextViewText(R.id.buttonss_title1, title);
    }

    /**
     * Hides all seven optional buttons, then shows each listed id, so a button not in buttonIDs
     * stays hidden. Ids outside 0 to 6, such as the -1 that parseButtonIds gives for blank
     * entries, are ignored. Duplicates are harmless, and the settings button is never touched
     * here.
     */
    private void setVisibleButtons(RemoteViews pRemoteViews, int[] buttonIDs) {

        pRemoteViews.setViewVisibility(R.id.buttonss_rewind, View.GONE);
        pRemoteViews.setViewVisibility(R.id.buttonss_play_pause, View.GONE);
        pRemoteViews.setViewVisibility(R.id.buttonss_forward, View.GONE);
        pRemoteViews.setViewVisibility(R.id.buttonss_next, View.GONE);
        pRemoteViews.setViewVisibility(R.id.buttonss_playlist, View.GONE);
        pRemoteViews.setViewVisibility(R.id.buttonss_download, View.GONE);
        pRemoteViews.setViewVisibility(R.id.buttonss_favorite, View.GONE);

        for (int button : buttonIDs) {
            switch (button) {
                case 0:
                    pRemoteViews.setViewVisibility(R.id.buttonss_rewind,
                            View.VISIBLE);
                    break;
                case 1:
                    pRemoteViews.setViewVisibility(R.id.buttonss_play_pause,
                            View.VISIBLE);
                    break;
                case 2:
                    pRemoteViews.setViewVisibility(R.id.buttonss_forward,
                            View.VISIBLE);
                    break;
                case 3:
                    pRemoteViews.setViewVisibility(R.id.buttonss_next,
                            View.VISIBLE);
                    break;
                case 4:
                    pRemoteViews.setViewVisibility(R.id.buttonss_playlist,
                            View.VISIBLE);
                    break;
                case 5:
                    pRemoteViews.setViewVisibility(R.id.buttonss_download,
                            View.VISIBLE);
                    break;
                case 6:
                    pRemoteViews.setViewVisibility(R.id.buttonss_favorite,
                            View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Picks the filled or outlined icon from favorite and binds a click that sends the episode
     * uuid to UpdateFavoriteService. In a full rebuild, bindWidgetClicks runs afterwards and
     * replaces this click binding with its own.
     */
    private void setFavoriteButton(RemoteViews pRemoteViews, int widgetId, Context context, String uuid, boolean favorite) {
        if (favorite) {
            pRemoteViews.setImageViewResource(R.id.buttonss_favorite,
                    R.drawable.ic_widget_favorite);
        } else {
            pRemoteViews.setImageViewResource(R.id.buttonss_favorite,
                    R.drawable.ic_widget_favorite_border);
        }

        Intent buttonIntent = new Intent(context, UpdateFavoriteService.class);
        buttonIntent.putExtra("msa.app.action.set_uuid", uuid);

        // Request codes are widgetId * 100 plus a per-button slot, so each widget gets its own
        // PendingIntents. For example, widget 7 uses 708 here. FLAG_CANCEL_CURRENT replaces any
        // earlier PendingIntent with the same code, so the uuid extra is always the current one.
        int requestCode = (widgetId * 100) + 8;
        PendingIntent pendingIntent = PendingIntent.getService(context, requestCode,
                buttonIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        pRemoteViews.setOnClickPendingIntent(R.id.buttonss_favorite, pendingIntent);
    }


    /**
     * CLEAR_TOP with SINGLE_TOP brings an existing instance of activityClass forward instead of
     * stacking a new one, and the action tells it which screen to show.
     */
    private PendingIntent buildActivityIntent(String aAction, int aRequestCode, Context context) {
        final Intent _intent = new Intent(context, activityClass);
        _intent.setAction(aAction);
        _intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return (PendingIntent.getActivity(context, aRequestCode, _intent, PendingIntent.FLAG_CANCEL_CURRENT));
    }

    private PendingIntent buildServiceIntent(String aAction, int aRequestCode, Context context) {
        final Intent _intent = new Intent(context, PlaybackService.class);
        _intent.setAction(aAction);
        _intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return (PendingIntent.getService(context, aRequestCode, _intent, PendingIntent.FLAG_CANCEL_CURRENT));
    }

    /**
     * Binds every clickable view of one widget, each with its own request-code slot. The
     * play/pause button doubles as stop: while playing it shows the stop icon and sends the stop
     * action, otherwise it shows play and sends play.
     */
    private void bindWidgetClicks(int widgetId, RemoteViews pRemoteViews, Context context, boolean isPlaying, String uuid) {

        int requestCode = (widgetId * 100) + 1;
        pRemoteViews.setOnClickPendingIntent(R.id.appwidget_coverart,
                buildActivityIntent("podcastrepublic.playback.view.now_playing",
                        requestCode, context));

        requestCode = (widgetId * 100) + 5;
        pRemoteViews.setOnClickPendingIntent(R.id.buttonss_rewind,
                buildServiceIntent("podcastrepublic.playback.action.rewind", requestCode, context));

        if (isPlaying) {
            pRemoteViews.setImageViewResource(R.id.buttonss_play_pause, R.drawable.ic_widget_stop);
            requestCode = (widgetId * 100) + 2;
            pRemoteViews.setOnClickPendingIntent(R.id.buttonss_play_pause,
                    buildServiceIntent("podcastrepublic.playback.action.stop", requestCode, context));
        } else {
            pRemoteViews.setImageViewResource(R.id.buttonss_play_pause, R.drawable.ic_widget_play);
            requestCode = (widgetId * 100) + 4;
            pRemoteViews.setOnClickPendingIntent(R.id.buttonss_play_pause,
                    buildServiceIntent("podcastrepublic.playback.action.play", requestCode, context));
        }

        requestCode = (widgetId * 100) + 9;
        pRemoteViews.setOnClickPendingIntent(R.id.buttonss_next,
                buildServiceIntent("podcastrepublic.playback.action.play_next", requestCode, context));

        requestCode = (widgetId * 100) + 6;
        pRemoteViews.setOnClickPendingIntent(R.id.buttonss_forward,
                buildServiceIntent("podcastrepublic.playback.action.forward", requestCode,
                        context));

        requestCode = (widgetId * 100) + 8;
        pRemoteViews.setOnClickPendingIntent(R.id.buttonss_playlist,
                buildActivityIntent("msa.app.action.view_playlist", requestCode,
                        context));

        requestCode = (widgetId * 100) + 7;
        pRemoteViews.setOnClickPendingIntent(R.id.buttonss_download,
                buildActivityIntent("msa.app.action.view_download", requestCode,
                        context));

        // Slot 3 for the favorite click; this overrides the slot-8 binding that setFavoriteButton
        // made earlier in the same RemoteViews.
        requestCode = (widgetId * 100) + 3;
        Intent buttonIntent = new Intent(context, UpdateFavoriteService.class);
        buttonIntent.putExtra("msa.app.action.set_uuid", uuid);
        PendingIntent pendingIntent = PendingIntent.getService(context, requestCode,
                buttonIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        pRemoteViews.setOnClickPendingIntent(R.id.buttonss_favorite, pendingIntent);

        requestCode = (widgetId * 100) + 9;
        Intent clickIntent = new Intent(context, WidgetSettingsActivity.class);
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent2 = PendingIntent.getActivity(context, requestCode,
                clickIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        pRemoteViews.setOnClickPendingIntent(R.id.buttonss_settings, pendingIntent2);
    }


    /**
     * Turns the comma-separated preference into button ids. For example, the default "0, 1, 2, 3,
     * 4" gives [0, 1, 2, 3, 4], and an empty string gives [-1]. A blank entry becomes -1. A
     * non-numeric entry is logged and keeps the array default 0, which setVisibleButtons shows as
     * rewind.
     */
    private static int[] parseButtonIds(String preferenceValue) {
        String[] buttonIds = preferenceValue.split(",");
        int[] ids = new int[buttonIds.length];

        for (int i = 0; i < buttonIds.length; i++) {
            try {
                String id = buttonIds[i].trim();
                if (id.length() > 0)
                    ids[i] = Integer.parseInt(id);
                else
                    ids[i] = -1;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return ids;
    }

    /**
     * Full refresh path. The favorite flag and played percentage come from the episode database
     * only when the episode has a uuid. Otherwise the favorite flag stays false and the percentage
     * stays -1, which leaves the progress bar unchanged.
     */
    private void updateAllWidgets(Context context, boolean isPlaying, int[] buttonIDs, int transparency) {
        Episode episode = Episode.getInstance();
        String uuid = null;
        boolean isFavorite = false;
        int percentage = -1;
        if (episode != null) {
            uuid = episode.getUuid();
        }

        if (uuid != null) {
            isFavorite = DatabaseManager.INSTANCE.episodeDb.isFavorite(uuid);
            percentage = DatabaseManager.INSTANCE.episodeDb.getPlayedState(uuid);
        }

        // Must run before the widgets are built, because setArtworkImage reads artworkCache.cover
        // and would otherwise show the previous episode's cover.
        loadArtwork(episode);


        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        updateProviderAll(context, isPlaying, buttonIDs, transparency, episode, uuid, isFavorite, percentage, appWidgetManager, R.layout.appwidget_4x1, PodcastWidgetProvider4x1.class);
        updateProviderAll(context, isPlaying, buttonIDs, transparency, episode, uuid, isFavorite, percentage, appWidgetManager, R.layout.appwidget_4x4, PodcastWidgetProvider4x4.class);

    }

    /**
     * Fully updates every widget of the given provider.
     */
    private void updateProviderAll(Context context, boolean isPlaying, int[] buttonIDs, int transparency, Episode episode, String uuid, boolean isFavorite, int percentage, AppWidgetManager appWidgetManager, int layout, Class providerClass) {
        // Each widget gets a fresh RemoteViews inflated from the layout, and updateAppWidget
        // replaces its views outright, so every view is set on this path.
        ComponentName thisWidget4x1 = new ComponentName(context, providerClass);
        int[] allWidgetIds2 = appWidgetManager.getAppWidgetIds(thisWidget4x1);
        for (int widgetId : allWidgetIds2) {
            RemoteViews remoteViews = new RemoteViews(context
                    .getPackageName(), layout);

            setVisibleButtons(remoteViews, buttonIDs);
            setFavoriteButton(remoteViews, widgetId, context, uuid, isFavorite);
            // With no current episode, the title and cover keep the layout defaults.
            if (episode != null) {
                setTitle(remoteViews, episode.getTitle());
                setArtworkImage(remoteViews);
            }
            setProgress(remoteViews, percentage);
            setTransparency(remoteViews, transparency);
            bindWidgetClicks(widgetId, remoteViews, context, isPlaying, uuid);

            // Instruct the widget manager to update the widget
            try {
                // Failures are caught per widget, so one widget that cannot be updated does not
                // stop the rest of the loop.
                appWidgetManager.updateAppWidget(widgetId, remoteViews);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Updates the button visibility of every widget of the given provider.
     */
    private void updateProviderButtons(Context context, int[] buttonIDs, AppWidgetManager appWidgetManager, int layout, Class providerClass) {
        // A partial update carrying only visibility changes, so title, artwork and click bindings
        // stay as they were.
        ComponentName thisWidget4x1 = new ComponentName(context, providerClass);
        int[] allWidgetIds2 = appWidgetManager.getAppWidgetIds(thisWidget4x1);
        for (int widgetId : allWidgetIds2) {
            RemoteViews remoteViews = new RemoteViews(context
                    .getPackageName(), layout);

            setVisibleButtons(remoteViews, buttonIDs);

            // Instruct the widget manager to update the widget
            try {
                appWidgetManager.partiallyUpdateAppWidget(widgetId, remoteViews);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    private void updateButtonVisibility(Context context, int[] buttonIDs) {
        AppWidgetManager appWidgetManager = AppWidgetManager
                .getInstance(context);

        updateProviderButtons(context, buttonIDs, appWidgetManager, R.layout.appwidget_4x1, PodcastWidgetProvider4x1.class);
        updateProviderButtons(context, buttonIDs, appWidgetManager, R.layout.appwidget_4x4, PodcastWidgetProvider4x4.class);
    }

    /**
     * Updates the playback part of every widget of the given provider.
     */
    private void updateProviderWithPlayback(Context context, boolean isPlaying, int percentage, int transparency, Episode episode, String uuid, AppWidgetManager appWidgetManager, int layout, Class providerClass) {
        // Partial playback refresh. It leaves button visibility and the favorite icon alone, but
        // re-binds every click, including the play/pause action for the new state.
        ComponentName thisWidget4x1 = new ComponentName(context, providerClass);
        int[] allWidgetIds2 = appWidgetManager.getAppWidgetIds(thisWidget4x1);
        for (int widgetId : allWidgetIds2) {
            RemoteViews remoteViews = new RemoteViews(context
                    .getPackageName(), layout);

            if (episode != null) {
                setTitle(remoteViews, episode.getTitle());
                setArtworkImage(remoteViews);
            }

            setProgress(remoteViews, percentage);
            setTransparency(remoteViews, transparency);
            bindWidgetClicks(widgetId, remoteViews, context, isPlaying, uuid);

            // Instruct the widget manager to update the widget
            try {
                appWidgetManager.partiallyUpdateAppWidget(widgetId, remoteViews);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Unlike updateAllWidgets, it takes the percentage from the intent and does not query the
     * database. It still loads artwork first, so a new episode's cover appears with its title.
     */
    private void updateWidgetsWithPlayback(Context context, boolean isPlaying, int percentage, int transparency) {

        Episode episode = Episode.getInstance();
        String uuid = null;
        if (episode != null) {
            uuid = episode.getUuid();
        }

        loadArtwork(episode);

        AppWidgetManager appWidgetManager = AppWidgetManager
                .getInstance(context);
        updateProviderWithPlayback(context, isPlaying, percentage, transparency, episode, uuid, appWidgetManager, R.layout.appwidget_4x1, PodcastWidgetProvider4x1.class);
        updateProviderWithPlayback(context, isPlaying, percentage, transparency, episode, uuid, appWidgetManager, R.layout.appwidget_4x4, PodcastWidgetProvider4x4.class);
    }

    /**
     * Defaults apply when nothing is stored: buttons "0, 1, 2, 3, 4" and transparency 50. Any path
     * that does not return early ends in the full rebuild at the bottom.
     */
    protected void onHandleIntent(Intent intent) {
        boolean isPlaying = false;
        Context context = getApplicationContext();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String buttonsPref = prefs
                .getString(
                        "widgetButtons",
                        "0, 1, 2, 3, 4");
        int transparency = prefs.getInt("widgetTransparency", 50);

        int[] buttonIDs = parseButtonIds(buttonsPref);
        if (intent != null) {
            try {
                final String action = intent.getAction();

                // Init only forces the not-playing state, then falls through to the full rebuild.
                if ("msa.app.action.set_init".equals(action)) {
                    isPlaying = false;

                } else if ("msa.app.action.update_favorite"
                        .equals(action)) {
                    String uuid = intent.getStringExtra("msa.app.action.set_uuid");
                    boolean isFav = intent.getBooleanExtra(
                            "msa.app.action.set_favorite", false);
                    updateWidgets(context, uuid, isFav);
                    return;

                } else if ("msa.app.action.set_widget_buttons".equals(action)) {
                    // Only visibility changes, so there is no need to reload artwork or query the
                    // database.
                    updateButtonVisibility(context, buttonIDs);
                    return;

                } else {
                    // update play/pause button
                    if ("msa.app.action.update_playback_status"
                            .equals(action)) {
                        // Only a playing update takes the lighter partial path, using the intent's
                        // percentage with -1 as the default. A stopped update falls through to the
                        // full rebuild, which restores the play icon and reads the played state
                        // from the database.
                        isPlaying = intent.getBooleanExtra("podcastrepublic.playback.state.update.playing", false);
                        if (isPlaying) {
                            int percentage = intent.getIntExtra(
                                    "msa.app.action.set_percentage", -1);

                            updateWidgetsWithPlayback(context, isPlaying, percentage, transparency);
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                // An exception while dispatching is logged, and the full rebuild below still runs.
                e.printStackTrace();
            }
        }

        updateAllWidgets(context, isPlaying, buttonIDs, transparency);
    }

    /**
     * START_STICKY lets the system restart the service after it is killed, delivering a null
     * intent. That null intent skips the dispatch and produces a full rebuild.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        return START_STICKY;
    }

    /**
     * Favorite-only path: the flag from the intent sets the icon directly, without a database
     * query.
     */
    private void updateWidgets(Context context, String uuid, boolean flag) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        updateProviderWidgets(context, uuid, flag, appWidgetManager, R.layout.appwidget_4x1, PodcastWidgetProvider4x1.class);
        updateProviderWidgets(context, uuid, flag, appWidgetManager, R.layout.appwidget_4x4, PodcastWidgetProvider4x4.class);
    }

    private void updateProviderWidgets(Context context, String uuid, boolean flag, AppWidgetManager appWidgetManager, int layout_res_id, Class providerClass) {
        ComponentName thisWidget4x1 = new ComponentName(context, providerClass);
        int[] allWidgetIds2 = appWidgetManager.getAppWidgetIds(thisWidget4x1);
        for (int widgetId : allWidgetIds2) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layout_res_id);

            setFavoriteButton(remoteViews, widgetId, context, uuid, flag);

            // Instruct the widget manager to update the widget
            try {
                appWidgetManager.partiallyUpdateAppWidget(widgetId, remoteViews);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
