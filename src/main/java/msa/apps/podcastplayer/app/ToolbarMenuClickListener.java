package msa.apps.podcastplayer.app;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * A listener attached to a toolbar, allows the fragment to handle menu items.
 */
class ToolbarMenuClickListener implements Toolbar.OnMenuItemClickListener
{

	final BaseToolbarFragment owner;

	ToolbarMenuClickListener(BaseToolbarFragment baseToolbarFragment)
	{
		this.owner = baseToolbarFragment;
	}

	@Override
	public boolean onMenuItemClick(MenuItem arg0)
	{
		// The base onToolbarItemSelected returns true, so every item counts as handled unless a
		// subclass overrides it.
		return owner.onToolbarItemSelected(arg0);
	}

}
