// Stand-in for the YouTube Android Player API's YouTubePlayer.PlayerStateChangeListener
// (obfuscated name i; the API is not served by any registry): a() = onLoading, a(videoId) =
// onLoaded, b() = onAdStarted, c() = onVideoStarted, d() = onVideoEnded, a(reason) = onError.
package com.google.android.youtube.player;

public interface i {
    void a();

    void a(String videoId);

    void b();

    void c();

    void d();

    void a(f errorReason);
}
