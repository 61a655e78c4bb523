// Stand-in for play-services-cast RemoteMediaPlayer (obfuscated name ah; not served by any
// registry): the media player of the stand-in cast device. c() = getMediaStatus, d() = getMediaInfo.
package com.google.android.gms.cast;

public final class ah {
    private MediaStatus status = new MediaStatus(MediaStatus.PLAYER_STATE_IDLE, MediaStatus.IDLE_REASON_NONE);
    private MediaInfo mediaInfo;

    public MediaStatus c() {
        return status;
    }

    public MediaInfo d() {
        return mediaInfo;
    }

    public void setMediaStatus(MediaStatus status) {
        this.status = status;
    }

    public void setMediaInfo(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }
}
