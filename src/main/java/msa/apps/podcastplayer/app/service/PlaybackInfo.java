/*
 * Bundles a title, an integer progress and a cover bitmap.
 */
package msa.apps.podcastplayer.app.service;

import android.graphics.Bitmap;

class PlaybackInfo {
    String title;
    int progress;
    Bitmap cover;
}
