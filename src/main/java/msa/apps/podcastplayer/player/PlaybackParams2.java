package msa.apps.podcastplayer.player;

import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

/**
 * Reads a voice search ("play X") into what to look for. An empty query asks for anything, which
 * shuffles. Extras with a media focus name a podcast (album focus), a podcast by its author
 * (artist focus) or an episode (title focus); without a known focus the raw query is searched.
 */
class PlaybackParams2 {
    final String query;
    boolean shuffle;
    boolean forceSearch;
    boolean hasPodcastTitle;
    boolean hasPodcastName;
    boolean hasSearchQuery;
    String podcastTitle;
    String podcastName;
    String searchQuery;

    PlaybackParams2(String query, Bundle extras) {
        this.query = query;
        if (TextUtils.isEmpty(query)) {
            shuffle = true;
        } else if (extras == null) {
            forceSearch = true;
        } else {
            String mediaFocus = extras.getString(MediaStore.EXTRA_MEDIA_FOCUS);
            if (TextUtils.equals(mediaFocus, MediaStore.Audio.Albums.ENTRY_CONTENT_TYPE)) {
                hasPodcastTitle = true;
                podcastTitle = valueOrQuery(extras.getString(MediaStore.EXTRA_MEDIA_ALBUM));
            } else if (TextUtils.equals(mediaFocus, MediaStore.Audio.Artists.ENTRY_CONTENT_TYPE)) {
                hasPodcastName = true;
                podcastName = valueOrQuery(extras.getString(MediaStore.EXTRA_MEDIA_ARTIST));
            } else if (TextUtils.equals(mediaFocus, MediaStore.Audio.Media.ENTRY_CONTENT_TYPE)) {
                hasSearchQuery = true;
                searchQuery = valueOrQuery(extras.getString(MediaStore.EXTRA_MEDIA_TITLE));
            } else {
                forceSearch = true;
            }
        }
    }

    private String valueOrQuery(String value) {
        return TextUtils.isEmpty(value) ? query : value;
    }

    @Override
    public String toString() {
        return "query=" + query
                + " shuffle=" + shuffle
                + " forceSearch=" + forceSearch
                + " podcastTitle=" + podcastTitle
                + " podcastName=" + podcastName
                + " searchQuery=" + searchQuery;
    }
}
