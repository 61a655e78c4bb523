/*
 * Receives media session transport callbacks and forwards them to PlaybackService, passing the
 * PlaybackController2 singleton. Skip, rewind and fast-forward requests go through dispatchAction,
 * which first maps the requested action through PlaybackActionMap, so the mapped action decides
 * which handler runs. The three play callbacks hold the service's wake lock for the length of the
 * call and release it in finally. Media button presses are checked for a double click against a
 * static timestamp on PlaybackService, and then the default handling runs.
 */
package msa.apps.podcastplayer.player;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.media.RatingCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;

import msa.apps.podcastplayer.player.browser.MediaIdHelper;
import msa.apps.podcastplayer.changelog.PlaybackAction;
import msa.apps.podcastplayer.changelog.PlaybackActionMap;
import msa.apps.podcastplayer.utility.Logger;

final class MediaSessionCallback extends MediaSessionCompat.Callback {
    final PlaybackService service;

    MediaSessionCallback(PlaybackService service) {
        super();
        this.service = service;
    }

    /**
     * Only four mapped actions reach a handler: Rewind, Forward, Next and DoubleClick. Next and
     * DoubleClick both play the next episode, and any other mapped action does nothing.
     */
    private void dispatchAction(PlaybackAction action) {
        PlaybackController2 controller = PlaybackController2.getInstance();
        PlaybackAction playbackAction = PlaybackActionMap.getAction(action);
        switch (playbackAction) {
            case Rewind:
                service.rewind(controller);
                break;
            case Forward:
                service.skipForward(controller);
                break;
            case Next:
                service.playNext(controller);
                break;
            case DoubleClick:
                service.playNext(controller);
                break;
        }
    }

    private void handleDoubleClick() {
        this.dispatchAction(PlaybackAction.DoubleClick);
    }

    @Override
    public void onSkipToQueueItem(long id) {
        super.onSkipToQueueItem(id);
    }

    /**
     * If the service reports that play failed, it stops itself; the wake lock is released either
     * way.
     */
    @Override
    public void onPlay() {
        service.wakeLocks.acquire(service.getApplicationContext());
        try {
            PlaybackController2 controller = PlaybackController2.getInstance();
            if (!service.play(controller))
                service.stopSelf();
        } finally {
            service.wakeLocks.release(service.getApplicationContext());
        }
    }

    @Override
    public void onPlayFromMediaId(String mediaId, Bundle extras) {
        // A null media id is ignored before any wake lock is taken.
        if (mediaId == null)
            return;
        service.wakeLocks.acquire(service.getApplicationContext());
        try {
            String episodeUuid = MediaIdHelper.getMediaIdValue(mediaId);
            Logger.debug("playFromMediaId"
                    + " mediaId: " + mediaId
                    + " episodeUUID: " + episodeUuid
                    + "  extras: " + extras);
            // Playback starts asynchronously, so the wake lock covers only the hand-off, not the
            // playback itself.
            PlaybackController2.getInstance().playEpisodeAsync(episodeUuid);
        } finally {
            service.wakeLocks.release(service.getApplicationContext());
        }
    }

    @Override
    public void onSetRating(RatingCompat rating) {
        super.onSetRating(rating);
    }

    @Override
    public void onCustomAction(String action, Bundle extras) {
        super.onCustomAction(action, extras);
    }

    @Override
    public void onCommand(String command, Bundle parameters, ResultReceiver cb) {
        super.onCommand(command, parameters, cb);
    }

    @Override
    public void onPlayFromSearch(String query, Bundle extras) {
        Logger.debug("playFromSearch"
                + "  query=" + query
                + " extras=" + extras);
        service.wakeLocks.acquire(service.getApplicationContext());
        try {
            // Exceptions from search playback are logged, and the wake lock is still released.
            service.playFromSearch(query, extras);
        } catch (Exception ex) {
            Logger.debug("playFromSearch failed: " + ex);
        } finally {
            service.wakeLocks.release(service.getApplicationContext());
        }
    }

    @Override
    public void onSeekTo(long id) {
        super.onSeekTo(id);
    }

    /**
     * Handles media button events. A second play/pause or headset hook press
     * within 500 ms of the previous one is treated as a double click.
     *
     * @param mediaButtonEvent The media button event intent.
     * @return the result of the default handling.
     */
    @Override
    public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
        KeyEvent event = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Only key-down events count, so a single press and its key-up are not seen as two clicks.
        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();

            switch (keyCode) {
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_HEADSETHOOK:
                    // The timestamp is shared static state on PlaybackService and is updated on
                    // every play/pause or hook press, so a third quick press is compared with the
                    // second. Example: presses at 1000 and 1300 ms give 300 < 500, which is a
                    // double click.
                    long now = System.currentTimeMillis();
                    long doubleClock = PlaybackService.lastStartTime;
                    PlaybackService.lastStartTime = System.currentTimeMillis();

                    if (now - doubleClock < 500)
                        handleDoubleClick();
                    break;
            }
        }
        // The default handling runs after a double click too.
        return super.onMediaButtonEvent(mediaButtonEvent);
    }

    @Override
    public void onPause() {
        PlaybackController2 controller = PlaybackController2.getInstance();
        service.pauseByUser(controller);
    }

    @Override
    public void onSkipToNext() {
        this.dispatchAction(PlaybackAction.Next);
    }

    @Override
    public void onStop() {
        PlaybackController2 controller = PlaybackController2.getInstance();
        service.stopPlayback(controller);
    }

    @Override
    public void onSkipToPrevious() {
        this.dispatchAction(PlaybackAction.Previous);
    }

    @Override
    public void onFastForward() {
        this.dispatchAction(PlaybackAction.Forward);
    }

    @Override
    public void onRewind() {
        this.dispatchAction(PlaybackAction.Rewind);
    }
}
