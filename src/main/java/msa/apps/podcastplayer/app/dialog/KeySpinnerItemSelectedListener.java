/*
 * Selection listener attached to the previous-key spinner in KeyMappingDialog; both callbacks are
 * empty, so changing a selection has no effect until the save button makes the dialog read the
 * spinners.
 */
package msa.apps.podcastplayer.app.dialog;

import android.view.View;
import android.widget.AdapterView;

class KeySpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {

    final KeyMappingDialog dialog;

    KeySpinnerItemSelectedListener(KeyMappingDialog keyMappingDialog) {
        this.dialog = keyMappingDialog;
    }

    /**
     * Nothing is stored here; saveMappings reads getSelectedItemPosition directly.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
