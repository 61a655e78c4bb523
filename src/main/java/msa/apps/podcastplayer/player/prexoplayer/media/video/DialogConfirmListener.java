/*
 * Callback receiving a dialog's confirmation along with its two boolean choices.
 */
package msa.apps.podcastplayer.player.prexoplayer.media.video;

import android.content.DialogInterface;

public interface DialogConfirmListener {
    void onDialogConfirm(DialogInterface callingDialog, boolean strictCheck, boolean showAgain);
}
