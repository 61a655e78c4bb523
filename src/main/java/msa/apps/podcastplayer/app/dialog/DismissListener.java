/*
 * Button handler that only dismisses the dialog it was clicked in, whichever button fired.
 */
package msa.apps.podcastplayer.app.dialog;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
