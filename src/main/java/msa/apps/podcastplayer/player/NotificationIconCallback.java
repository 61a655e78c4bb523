/*
 * Stores a loaded bitmap as the notification helper's large icon, used by the compact view and as
 * the expanded view's fallback, then refreshes the service's foreground notification.
 */
package msa.apps.podcastplayer.player;

import android.graphics.Bitmap;

import msa.apps.podcastplayer.imageloader.BitmapCallback;

class NotificationIconCallback implements BitmapCallback {
    final PlaybackService service;

    NotificationIconCallback(PlaybackService service) {
        this.service = service;
    }

    @Override
    public void onBitmapLoaded(String url, Bitmap bitmap) {
        this.service.notificationManager.setLargeIcon(bitmap);
        this.service.updateForeground(PlaybackController2.getInstance());
    }
}
