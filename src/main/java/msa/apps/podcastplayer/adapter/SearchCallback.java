/*
 * Receives the query of a search that returned no podcasts.
 */
package msa.apps.podcastplayer.adapter;

public interface SearchCallback {
    void onSearchComplete(String searchQuery);
}
