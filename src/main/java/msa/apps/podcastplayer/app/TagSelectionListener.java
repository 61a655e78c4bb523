/*
 * Item click callback for PodcastSelectionActivity. It toggles the clicked row's tag in the
 * selection adapter's checked set, then redraws the list so the checkboxes follow the set.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

import msa.apps.podcastplayer.adapter.OnItemClickCallback;

class TagSelectionListener implements OnItemClickCallback {
    final PodcastSelectionActivity activity;

    TagSelectionListener(PodcastSelectionActivity podcastSelectionActivity) {
        activity = podcastSelectionActivity;
    }

    @Override
    public void onItemClick(View view, int position) {
        try {
            // The tag must be a String; any other type throws, and the exception is printed with
            // nothing changed.
            String url = (String) view.getTag();
            activity.selectionAdapter.getCheckedItems().toggle(url);
            activity.selectionAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
