/*
 * Holds one episode's playback data: title, identifiers, URLs, artwork, player choice, media type,
 * chapters, speed and duration. A single static instance is cached as the episode now playing.
 * getInstance and getCurrent load it lazily from the JSON database, and makeCurrent and save
 * replace it and write it back. toJson and fromJson move the fields through org.json and share
 * their key names, and fromJson also accepts the alternate keys useAndroidMediaPlayer and guid.
 * Accessors choose between episode and podcast artwork and between a local file and a stream URL.
 */
package msa.apps.podcastplayer.model2;

import android.os.Build;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.model.MediaType;
import msa.apps.podcastplayer.model2.chapters.Chapter;
import msa.apps.podcastplayer.model2.chapters.ChapterType;
import msa.apps.podcastplayer.model2.chapters.Id3Chapter;
import msa.apps.podcastplayer.model2.chapters.VorbisCommentChapter;
import msa.apps.podcastplayer.player.types.PlayerType;
import msa.apps.podcastplayer.utility.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Episode implements Serializable {

    /**
     * Cached now-playing episode shared by getInstance and makeCurrent; it is null until one of
     * them loads or sets it.
     */
    private static Episode instance = null;

    private PlayerType mediaPlayerType = PlayerType.AndroidMediaPlayer;
    private String title;
    private String uuid;
    private String provider;
    private String fileUrl;
    private String streamUrl;
    private String imgUrl;
    private boolean isAudio = true;
    private long playlistTagUUID = 0L;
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
     * Lets fromJson fill fields directly while keeping the field defaults for any key it does not
     * reach.
     */
    private Episode() {
        //used for JSON converting
    }

    /**
     * EpisodeBuilder.build passes every field by position, so the argument order here must match
     * that call.
     */
    Episode(String podUUID, String title, String provider, String uuid, String fileUrl, String imgUrl, String podArtworkSmall, PlayerType mediaPlayerType, boolean isAudio, long playlistTagUUID, String streamUrl, MediaType mediaType, String episodeImgUrl, ItemKind episodeType, List chapters, float playbackSpeed, String durationString, long durationInSeconds) {
        this.podUUID = podUUID;
        this.title = title;
        this.provider = provider;
        this.uuid = uuid;
        this.fileUrl = fileUrl;
        this.imgUrl = imgUrl;
        this.podArtworkSmall = podArtworkSmall;
        this.mediaPlayerType = mediaPlayerType;
        this.isAudio = isAudio;
        this.playlistTagUUID = playlistTagUUID;
        this.streamUrl = streamUrl;
        this.mediaType = mediaType;
        this.episodeImgUrl = episodeImgUrl;
        this.episodeType = episodeType;
        this.chapters = chapters;
        this.playbackSpeed = playbackSpeed;
        this.durationString = durationString;
        this.durationInSeconds = durationInSeconds;
    }


    /**
     * Loads from jsonDb only while the cache is null; if the load returns null, each later call
     * tries the load again.
     */
    public static Episode getInstance() {
        if (instance != null)
            return instance;

        instance = DatabaseManager.INSTANCE.jsonDb.loadNowPlaying();
        return instance;
    }

    /**
     * Returns null only when the text is not valid JSON. A missing required key (title, uuid,
     * isAudio, playlistTagUUID or podMediaType) stops parsing at that point, but the partly filled
     * episode is still returned with defaults for the rest.
     */
    public static Episode fromJson(String jsonString) {
        JSONObject json = null;
        try {
            json = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (json == null)
            return null;
        Episode failedEpisode = new Episode();
        try {
            failedEpisode.title = json.getString("title");
            failedEpisode.uuid = json.getString("uuid");
            failedEpisode.fileUrl = json.optString("fileURL");
            failedEpisode.podUUID = json.optString("podUUID", "");
            failedEpisode.imgUrl = json.optString("imgURL");
            // When the key is absent, the small artwork falls back to imgUrl, which was read on
            // the line above.
            failedEpisode.podArtworkSmall = json.optString("podArtworkSmall", failedEpisode.imgUrl);
            // optInt gives 0 when the key is absent, so PlayerType.fromValue(0) picks the default
            // player.
            failedEpisode.mediaPlayerType = PlayerType.fromValue(json.optInt("mediaPlayerType"));
            try {
                // When present, this boolean overrides mediaPlayerType: true selects
                // AndroidMediaPlayer and false selects ExoPlayer. A non-boolean value is logged
                // and ignored.
                if (json.has("useAndroidMediaPlayer")) {
                    failedEpisode.mediaPlayerType = json.getBoolean("useAndroidMediaPlayer") ? PlayerType.AndroidMediaPlayer : PlayerType.ExoPlayer;
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            failedEpisode.isAudio = json.getBoolean("isAudio");
            failedEpisode.playlistTagUUID = json.getLong("playlistTagUUID");
            failedEpisode.streamUrl = json.optString("streamUrl");
            // guid becomes the stream URL only when the streamUrl key is missing entirely; a
            // present but empty streamUrl stays empty.
            if (!json.has("streamUrl") && json.has("guid"))
                failedEpisode.streamUrl = json.getString("guid");
            failedEpisode.mediaType = MediaType.fromValue(json.getInt("podMediaType"));
            failedEpisode.episodeImgUrl = json.optString("episodeImgUrl");
            // Without this key the field keeps ItemKind.Regular.
            if (json.has("episodeType"))
                failedEpisode.episodeType = ItemKind.fromValue(json.getInt("episodeType"));
            failedEpisode.provider = json.optString("provider");

            JSONArray chapterArray = json.optJSONArray("chapters");
            if (chapterArray != null) {
                List<Chapter> chapters = new ArrayList<>(chapterArray.length());
                for (int i = 0; i < chapterArray.length(); i++) {
                    JSONObject chapterJson = chapterArray.getJSONObject(i);
                    // The chapter kind is read from each entry. If parseJson throws, the exception
                    // is logged and the chapter object is still added.
                    ChapterType type = Chapter.typeOf(chapterJson);
                    Chapter chapter = null;
                    if (type == ChapterType.ID3Chapter) {
                        chapter = new Id3Chapter();
                        try {
                            chapter.parseJson(chapterJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (type == ChapterType.VorbisComment) {
                        chapter = new VorbisCommentChapter();
                        try {
                            chapter.parseJson(chapterJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // unknown chapter types are skipped; the list is only assigned once the array has an entry
                    if (chapter != null)
                        chapters.add(chapter);
                    failedEpisode.chapters = chapters;
                }
            }
            // A missing speed falls back to the current app-wide value from AppSettings.
            failedEpisode.playbackSpeed = (float) json.optDouble("playbackSpeed", AppSettings.getPlaybackSpeed());
            // The key is the singular "durationInSecond", which matches toJson.
            failedEpisode.durationInSeconds = json.optLong("durationInSecond", 0);
            failedEpisode.durationString = json.optString("durationString", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return failedEpisode;
    }

    public void setChapters(List chapters) {
        this.chapters = chapters;
    }

    public void setMediaPlayerType(PlayerType mediaPlayerType) {
        this.mediaPlayerType = mediaPlayerType;
    }

    /**
     * Episode artwork wins only when it is requested and non-empty; otherwise the podcast image
     * URL is returned, and that can be null.
     */
    public String getImageUrl(boolean useEpisodeArtwork) {
        if (useEpisodeArtwork && (episodeImgUrl != null && !episodeImgUrl.isEmpty()))
            return episodeImgUrl;
        return imgUrl;
    }

    public void setPlaybackSpeed(float playbackSpeed) {
        this.playbackSpeed = playbackSpeed;
    }

    public void setPlaylistTagUUID(long playlistTagUUID) {
        this.playlistTagUUID = playlistTagUUID;
    }

    /**
     * Replaces the cached instance, then writes this episode to jsonDb, the same store getInstance
     * reads from.
     */
    public void makeCurrent() {
        instance = this;
        DatabaseManager.INSTANCE.jsonDb.saveNowPlaying(this);
    }

    public String getSmallImageUrl(boolean useEpisodeArtwork) {
        if (useEpisodeArtwork && (episodeImgUrl != null && !episodeImgUrl.isEmpty()))
            return episodeImgUrl;
        return podArtworkSmall;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Example: with useEpisodeArtwork false and imgUrl empty, the result is podArtworkSmall; with
     * it true and episodeImgUrl set, both lookups return episodeImgUrl.
     */
    public String getPreferredImageUrl(boolean useEpisodeArtwork) {
        String url = getImageUrl(useEpisodeArtwork);
        if (StringUtil.isNullOrEmpty(url))
            url = getSmallImageUrl(useEpisodeArtwork);
        return url;
    }

    public String getPodUUID() {
        return podUUID;
    }

    public void setAudio(boolean audio) {
        isAudio = audio;
    }

    /**
     * A local file takes priority; for example, fileUrl "" or null returns streamUrl.
     */
    public String getPlaybackUrl() {
        return fileUrl != null && !fileUrl.isEmpty() ? fileUrl : streamUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    /**
     * On API 23 (M) and above any player type passes; below that, only ExoPlayer does.
     */
    public boolean isMediaPlayerSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || mediaPlayerType == PlayerType.ExoPlayer;
    }

    public PlayerType getMediaPlayerType() {
        return mediaPlayerType;
    }

    public String getTitle() {
        return title;
    }

    public String getProvider() {
        return provider;
    }

    public long getPlaylistTagUUID() {
        return playlistTagUUID;
    }

    /**
     * AutoDetect follows the isAudio flag, explicit Audio and Video map to the Force modes, and
     * any other value falls back to Audio.
     */
    public EpisodeViewMode getMediaType() {
        if (mediaType == MediaType.AutoDetect) {
            return isAudio ? EpisodeViewMode.Audio : EpisodeViewMode.Video;
        } else if (mediaType == MediaType.Audio) {
            return EpisodeViewMode.ForceAudio;
        } else if (mediaType == MediaType.Video) {
            return EpisodeViewMode.ForceVideo;
        } else {
            return EpisodeViewMode.Audio;
        }
    }

    /**
     * True for Audio and ForceAudio, false for Video and ForceVideo.
     */
    public boolean isAudioMedia() {
        EpisodeViewMode matchedViewMode = getMediaType();
        return !(matchedViewMode == EpisodeViewMode.Video || matchedViewMode == EpisodeViewMode.ForceVideo);
    }

    public List getChapters() {
        return chapters;
    }

    public float getPlaybackSpeed() {
        return playbackSpeed;
    }

    /**
     * Chapters are written as an empty array when the list is null. Returns null if org.json
     * rejects a value, such as a NaN playbackSpeed.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("title", title);
            json.put("uuid", uuid);
            json.put("fileURL", fileUrl);
            json.put("imgURL", imgUrl);
            json.put("podArtworkSmall", podArtworkSmall);
            json.put("mediaPlayerType", mediaPlayerType.getCode());
            json.put("isAudio", isAudio);
            json.put("playlistTagUUID", playlistTagUUID);
            json.put("streamUrl", streamUrl);
            json.put("podMediaType", mediaType.getValue());
            json.put("episodeImgUrl", episodeImgUrl);
            json.put("episodeType", episodeType.getValue());
            json.put("provider", provider);
            json.put("podUUID", podUUID);
            JSONArray chapterArray = new JSONArray();
            if (chapters != null) {
                // Each element is cast to Chapter because the list is raw.
                for (Object chapter : chapters) {
                    chapterArray.put(((Chapter) chapter).toJson());
                }
            }
            json.put("chapters", chapterArray);
            json.put("playbackSpeed", playbackSpeed);
            json.put("durationInSecond", durationInSeconds);
            json.put("durationString", durationString);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean isYouTube() {
        return episodeType == ItemKind.YouTube;
    }

    /**
     * Same cached episode as getInstance.
     */
    public static Episode getCurrent() {
        return getInstance();
    }

    /**
     * Stores this episode as the one now playing.
     */
    public void save() {
        makeCurrent();
    }

    /**
     * The subtitle is the provider string.
     */
    public String getSubtitle() {
        return provider;
    }
}
