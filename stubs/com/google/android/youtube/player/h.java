// Stand-in for the YouTube Android Player API's YouTubePlayer.PlaybackEventListener (obfuscated
// name h; the API is not served by any registry): a() = onPlaying, b() = onPaused, c() = onStopped,
// a(boolean) = onBuffering, a(int) = onSeekTo.
package com.google.android.youtube.player;

public interface h {
    void a();

    void b();

    void c();

    void a(boolean isBuffering);

    void a(int newPositionMillis);
}
