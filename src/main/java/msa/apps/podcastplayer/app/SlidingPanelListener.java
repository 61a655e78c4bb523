/*
 * Keeps the player activity in step with the sliding panel. While the panel moves, the offset is
 * stored on the activity and the mini player fades, fully opaque at offset 0 and transparent at 1.
 * On collapse it notifies the mini player, posts an ExpandPanelRunnable when the stored offset is
 * above 1, and refreshes the drawer; on expand it refreshes the player views.
 */
package msa.apps.podcastplayer.app;

import android.os.Handler;
import android.view.View;

import msa.apps.podcastplayer.ui.slidinguppanel.PanelSlideListener;
import msa.apps.podcastplayer.ui.slidinguppanel.PanelState;

class SlidingPanelListener implements PanelSlideListener
{
    final AbstractPodcastPlayerActivity activity;

    SlidingPanelListener(AbstractPodcastPlayerActivity playerActivity)
    {
        activity = playerActivity;
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset)
    {
        activity.slideOffset = slideOffset;
        activity.miniPlayerFragment.setAlphaFraction(1.0F - slideOffset);
    }

    @Override
    public void onPanelStateChanged(View panel, PanelState previousState, PanelState newState)
    {
        if (PanelState.COLLAPSED == newState)
        {
            if (activity.miniPlayerFragment != null)
                activity.miniPlayerFragment.onPanelCollapsed();
            if (activity.slideOffset > 1.0F)
            {
                Handler handler = new Handler();
                handler.post(new ExpandPanelRunnable(this));
            }
            activity.refreshDrawerState();
        }
        else
        if (PanelState.EXPANDED == newState)
        {
            activity.refreshPlayerViews();
            return;
        }
    }
}
