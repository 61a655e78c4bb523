/*
 * Holds a position and a selected flag together with the video activity they belong to; both
 * fields are public and mutable.
 */
package msa.apps.podcastplayer.app;

class VideoPositionHolder {
    final VideoPlayerActivity activity;
    public int position;
    public boolean selected;

    public VideoPositionHolder(VideoPlayerActivity videoPlayerActivity,
                               int position, boolean selected) {
        this.activity = videoPlayerActivity;
        this.position = position;
        this.selected = selected;
    }


}
