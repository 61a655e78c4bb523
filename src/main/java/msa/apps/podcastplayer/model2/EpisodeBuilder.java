/*
 * Collects episode fields through chainable setters and passes them all to Episode's
 * package-private constructor in build. podUUID and uuid are fixed when the builder is created.
 * The other fields keep their defaults unless set: AndroidMediaPlayer, AutoDetect media type,
 * Regular kind and playlist tag 0. No setter fills chapters, so every built episode has null
 * chapters.
 */
package msa.apps.podcastplayer.model2;

import java.util.List;

import msa.apps.podcastplayer.model.MediaType;
import msa.apps.podcastplayer.player.types.PlayerType;

public class EpisodeBuilder {


    private PlayerType mediaPlayerType = PlayerType.AndroidMediaPlayer;
    private String title;
    private String uuid;
    private String provider;
    private String fileUrl;
    private String streamUrl;
    private String imgUrl;
    /**
     * Defaults to false, unlike Episode's own field default of true. With the AutoDetect media
     * type, an unset builder therefore gives a Video view mode.
     */
    private boolean isAudio;
    private long playlistTagUUID = 0L;
    /**
     * An unset speed builds as 0.0, whereas fromJson falls back to the AppSettings speed.
     */
    private float playbackSpeed;
    private MediaType mediaType = MediaType.AutoDetect;
    private String podArtworkSmall;
    private String episodeImgUrl;
    private ItemKind episodeType = ItemKind.Regular;
    private List chapters;
    private String podUUID;
    private String durationString;
    private long durationInSeconds;

    /**
     * Both identifiers are required up front and have no setters afterwards.
     */
    public EpisodeBuilder(String podUUID, String uuid) {
        this.podUUID = podUUID;
        this.uuid = uuid;
    }

    /**
     * Each call makes a new Episode from the builder's current state, so one builder can produce
     * several episodes.
     */
    public Episode build() {
        return new Episode(podUUID, title, provider, uuid, fileUrl, imgUrl, podArtworkSmall, mediaPlayerType, isAudio, playlistTagUUID, streamUrl, mediaType, episodeImgUrl, episodeType, chapters, playbackSpeed, durationString, durationInSeconds);
    }

    public EpisodeBuilder setPlaybackSpeed(float playbackSpeed) {
        this.playbackSpeed = playbackSpeed;
        return this;
    }

    public EpisodeBuilder setPlaylistTagUUID(long playlistTagUUID) {
        this.playlistTagUUID = playlistTagUUID;
        return this;
    }

    public EpisodeBuilder setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
        return this;
    }

    public EpisodeBuilder setMediaPlayerType(PlayerType mediaPlayerType) {
        this.mediaPlayerType = mediaPlayerType;
        return this;
    }

    public EpisodeBuilder setAudio(boolean audio) {
        isAudio = audio;
        return this;
    }

    public EpisodeBuilder setEpisodeType(ItemKind episodeType) {
        this.episodeType = episodeType;
        return this;
    }

    public EpisodeBuilder setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public EpisodeBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * The value is in seconds and is stored separately from durationString; nothing keeps the two
     * in agreement.
     */
    public EpisodeBuilder setDurationInSeconds(long mDurationSecond) {
        this.durationInSeconds = mDurationSecond;
        return this;
    }

    public EpisodeBuilder setProvider(String provider) {
        this.provider = provider;
        return this;
    }

    public EpisodeBuilder setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
        return this;
    }

    public EpisodeBuilder setPodArtworkSmall(String podArtworkSmall) {
        this.podArtworkSmall = podArtworkSmall;
        return this;
    }

    public EpisodeBuilder setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
        return this;
    }

    public EpisodeBuilder setEpisodeImgUrl(String episodeImgUrl) {
        this.episodeImgUrl = episodeImgUrl;
        return this;
    }

    public EpisodeBuilder setDurationString(String durationString) {
        this.durationString = durationString;
        return this;
    }
}
