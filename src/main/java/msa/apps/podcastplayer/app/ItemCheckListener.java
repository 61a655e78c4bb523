/*
 * Toggles one row's check mark on click and keeps the activity's selectedSsids in step: checking
 * adds the row's name and unchecking removes it.
 */
package msa.apps.podcastplayer.app;

import android.view.View;
import android.widget.CheckedTextView;

class ItemCheckListener implements View.OnClickListener {
    final WifiListAdapter adapter;
    final CheckedTextView checkedText;
    final String item;

    ItemCheckListener(WifiListAdapter adapter, CheckedTextView checkedText,
                      String item) {
        this.adapter = adapter;
        this.checkedText = checkedText;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The new state is the inverse of the view's current state, read before the view is
        // changed.
        boolean checked = !checkedText.isChecked();
        checkedText.setChecked(checked);
        if (checked) {
            adapter.activity.selectedSsids.add(item);
        }else{
            adapter.activity.selectedSsids.remove(item);
        }
    }
}
