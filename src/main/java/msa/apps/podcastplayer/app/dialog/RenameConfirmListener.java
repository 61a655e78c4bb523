/*
 * Saves the trimmed text from the edit box as the display name stored under key, then closes the
 * dialog. It also posts a StringPair of key and name on the default EventBus so subscribers can
 * update. Input of only spaces is saved as an empty string.
 */
package msa.apps.podcastplayer.app.dialog;

import android.content.DialogInterface;
import android.widget.EditText;

import org.greenrobot.eventbus.EventBus;

import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.f.StringPair;

final class RenameConfirmListener implements DialogInterface.OnClickListener {
    final EditText input;
    final String key;

    RenameConfirmListener(EditText input, String key) {
        this.input = input;
        this.key = key;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        String str = input.getText().toString().trim();
        if (str.length() == 0) {
            str = "";
        }
        DatabaseManager.INSTANCE.episodeDb.setDisplayName(key, str);
        EventBus.getDefault().post(new StringPair(key, str));
        dialogInterface.dismiss();
    }
}
