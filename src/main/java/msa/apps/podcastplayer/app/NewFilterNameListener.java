/*
 * Dialog OK handler that trims the typed filter name and, if anything remains, stores it on the
 * activity's filter and refreshes the shown name.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;
import android.widget.EditText;

class NewFilterNameListener implements android.content.DialogInterface.OnClickListener {
    final EditText input;
    final UserEpisodeFilterActivity activity;

    NewFilterNameListener(final UserEpisodeFilterActivity mainActivity, final EditText editText) {

        this.activity = mainActivity;
        this.input = editText;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int id) {

        String name = this.input.getText().toString().trim();
        // A blank or whitespace-only entry such as "  " trims to length 0 and leaves the name
        // unchanged.
        if (name.length() == 0) {
            return;
        }

        this.activity.filter.setName(name);
        this.activity.updateNameText();
    }
}
