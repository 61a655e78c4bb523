/*
 * Forwards a tap on the remove button in the filter action view to HistoryFragment.removeSelected,
 * which either deletes at once or asks first.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

class RemoveSelectedClickListener implements View.OnClickListener {
    final HistoryFragment history;

    RemoveSelectedClickListener(HistoryFragment history) {
        this.history = history;
    }

    @Override
    public void onClick(View v) {
        history.removeSelected();
    }
}
