/*
 * Handles the buttons revealed by swiping a subscription row. It looks up the podcast at the
 * swiped position. For the delete button it either deletes at once or shows a confirm dialog wired
 * to DeleteCollectionListener and CancelDialogListener6. For the delete-episodes button it shows a
 * dialog wired to DeletePodcastListener and DismissDialogListener8. Each of those listeners keeps
 * this object and reaches the fragment through its outer field.
 */
package msa.apps.podcastplayer.app;

import android.app.AlertDialog;
import android.view.View;

import com.daimajia.swipe.SwipeLayout;

import java.util.ArrayList;
import java.util.Collection;

import msa.apps.podcastplayer.adapter.SwipeActionListener;
import msa.apps.podcastplayer.model.Podcast;

class SwipeButtonListener2 implements SwipeActionListener {
    final PodcastSubscriptionsFragment outer;

    SwipeButtonListener2(PodcastSubscriptionsFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onSwipeAction(SwipeLayout swipeLayout, View v, int position) {
        // With a null view nothing happens.
        if (v != null) {
            Podcast podcast = null;
            // A failed lookup is printed and leaves podcast null, so no button is handled.
            try {
                podcast = (Podcast) outer.adapter.getItem(position);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (podcast != null) {
                switch (v.getId()) {
                    case R.id.swipe_btn_delete:
                        try {
                            boolean directDelete;
                            // The prompt is skipped only when adapter.isEnabled() is false; otherwise the
                            // dialog carries the same flag and selection to
                            // DeleteCollectionListener.
                            if (outer.adapter.isEnabled()) {
                                directDelete = false;
                            } else {
                                directDelete = true;
                            }
                            // The single podcast is wrapped in a list because deletePodcasts takes
                            // a Collection.
                            Collection selection = new ArrayList<>();
                            selection.add(podcast);
                            if (directDelete) {
                                outer.deletePodcasts(directDelete, selection);
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(outer.getActivity());
                                // buildEpisodeIdList renders the selection as text that fills the
                                // format slot of the prompt string.
                                String msg = outer.buildEpisodeIdList(selection);
                                builder.setMessage(
                                        String.format(outer.getString(R.string.prompt_remove_subscription), msg)).setPositiveButton(
                                        R.string.remove,
                                        new DeleteCollectionListener(this, directDelete, selection)).setNegativeButton(R.string.cancel,
                                        new CancelDialogListener6(this));
                                // Nothing is deleted until the positive button runs
                                // DeleteCollectionListener; the negative button only dismisses.
                                builder.create().show();
                            }
                        } catch (Exception e) {
                            // A failure while building or showing the dialog is printed, and the
                            // swipe is dropped.
                            e.printStackTrace();
                        }
                        break;
                    // The options button is matched but has no action here.
                    case R.id.swipe_btn_options:
                        break;
                    case R.id.swipe_btn_delete_episodes:
                        try {
                            // This value is what DeletePodcastListener passes to removeTag once
                            // the user confirms.
                            String feedUrl = podcast.getDisplayName();
                            StringBuilder message = new StringBuilder();
                            // The prompt is the title in brackets, a colon, the
                            // delete-all-episodes string and a question mark, e.g. a title Show
                            // gives "[Show]: …?".
                            message.append("[").append(podcast.getTitle()).append("]").append(": ").append(outer.getString(R.string.delete_all_episodes)).append("?");
                            AlertDialog.Builder builder = new AlertDialog.Builder(outer.getActivity());
                            builder.setMessage(message.toString()).setPositiveButton(R.string.delete, new DeletePodcastListener(this, feedUrl))
                                    .setNegativeButton(R.string.dismiss, new DismissDialogListener8(this));
                            builder.create().show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
    }
}
