/*
 * Forwards a tap on the delete button in the filter action view to HistoryFragment.onDeleteClick.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

class DeleteSelectedClickListener implements View.OnClickListener {
    final HistoryFragment history;

    DeleteSelectedClickListener(HistoryFragment history) {
        this.history = history;
    }

    @Override
    public void onClick(View v) {
        history.onDeleteClick();
    }
}
