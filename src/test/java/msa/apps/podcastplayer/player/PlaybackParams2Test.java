/*
 * Checks how PlaybackParams2 turns a voice search query and its optional extras bundle into flags
 * and fields. An empty query sets shuffle and not forceSearch. A plain query, with no extras or
 * with a playlist focus, sets forceSearch. An album, artist or media-item focus fills
 * podcastTitle, podcastName or searchQuery.
 */
package msa.apps.podcastplayer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Voice searches ("play ... on Podcast Republic") as the assistant and Android Auto send them.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackParams2Test {

    /**
     * Builds the extras a voice search carries: the media focus content type always, and one named
     * value only when key is non-null, so a null key gives a focus that names nothing.
     */
    private static Bundle focus(String contentType, String key, String value) {
        Bundle extras = new Bundle();
        extras.putString(MediaStore.EXTRA_MEDIA_FOCUS, contentType);
        if (key != null)
            extras.putString(key, value);
        return extras;
    }

    @Test
    public void emptyQueryShufflesAndPlainQueryIsSearched() {
        PlaybackParams2 any = new PlaybackParams2("", null);
        assertTrue(any.shuffle);
        assertFalse(any.forceSearch);

        PlaybackParams2 plain = new PlaybackParams2("science weekly", null);
        assertFalse(plain.shuffle);
        assertTrue(plain.forceSearch);
        // Without extras, none of the three named fields is claimed, even though the query has
        // words.
        assertFalse(plain.hasPodcastTitle || plain.hasPodcastName || plain.hasSearchQuery);

        PlaybackParams2 unknownFocus = new PlaybackParams2("science weekly",
                focus("vnd.android.cursor.item/playlist", null, null));
        assertTrue(unknownFocus.forceSearch);
    }

    @Test
    public void mediaFocusNamesPodcastAuthorOrEpisode() {
        PlaybackParams2 album = new PlaybackParams2("play science weekly",
                focus(MediaStore.Audio.Albums.ENTRY_CONTENT_TYPE, MediaStore.EXTRA_MEDIA_ALBUM, "Science Weekly"));
        assertTrue(album.hasPodcastTitle);
        assertEquals("Science Weekly", album.podcastTitle);
        // Naming the podcast through the album focus is enough, so no free-text search is forced.
        assertFalse(album.forceSearch);

        PlaybackParams2 artist = new PlaybackParams2("the guardian",
                focus(MediaStore.Audio.Artists.ENTRY_CONTENT_TYPE, MediaStore.EXTRA_MEDIA_ARTIST, "The Guardian"));
        assertTrue(artist.hasPodcastName);
        assertEquals("The Guardian", artist.podcastName);

        // without the named value the whole query stands in for it
        PlaybackParams2 title = new PlaybackParams2("black holes",
                focus(MediaStore.Audio.Media.ENTRY_CONTENT_TYPE, null, null));
        assertTrue(title.hasSearchQuery);
        assertEquals("black holes", title.searchQuery);
    }
}
