/*
 * Fills a temporary folder with audio, video and text files plus two known paths, one present and
 * one never created. It gives Robolectric's MediaMetadataRetriever shadow fake metadata for the
 * media files, runs one scan, and checks the episodes and the missing path that the scanner
 * reports.
 */
package msa.apps.podcastplayer.feed;

import static org.junit.Assert.assertEquals;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import msa.apps.podcastplayer.model2.ItemKind;
import msa.apps.podcastplayer.model2.MediaEntry;
import msa.apps.podcastplayer.model2.PodcastItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * A local folder read as a virtual podcast: media files become episodes, known files are skipped
 * and known files that are gone are reported.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalFileScannerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void mediaFilesBecomeEpisodesAndVanishedFilesAreReported() throws Exception {
        File talk = folder.newFile("b-talk.mp3");
        File clip = folder.newFile("c-clip.mp4");
        folder.newFile("d-notes.txt");
        File kept = folder.newFile("a-kept.mp3");
        // This is only a path: gone.mp3 is listed as known, but no file is created for it.
        String gone = new File(folder.getRoot(), "gone.mp3").getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(talk.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_TITLE, "Morning Talk");
        // Durations are in milliseconds: 125000 ms is 125 s, which shows later as "02:05".
        ShadowMediaMetadataRetriever.addMetadata(talk.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "125000");
        ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        // Setting the has-video key is what makes the clip come out as VIDEO below.
        ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");

        LocalFileScanner scanner = new LocalFileScanner("[@ipp]" + folder.getRoot().getAbsolutePath(),
                Arrays.asList(known(kept.getAbsolutePath()), known(gone)));
        List<PodcastItem> items = scanner.scan(false);

        // Four files exist, but the text file is not media and a-kept.mp3 is already known, which
        // leaves two.
        assertEquals(2, items.size());
        PodcastItem first = items.get(0);
        assertEquals("Morning Talk", first.getTitle());
        assertEquals(talk.getAbsolutePath(), first.getLink());
        assertEquals(MediaType.AUDIO, first.getMediaType());
        assertEquals("02:05", first.getLinkUrl());
        assertEquals(ItemKind.VirtualPodcast, first.getKind());
        // The clip has no title metadata, so its file name becomes the title.
        assertEquals("c-clip.mp4", items.get(1).getTitle());
        assertEquals(MediaType.VIDEO, items.get(1).getMediaType());

        // getNewPaths lists the known entries whose file is gone; a-kept.mp3 still exists and is
        // not in the list.
        assertEquals(new ArrayList<>(Arrays.asList(gone)), scanner.getNewPaths());
    }

    /**
     * A known entry is matched by its guid link, which is set here to the file's absolute path.
     */
    private static MediaEntry known(String path) {
        MediaEntry entry = new MediaEntry();
        entry.setGuidLink(path);
        return entry;
    }
}
