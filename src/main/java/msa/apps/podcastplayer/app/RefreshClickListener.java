/*
 * Cancel control on the refresh progress view. It flags the running feed update as cancelled, then
 * marks the fragment's refresh inactive and resets its progress to zero.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

import msa.apps.podcastplayer.model.FeedUpdateManager;

class RefreshClickListener implements android.view.View.OnClickListener 
{
    final RefreshingProgressFragment fragment;

    RefreshClickListener(RefreshingProgressFragment progressFragment)
    {
        fragment = progressFragment;
    }

    @Override
    public void onClick(View v)
    {
        FeedUpdateManager.Instance.setCancelled(true);
        RefreshingProgressFragment.setRefreshActive(this.fragment, false);
        RefreshingProgressFragment.setProgress(this.fragment, 0);
    }
}
