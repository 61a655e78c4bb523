package msa.apps.podcastplayer.imageloader.glide;

import java.io.IOException;

/**
 * represents a fetch that was denied based on app-level policies, rather than a
 * true failed fetch
 */
@SuppressWarnings("serial")
public class AbortFetchException extends IOException {
}
