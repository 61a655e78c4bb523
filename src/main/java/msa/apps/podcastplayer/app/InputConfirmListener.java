/*
 * Handles the confirm button of a dialog whose view holds the wifi text field, passing the field's
 * trimmed text to the activity's addSsid.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import msa.apps.podcastplayer.R;

class InputConfirmListener implements DialogInterface.OnClickListener {
    final WifiListActivity activity;
    final View view;

    InputConfirmListener(WifiListActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    public void onClick(DialogInterface dialog, int id) {
        try {
            EditText v = (EditText) view.findViewById(R.id.wifi_edittext);
            // Trimming removes surrounding spaces, so "  Home " is added as "Home"; an empty entry
            // still reaches addSsid.
            String name = v.getText().toString().trim();
            if (name != null)
                activity.addSsid(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
