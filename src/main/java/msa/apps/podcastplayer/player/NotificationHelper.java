/*
 * Builds and posts the playback notification: a compact view with up to two user-chosen buttons
 * and an expanded view with the full control row, both showing the episode title, provider and
 * artwork. The constructor prepares one PendingIntent per control, each sent to PlaybackService
 * with its own action, plus one that opens StartupActivity. createNotification makes a fresh
 * builder and picks the status icon. buildNotification fills both views from that builder, so
 * createNotification must run before updateProgress. Artwork comes from setLargeIcon and
 * setSmallIcon, which image-load callbacks call before asking the service to refresh the
 * foreground notification.
 */
package msa.apps.podcastplayer.player;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.bravilin.app.R;
import com.bravilin.app.StartupActivity;

import msa.apps.podcastplayer.app.service.WidgetButton;
import msa.apps.podcastplayer.model2.Episode;
import msa.apps.podcastplayer.player.types.PlaybackTarget;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.utility.ThemeColors;

/**
 * Helper class to show a notification to control music playback.
 */
public class NotificationHelper {
    /**
     * True on API 21 and later; it selects between the plain and _bk drawable variants for the
     * compact buttons.
     */
    private static boolean isLollipop = false;

    static {
        // Computed once, when the class loads.
        isLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Scale of both progress bars: a progress of 37 draws a bar 37 percent full.
     */
    private final int maxProgress = 100;
    private final PlaybackService service;
    private final String packageName;
    private NotificationManagerCompat notificationManager;
    /**
     * Null until the first createNotification call, then replaced on each call and reused by every
     * later build.
     */
    private NotificationCompat.Builder builder;
    private PendingIntent playPendingIntent;
    private PendingIntent pausePendingIntent;
    private PendingIntent stopPendingIntent;
    private PendingIntent forwardPendingIntent;
    private PendingIntent rewindPendingIntent;
    private PendingIntent playNextPendingIntent;
    private PendingIntent nowPlayingPendingIntent;
    /**
     * Set by the first createNotification and never reset in this class.
     */
    private boolean shown = false;
    /**
     * Artwork the expanded view prefers; it is only stored here and drawn on the next build.
     */
    private Bitmap smallIcon;
    /**
     * Artwork for the compact view, and the expanded view's fallback when smallIcon is null.
     */
    private Bitmap largeIcon;

    // constructor
    public NotificationHelper(PlaybackService service) throws RemoteException {
        this.service = service;
        this.initialize();
        notificationManager = NotificationManagerCompat.from(this.service);
        packageName = this.service.getPackageName();
        createPendingIntents(this.service.getApplicationContext());
        // Removes any notification this app already has posted before a new one is built.
        notificationManager.cancelAll();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initialize() {

    }

    /**
     * Starts a new builder on each call so settings from an earlier state don't carry over, sets
     * the status icon and tap action, builds both views and marks the notification as shown. It
     * does not post the notification; the caller gets it back.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Notification createNotification(Episode episode, boolean isPlaying, boolean isLoading) {
        builder = new NotificationCompat.Builder(service);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Accent colour from the theme and public lock-screen visibility, the platform's value
            // 1; both need API 21.
            builder.setColor(ThemeColors.getPrimaryColor()).setVisibility(1);
        }
        // isPlaying is checked before isLoading, so a call with both true shows the play icon.
        if (isPlaying)
            builder.setSmallIcon(R.drawable.stat_notify_play);
        else if (isLoading)
            builder.setSmallIcon(R.drawable.ic_notification);
        else
            builder.setSmallIcon(R.drawable.stat_notify_pause);
        // Tapping the notification body opens the now-playing screen.
        builder.setContentIntent(nowPlayingPendingIntent);

        Notification notification = buildNotification(episode, isPlaying);
        shown = true;
        return notification;
    }

    /**
     * Stores only; nothing is redrawn until the next build.
     */
    public void setLargeIcon(Bitmap icon) {
        this.largeIcon = icon;
    }

    public void setSmallIcon(Bitmap icon) {
        this.smallIcon = icon;
    }

    /**
     * Rebuilds both views from the current builder, then sets the same progress on each; for
     * example, progress 50 fills half of each bar. The notification is posted under id 121212 only
     * when the player type is LOCAL, so other playback targets get no progress update.
     */
    public void updateProgress(Episode episode, int progress, boolean isPlaying) {
        Notification notification = buildNotification(episode, isPlaying);
        notification.contentView.setProgressBar(
                R.id.progress, maxProgress, progress,
                false);
        notification.bigContentView.setProgressBar(
                R.id.progress, maxProgress, progress,
                false);
        notification.bigContentView.setOnClickPendingIntent(R.id.album_art_area, nowPlayingPendingIntent);
        if (PlaybackTarget.LOCAL == PlaybackService.getPlayerType())
            notificationManager.notify(121212, notification);
    }

    public boolean isNotificationShown() {
        return shown;
    }

    /**
     * CLEAR_TOP together with SINGLE_TOP brings an existing StartupActivity to the front and hands
     * it the intent instead of stacking a new copy. FLAG_CANCEL_CURRENT cancels any earlier
     * matching PendingIntent so the new one replaces it.
     */
    private PendingIntent buildActivityIntent(String action, int requestCode, Context context) {
        Intent intent = new Intent(context, StartupActivity.class);
        intent.setAction(action);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * keyCode serves as the PendingIntent request code, and each control passes its own value.
     */
    private PendingIntent serviceIntent(String action, int keyCode, Context context) {
        Intent intent = new Intent(context, PlaybackService.class);
        intent.setAction(action);
        return PendingIntent.getService(context, keyCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Builds all seven PendingIntents once, during construction. Every view the notification
     * builds reuses them. Six go to PlaybackService with distinct actions, and now-playing goes to
     * StartupActivity.
     */
    private void createPendingIntents(Context context) {
        String intentAction = "podcastrepublic.playback.action.play";
        playPendingIntent = serviceIntent(intentAction, 23, context);

        intentAction = "podcastrepublic.playback.action.pause";
        pausePendingIntent = serviceIntent(intentAction, 22, context);

        intentAction = "podcastrepublic.playback.action.stop";
        stopPendingIntent = serviceIntent(intentAction, 21, context);

        intentAction = "podcastrepublic.playback.action.forward";
        forwardPendingIntent = serviceIntent(intentAction, 25, context);

        intentAction = "podcastrepublic.playback.action.rewind";
        rewindPendingIntent = serviceIntent(intentAction, 24, context);

        intentAction = "podcastrepublic.playback.action.play_next";
        playNextPendingIntent = serviceIntent(intentAction, 28, context);

        intentAction = "podcastrepublic.playback.view.now_playing";
        int keyCode = 20;
        nowPlayingPendingIntent = buildActivityIntent(intentAction, keyCode, context);
    }

    /**
     * Builds the compact view, calls build() with it as the content, then attaches the expanded
     * view to the built Notification. It relies on the builder from the latest createNotification
     * call.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private Notification buildNotification(Episode episode,
                                           boolean isPlaying) {

        // build mini view
        RemoteViews smallView = new RemoteViews(packageName,
                R.layout.notification_small_normal);
        // The progress bar is made visible in both layouts, so updateProgress always has a bar to
        // fill.
        smallView.setViewVisibility(R.id.progress, View.VISIBLE);
        applyEpisodeInfo(smallView, true, episode);
        applyCompactButtons(smallView, isPlaying);
        builder.setContent(smallView);
        Notification notification = builder.build();

        // build expanded view
        RemoteViews expandedView = new RemoteViews(packageName,
                R.layout.notification_large);
        expandedView.setViewVisibility(R.id.progress, View.VISIBLE);
        applyEpisodeInfo(expandedView, false, episode);
        applyExpandedControls(expandedView, isPlaying);
        expandedView.setOnClickPendingIntent(R.id.album_art_area,
                nowPlayingPendingIntent);
        // Attached after build() because the builder is given only the compact content.
        notification.bigContentView = expandedView;

        return notification;
    }

    /**
     * Sets artwork and text on one view. A null or recycled bitmap, or any failure while setting
     * it, falls back to default_artwork. A null episode leaves the title and provider text as the
     * layout defines them.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void applyEpisodeInfo(RemoteViews view,
                                  boolean isSmallNotification, Episode episode) {
        // the expanded view prefers the small icon and falls back to the large one
        Bitmap bitmap;
        if (isSmallNotification) {
            bitmap = largeIcon;
        } else {
            bitmap = smallIcon;
            if (bitmap == null)
                bitmap = largeIcon;
        }
        try {
            if (bitmap != null && !bitmap.isRecycled())
                view.setImageViewBitmap(R.id.img_album_art, bitmap);
            else
                view.setImageViewResource(R.id.img_album_art, R.drawable.default_artwork);
        } catch (Exception ex) {
            view.setImageViewResource(R.id.img_album_art, R.drawable.default_artwork);
        }

        if (episode != null) {
            view.setTextViewText(R.id.text_top, episode.getTitle());
            view.setTextViewText(R.id.text_bottom, episode.getProvider());
        }
    }

    /**
     * Wires the six controls of the expanded view. Only play/pause depends on isPlaying: while
     * playing it shows pause and sends the pause intent, otherwise it shows play and sends play.
     * Devices before API 21 get the _bk icons.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void applyExpandedControls(RemoteViews view, boolean isPlaying) {
        view.setOnClickPendingIntent(R.id.hb_now_playing_view,
                nowPlayingPendingIntent);

        view.setOnClickPendingIntent(R.id.hb_stop, stopPendingIntent);

        view.setOnClickPendingIntent(R.id.hb_rewind, rewindPendingIntent);

        if (isPlaying) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                view.setImageViewResource(R.id.hb_play_pause,
                        R.drawable.ic_notification_hb_pause);
            else
                view.setImageViewResource(R.id.hb_play_pause,
                        R.drawable.ic_notification_hb_pause_bk);
            view.setOnClickPendingIntent(R.id.hb_play_pause, pausePendingIntent);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                view.setImageViewResource(R.id.hb_play_pause,
                        R.drawable.ic_notification_hb_play);
            else
                view.setImageViewResource(R.id.hb_play_pause,
                        R.drawable.ic_notification_hb_play_bk);
            view.setOnClickPendingIntent(R.id.hb_play_pause, playPendingIntent);
        }

        view.setOnClickPendingIntent(R.id.hb_next, playNextPendingIntent);

        view.setOnClickPendingIntent(R.id.hb_fast_forward, forwardPendingIntent);
    }

    /**
     * Fills the two compact slots, hb_center and then hb_end, with the buttons chosen in settings,
     * in their stored order, and stops after two. Each button gets an icon matching the API level
     * and the matching PendingIntent.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void applyCompactButtons(RemoteViews view, boolean isPlaying) {
        view.setOnClickPendingIntent(R.id.notification_content,
                nowPlayingPendingIntent);

        int[] buttonArray = new int[]{R.id.hb_center, R.id.hb_end};

        int buttonCount = 0;
        WidgetButton[] wbs = AppSettings.getCompactNotificationButtons();
        // With no configured buttons, both slots are hidden and nothing else is set.
        if (wbs == null || wbs.length == 0) {
            for (int buttonId : buttonArray)
                view.setViewVisibility(buttonId, View.GONE);
            return;
        }

        for (WidgetButton wb : wbs) {
            if (wb == WidgetButton.HB_REWIND) {
                if (isLollipop)
                    view.setImageViewResource(buttonArray[buttonCount],
                            R.drawable.ic_notification_hb_rewind);
                else
                    view.setImageViewResource(buttonArray[buttonCount],
                            R.drawable.ic_notification_hb_rewind_bk);
                view.setOnClickPendingIntent(buttonArray[buttonCount],
                        rewindPendingIntent);
            } else if (wb == WidgetButton.HB_PLAY_PAUSE) {
                if (isPlaying) {
                    if (isLollipop)
                        view.setImageViewResource(buttonArray[buttonCount],
                                R.drawable.ic_notification_hb_pause);
                    else
                        view.setImageViewResource(buttonArray[buttonCount],
                                R.drawable.ic_notification_hb_pause_bk);
                    view.setOnClickPendingIntent(buttonArray[buttonCount],
                            pausePendingIntent);
                } else {
                    if (isLollipop)
                        view.setImageViewResource(buttonArray[buttonCount],
                                R.drawable.ic_notification_hb_play);
                    else
                        view.setImageViewResource(buttonArray[buttonCount],
                                R.drawable.ic_notification_hb_play_bk);
                    view.setOnClickPendingIntent(buttonArray[buttonCount],
                            playPendingIntent);
                }
            } else if (wb == WidgetButton.HB_FAST_FORWARD) {
                if (isLollipop)
                    view.setImageViewResource(buttonArray[buttonCount],
                            R.drawable.ic_notification_hb_fastforward);
                else
                    view.setImageViewResource(buttonArray[buttonCount],
                            R.drawable.ic_notification_hb_fastforward_bk);
                view.setOnClickPendingIntent(buttonArray[buttonCount],
                        forwardPendingIntent);
            } else if (wb == WidgetButton.HB_NEXT) {
                if (isLollipop)
                    view.setImageViewResource(buttonArray[buttonCount],
                            R.drawable.ic_notification_hb_next);
                else
                    view.setImageViewResource(buttonArray[buttonCount],
                            R.drawable.ic_notification_hb_next_bk);
                view.setOnClickPendingIntent(buttonArray[buttonCount],
                        playNextPendingIntent);
            } else if (wb == WidgetButton.HB_STOP) {
                // When not playing, the stop slot shows play and sends the play intent instead.
                if (isPlaying) {
                    if (isLollipop)
                        view.setImageViewResource(buttonArray[buttonCount],
                                R.drawable.ic_notification_hb_stop);
                    else
                        view.setImageViewResource(buttonArray[buttonCount],
                                R.drawable.ic_notification_hb_stop_bk);
                    view.setOnClickPendingIntent(buttonArray[buttonCount],
                            stopPendingIntent);
                } else {
                    if (isLollipop)
                        view.setImageViewResource(buttonArray[buttonCount],
                                R.drawable.ic_notification_hb_play);
                    else
                        view.setImageViewResource(buttonArray[buttonCount],
                                R.drawable.ic_notification_hb_play_bk);
                    view.setOnClickPendingIntent(buttonArray[buttonCount],
                            playPendingIntent);
                }
            }
            // Every entry is counted, including one that matches no branch; such an entry leaves
            // its slot as the layout defines it.
            ++buttonCount;
            if (buttonCount >= 2)
                break;
        }

        // With exactly one entry, buttonCount is 1, so buttonArray[1], hb_end, is hidden. Example:
        // a setting of [HB_NEXT] fills hb_center with next and hides hb_end.
        if (buttonCount == 1)
            view.setViewVisibility(buttonArray[buttonCount], View.GONE);
    }
}
