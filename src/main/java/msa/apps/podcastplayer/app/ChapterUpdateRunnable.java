/*
 * Runs off the UI thread to copy a chapter event's items onto the current Episode and call
 * makeCurrent on it. It does nothing when no Episode instance exists, and only prints any failure.
 */
package msa.apps.podcastplayer.app;

import msa.apps.podcastplayer.f.NamedList;
import msa.apps.podcastplayer.model2.Episode;

class ChapterUpdateRunnable  implements Runnable {
    final ChaptersFragment fragment;
    final NamedList event;
    ChapterUpdateRunnable(ChaptersFragment fragment, NamedList event) {
        this.fragment = fragment;
        this.event = event;
    }
    @Override
    public void run() {
        try {
            Episode episode = Episode.getInstance();
            if (episode != null) {
                episode.setChapters(event.getItems());
                episode.makeCurrent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
