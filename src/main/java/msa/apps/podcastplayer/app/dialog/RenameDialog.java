/*
 * Shows a rename prompt for one episode, prefilled with its current display name; OK saves through
 * RenameConfirmListener and Cancel only closes.
 */
package msa.apps.podcastplayer.app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.database.DatabaseManager;

public class RenameDialog {
    public static void show2(Context context, final String episodeUuid) {
        String newName = DatabaseManager.INSTANCE.episodeDb.getDisplayName(episodeUuid);
        View view = LayoutInflater.from(context).inflate(R.layout.editbox_dialog, null);
        final EditText edittext = (EditText) view.findViewById(R.id.dialog_editbox_edittext);
        // A non-empty name is selected in full so typing replaces it; a null or empty name leaves
        // the box blank.
        if(newName != null && newName.length() > 0) {
            edittext.setText(newName);
            edittext.setSelection(0, newName.length());
        }
        // The uuid passed in becomes the key that the confirm listener saves under.
        new AlertDialog.Builder(context)
                .setTitle(R.string.rename_)
                .setView(view)
                .setPositiveButton(R.string.ok_, new RenameConfirmListener(edittext, episodeUuid))
                .setNegativeButton(R.string.cancel, new DismissListener()).show();
    }
}
