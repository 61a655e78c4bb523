/*
 * Closes the dialog when the button it is attached to is pressed, changing nothing else.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

class CancelRemoveAllListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
