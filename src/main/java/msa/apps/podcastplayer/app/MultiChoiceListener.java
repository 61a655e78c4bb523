/*
 * Tick handler for the chooseItems dialog that keeps the shared selected list in step with the
 * boxes. The row index picks the Playlist from items, and its id is added when the box is ticked
 * and removed when it is unticked.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

import java.util.ArrayList;

import msa.apps.podcastplayer.playlist.Playlist;

class MultiChoiceListener implements android.content.DialogInterface.OnMultiChoiceClickListener
{
    final BaseListFragment owner;
    final java.util.ArrayList selected;
    final java.util.ArrayList items;
    
    MultiChoiceListener(BaseListFragment fragment, ArrayList allItems, ArrayList selectedItems)
    {
        owner = fragment;
        items = allItems;
        selected = selectedItems;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked)
    {
        if (items != null)
        {
            Playlist playlist = (Playlist) items.get(which);
            long id = playlist.getId();
            if (!isChecked) 
            {
                // Boxing selects remove(Object), which drops the first equal id rather than
                // treating the value as an index.
                selected.remove(Long.valueOf(id));    
            }
            else
            {
                selected.add(Long.valueOf(id));    
            }
        }
    }
}
