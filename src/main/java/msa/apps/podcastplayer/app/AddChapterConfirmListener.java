/*
 * Positive-button handler of the add-chapter dialog. It closes the dialog, reads the typed title
 * and asks the fragment to add a chapter at the position captured when the dialog was built.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;
import android.widget.EditText;

class AddChapterConfirmListener implements DialogInterface.OnClickListener {

    final ChaptersFragment fragment;
    final EditText textField;
    final int chapterPosition;

    AddChapterConfirmListener(ChaptersFragment f, EditText titleField, int chapterPos) {
        this.fragment = f;
        this.textField = titleField;
        this.chapterPosition = chapterPos;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int whichButton) {
        dialog.dismiss();
        // The title stays empty if reading the field fails, so a chapter is still added.
        String title = "";
        try {
            title = textField.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        fragment.addChapter(chapterPosition, title);
    }
}
