/*
 * Saves the choices from the filter input screen. The two radio buttons set the title filter's
 * action (include or exclude keywords) and its logic (match all or any). The filter is then set on
 * the activity's podcast and stored in the podcast database under the podcast's UUID; an
 * ItemHolder event carrying the podcast is posted and the activity closes.
 */
package msa.apps.podcastplayer.app;

import android.view.View;
import android.widget.RadioButton;

import org.greenrobot.eventbus.EventBus;

import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.f.ItemHolder;
import msa.apps.podcastplayer.model.FilterAction;
import msa.apps.podcastplayer.model.FilterLogic;
import msa.apps.podcastplayer.model.TitleFilter;

class FilterSaveClickListener implements android.view.View.OnClickListener {

	final RadioButton includeButton;

	final TitleFilter filter;

	final RadioButton matchAllButton;

	final DownloadFilterInputActivity activity;

	FilterSaveClickListener(DownloadFilterInputActivity inputActivity, RadioButton radiobutton, TitleFilter titlefilter, RadioButton radiobutton1) {
		activity = inputActivity;
		includeButton = radiobutton;
		filter = titlefilter;
		matchAllButton = radiobutton1;
	}

	@Override
	public void onClick(View v) {
		// An unchecked include button means exclude, so one action is set on every save.
		if (includeButton.isChecked())
			filter.setAction(FilterAction.IncludeKeywords);
		else
			filter.setAction(FilterAction.ExcludeKeywords);
		if (matchAllButton.isChecked())
			filter.setLogic(FilterLogic.MatchAll);
		else
			filter.setLogic(FilterLogic.MatchAny);
		// A storage failure is only printed; the event is still posted and the activity still
		// finishes.
		try {
			activity.podcast.setTitleFilter(filter);
			DatabaseManager.INSTANCE.podDb.setDwFilter(activity.podcast.getPodUUID(), filter);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		EventBus.getDefault().post(new ItemHolder(activity.podcast));
		activity.finish();
	}

}
