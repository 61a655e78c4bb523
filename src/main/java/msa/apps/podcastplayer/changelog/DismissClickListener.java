/*
 * Click handler for a changelog dialog: on click it asks the ChangeLog to save its state, then
 * dismisses the dialog it was built with.
 */
package msa.apps.podcastplayer.changelog;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

class DismissClickListener implements OnClickListener {
    final AlertDialog dialog;
    final ChangeLog changeLog;

    DismissClickListener(ChangeLog changeLog, final AlertDialog dialog) {
        this.changeLog = changeLog;

        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        changeLog.saveState();

        dialog.dismiss();
    }
}
