/*
 * Keeps a list of selected tag names in step with the checkboxes of a multi-choice dialog.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;
import android.content.DialogInterface.OnMultiChoiceClickListener;

import java.util.List;

class TagMultiChoiceListener implements OnMultiChoiceClickListener {
    TagMultiChoiceListener(OrganizeBookmarkActivity act, List<String> selectedTagNames, List<String> tagNames) {
        activity = act;
        selected = selectedTagNames;
        items = tagNames;
    }

    final OrganizeBookmarkActivity activity;
    final List<String> selected;
    final List<String> items;

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // Checking appends the name without a duplicate check; unchecking removes only its first
        // occurrence.
        if (isChecked)
            selected.add(items.get(which));
        else
            selected.remove(items.get(which));
    }
}
