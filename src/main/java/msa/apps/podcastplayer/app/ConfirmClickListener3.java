/*
 * OK button of the chooseItems dialog: it turns the collected playlist ids into a long array and
 * hands them to the SelectionCallback.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

import java.util.ArrayList;

import msa.apps.podcastplayer.utility.ArrayUtils;

class ConfirmClickListener3 implements android.content.DialogInterface.OnClickListener 
{
    final BaseListFragment owner;
    final SelectionCallback callback;
    final java.util.ArrayList items;
    
    ConfirmClickListener3(BaseListFragment fragment, ArrayList selectedItems, SelectionCallback selectionCallback)
    {
        owner = fragment;
        items = selectedItems;
        callback = selectionCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton)
    {
        // With nothing ticked the callback is not called at all, so callers never get an empty
        // array.
        if (!items.isEmpty())
        {
            if (callback != null)
            {
                // A failure in the conversion or in the callback is printed and dropped.
                try
                {
                    long[] selected = ArrayUtils.toLongArray(items);
                    callback.onSelected(selected);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
