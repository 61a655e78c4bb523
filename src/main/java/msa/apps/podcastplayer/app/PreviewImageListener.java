/*
 * Bitmap callback that sets a loaded image as the video view's preview image.
 */
package msa.apps.podcastplayer.app;

import android.graphics.Bitmap;

import msa.apps.podcastplayer.imageloader.BitmapCallback;

class PreviewImageListener implements BitmapCallback {


    final VideoPlayerActivity activity;

    PreviewImageListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmapLoaded(String url, Bitmap bitmap) {
        // The bitmap may arrive after videoView has been cleared; in that case it is dropped.
        if (activity.videoView == null)
            return;
        activity.videoView.setPreviewImage(bitmap);

    }
}
