/*
 * Gets the genre title list through CategoryFragment.getCategories in the background step. On
 * completion it stores the list in categoryNames and fills the toolbar spinner. A null or empty
 * result, or any exception, leaves the spinner as it was.
 */
package msa.apps.podcastplayer.app;

import java.util.List;

import msa.apps.podcastplayer.changelog.SafeAsyncTask;

class LoadCategoriesTask extends SafeAsyncTask<Void, Void, List> {
	final CategoryFragment fragment;

	LoadCategoriesTask(CategoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected List doInBackground(Void... params) {
		List categories = null;
		try {
			categories = fragment.getCategories();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return categories;
	}

	@Override
	protected void onPostExecute(List categories) {
		try {
			if (categories != null && categories.size() > 0) {
				CategoryFragment.categoryNames = categories;
				fragment.setupCategorySpinner();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
