/*
 * Moves a coachmark dialog through its layouts one tap at a time. It shares the owner's viewIndex,
 * which showTutorialDialog resets to 0 when it shows the first layout.
 */
package msa.apps.podcastplayer.app;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;

import msa.apps.podcastplayer.changelog.AppSettings;

class DialogViewCycler implements View.OnClickListener
{
	final BaseToolbarFragment owner;
	final int[] viewIds;
	final LinearLayout.LayoutParams layoutParams;
	final LinearLayout container;
	final Dialog dialog;
	final String message;
	final int requiredValue;

	DialogViewCycler(BaseToolbarFragment baseToolbarFragment, int[] viewIds,
			LinearLayout.LayoutParams params, LinearLayout container, Dialog dialog,
			String message, int requiredVersion)
	{
		this.owner = baseToolbarFragment;
		this.viewIds = viewIds;
		this.layoutParams = params;
		this.container = container;
		this.dialog = dialog;
		this.message = message;
		this.requiredValue = requiredVersion;
	}

	@Override
	public void onClick(View v)
	{
		// With three layouts, the first two taps show index 1 and then 2. The third tap dismisses
		// the dialog and stores requiredValue under the message key, so showTutorialDialog skips
		// this tutorial while the stored value is at least the required one.
		owner.viewIndex++;
		try
		{
			if (owner.viewIndex < viewIds.length)
			{
				View view = owner.inflateLayout(viewIds[owner.viewIndex]);
				view.setLayoutParams(layoutParams);
				container.removeAllViews();
				container.addView(view);
			}
			else
			{
				dialog.dismiss();
				AppSettings.putCoachmark(owner.getContext(), message, requiredValue);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

}
