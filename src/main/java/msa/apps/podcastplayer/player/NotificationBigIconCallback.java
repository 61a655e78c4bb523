/*
 * When the image loader delivers a bitmap, stores it as the notification helper's small icon,
 * which the expanded notification view prefers, then has the service refresh its foreground
 * notification.
 */
package msa.apps.podcastplayer.player;

import android.graphics.Bitmap;

import msa.apps.podcastplayer.imageloader.BitmapCallback;

class NotificationBigIconCallback implements BitmapCallback {
    final PlaybackService service;

    NotificationBigIconCallback(PlaybackService service) {
        this.service = service;
    }

    @Override
    public void onBitmapLoaded(String url, Bitmap bitmap) {
        this.service.notificationManager.setSmallIcon(bitmap);
        this.service.updateForeground(PlaybackController2.getInstance());
    }
}
