/*
 * Forwards view clicks to the fragment's onViewClicked hook, which does nothing unless a subclass
 * overrides it; exceptions are printed and not rethrown.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

class OwnerClickListener implements android.view.View.OnClickListener 
{
    final BaseListFragment owner;

    OwnerClickListener(BaseListFragment fragment)
    {
        owner = fragment;
    }

    @Override
    public void onClick(View v)
    {
        try
        {
            owner.onViewClicked(v);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
