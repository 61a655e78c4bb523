/*
 * A dialog whose view is a bare FrameLayout hosting a child EpisodeInfoFragment built from the
 * episode and podcast set beforehand. The frame's id is generated once and kept in the instance
 * state, so after recreation the child fragment restored by the child fragment manager finds its
 * container again; the child is created and added only on first creation.
 */
package msa.apps.podcastplayer.app;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import msa.apps.podcastplayer.model.Podcast;
import msa.apps.podcastplayer.model2.MediaItem;

/**
 * Shows the details of one episode (an EpisodeInfoFragment) in a dialog. setEpisode and
 * setPodcast must be called before show.
 */
public class EpisodeInfoDialog extends DialogFragment {
    private MediaItem episode;
    private Podcast podcast;
    private int containerId;

    public void setEpisode(MediaItem episode) {
        this.episode = episode;
    }

    public void setPodcast(Podcast podcast) {
        this.podcast = podcast;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        // A restored id must equal the one the restored child was attached to; generateViewId
        // gives a fresh id that does not clash with generated ids.
        if (savedInstanceState != null)
            containerId = savedInstanceState.getInt("containerId");
        else
            containerId = View.generateViewId();
        frame.setId(containerId);
        return frame;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("containerId", containerId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation the child manager restores the child itself, and episode and podcast
        // are not saved, so building a new child here would lose them.
        if (savedInstanceState != null)
            return;
        EpisodeInfoFragment fragment = new EpisodeInfoFragment();
        fragment.setEpisode(episode);
        fragment.setPodcast(podcast);
        getChildFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }
}
