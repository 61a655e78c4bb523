/*
 * Shows an EpisodeInfoFragment inside a bottom sheet dialog for an episode and podcast set
 * beforehand. onCreateView inflates the sheet layout and keeps its root. onActivityCreated then
 * sets the sheet's peek height to 70% of the screen height and places a fresh EpisodeInfoFragment
 * in the content container. Episode, podcast and screen size are static, so every instance shares
 * them and the last setter call wins.
 */
package msa.apps.podcastplayer.app;

import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import msa.apps.podcastplayer.model.Podcast;
import msa.apps.podcastplayer.model2.MediaItem;
import msa.apps.podcastplayer.utility.ScreenSize;

public class EpisodeInfoBottomSheet extends BottomSheetDialogFragment {

    /**
     * Because these fields are static, their values outlive the instance and are seen by any later
     * instance, including one built through the empty constructor.
     */
    private static MediaItem episode;
    private static Podcast podcast;
    /**
     * The screen size is computed once and then reused for all later sheets.
     */
    private static Point screenSize;
    private View rootView;

    public void setPodcast(Podcast podcast) {
        this.podcast = podcast;
    }

    public void setEpisode(MediaItem episode) {
        this.episode = episode;
    }

    /**
     * Both callbacks are empty, so state changes and sliding trigger nothing here.
     */
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };


    public EpisodeInfoBottomSheet() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This needs the rootView set by onCreateView, which runs first. Its parent's layout
        // params must be CoordinatorLayout params, or the cast throws.
        View parent = (View) rootView.getParent();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            if (screenSize == null) {
                screenSize = ScreenSize.getScreenSize(getContext());
            }
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(bottomSheetCallback);
            ((BottomSheetBehavior) behavior).setPeekHeight((int) (0.7 * screenSize.y));
        }
        // Each call builds a new child fragment, and replace() swaps out any earlier one in
        // R.id.content.
        EpisodeInfoFragment fragment = new EpisodeInfoFragment();
        fragment.setEpisode(episode);
        fragment.setPodcast(podcast);
        getChildFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_episode_bottom_sheet, container, false);
        return rootView;
    }
}
