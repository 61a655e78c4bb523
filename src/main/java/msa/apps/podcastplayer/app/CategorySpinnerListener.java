/*
 * Handles toolbar spinner selections for CategoryFragment. When the position differs from the
 * recorded one and an adapter exists, it records the position and name and sets the genre filter
 * if the category type is genre. It then loads that genre from the start unless the auto-restore
 * flag is set.
 */
package msa.apps.podcastplayer.app;

import android.view.View;
import android.widget.AdapterView;

import msa.apps.podcastplayer.itunes.PodcastGenre;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.model.CategoryType;

class CategorySpinnerListener implements AdapterView.OnItemSelectedListener {

	final CategoryFragment fragment;

	CategorySpinnerListener(CategoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		if (fragment.getSelectedPosition() != position && fragment.adapter != null) {
			fragment.inflateView(position);
			// categoryNames is index-aligned with categoryList, so one position indexes both
			// lists.
			CategoryFragment.selectedCategoryName = (String) CategoryFragment.categoryNames.get(position);
			CategoryType categoryType = AppSettings.getCategoryType();
			if (categoryType == CategoryType.CATEGORY_GNERE) {
				PodcastGenre genre = (PodcastGenre) CategoryFragment.categoryList.get(position);
				AppSettings.setBookmarkFilter(genre);
			}
			if (AppSettings.getAutoRestoreFlag()) {
				return;
			}
			// Unlike reloadPodcasts, this load passes no offset.
			fragment.adapter.load(AppSettings.getCountryCode(), AppSettings.getBookmarkFilter(), "");
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent) {

	}
}
