/*
 * When the dialog is confirmed, applies the tag typed into the text field to a collection of items
 * in the bookmark organizer. If no tag of that name exists, it creates the tag first.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;
import android.widget.EditText;

import java.util.Collection;

import msa.apps.podcastplayer.database.DatabaseManager;

class OrganizeBookmarkClickListener implements DialogInterface.OnClickListener {
    final OrganizeBookmarkActivity activity;
    final EditText editText;
    final Collection collection;

    OrganizeBookmarkClickListener(OrganizeBookmarkActivity activity, EditText editText, Collection collection) {
        this.activity = activity;
        this.editText = editText;
        this.collection = collection;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            String tag = editText.getText().toString().trim();
            if (tag == null)
                return;
            // A blank or whitespace-only name does nothing.
            if (tag.isEmpty())
                return;
            long id = activity.bookmarkAdapter.findTagIdByName(tag);
            // findTagIdByName returning -1 is treated as no such tag. The new tag then takes the
            // current time in milliseconds as its id and is stored in the database and the adapter
            // before use.
            if (id == -1) {
                id = System.currentTimeMillis();
                DatabaseManager.INSTANCE.playlistTagDb.insertTag(tag, id);
                activity.bookmarkAdapter.putTag(id, tag);
            }
            activity.updateByIds(collection, new long[]{id});
        } catch (Exception e) {
            // Any failure, including in the insert, is printed and the items are left untagged.
            e.printStackTrace();
        }
    }
}
