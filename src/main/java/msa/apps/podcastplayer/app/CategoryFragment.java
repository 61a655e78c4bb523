/*
 * Shows podcasts for a chosen genre in a recycler view, with a toolbar spinner of genres, a search
 * view and a selection action mode for unsubscribing. The genre lists, selected position, search
 * query, scroll offset and saved layout states are static, so they outlive any one fragment
 * instance. onCreateView finds the views, and onActivityCreated builds the category lists and the
 * recycler view and then loads the genre category. LoadCategoriesTask fills the spinner later.
 * Small listener and task classes hold a fragment reference and call its package-private members.
 * The auto-restore flag is set while the search view is expanded, and the show-ads flag is set
 * while the action mode is prepared; these two flags gate most paths.
 */
package msa.apps.podcastplayer.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.adapter.BasePodcastAdapter;
import msa.apps.podcastplayer.adapter.GridEpisodeAdapter;
import msa.apps.podcastplayer.adapter.ListType;
import msa.apps.podcastplayer.adapter.LoadStateListener;
import msa.apps.podcastplayer.adapter.PodcastListAdapter;
import msa.apps.podcastplayer.adapter.SearchCallback;
import msa.apps.podcastplayer.f.EmptyPayload;
import msa.apps.podcastplayer.itunes.PodcastGenre;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.ThemedArrayAdapter;
import msa.apps.podcastplayer.changelog.ViewType;
import msa.apps.podcastplayer.model.CategoryType;
import msa.apps.podcastplayer.model.Podcast;
import msa.apps.podcastplayer.model.ViewMode;
import msa.apps.podcastplayer.ui.LoadMoreRecyclerView.LoadMoreRecyclerView;
import msa.apps.podcastplayer.utility.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CategoryFragment extends BaseRecyclerFragment implements LoadStateListener, SearchCallback {

	/**
	 * Display titles, index-aligned with categoryList. getCategories builds them once.
	 */
	private static List categoryTitles;
	/**
	 * PodcastGenre entries in the same order as categoryTitles, so a spinner position maps to a
	 * genre by index.
	 */
	static List categoryList;
	/**
	 * LoadCategoriesTask sets this to the title list; the spinner takes its entries and its
	 * indexOf lookup from here.
	 */
	static List categoryNames = null;
	/**
	 * -1 means nothing is chosen yet; getSelectedPosition maps this and any out-of-range value to
	 * 0.
	 */
	private static int selectedPosition = -1;
	/**
	 * Adapter offset stored by saveScrollState. A positive value makes reloadPodcasts load from
	 * that offset and makes onLoadFinished schedule one scroll restore.
	 */
	private static int scrollPosition = 0;
	static String selectedCategoryName = "";
	/**
	 * Last submitted query. It is kept so that updateSearchView and onActionModeDestroyed can put
	 * it back into the search view.
	 */
	private static String searchQuery;
	private LoadMoreRecyclerView recyclerView;
	BasePodcastAdapter adapter = null;
	View emptyView;
	boolean allSelected = false;
	MenuItem searchMenuItem;
	ActionMode actionMode;
	/**
	 * Layout-manager states keyed by "categoryview" plus the bookmark filter id, so each genre
	 * keeps its own scroll state.
	 */
	private static HashMap scrollStates = new HashMap();
	private ActionModeCallback actionModeCallback = new ActionModeCallback(this);

	/**
	 * Does nothing before an adapter exists. While the auto-restore flag is set it only redraws
	 * and leaves the loaded list as it is.
	 */
	final void reloadPodcasts() {
		if (adapter == null) {
			return;
		}
		adapter.notifyDataSetChanged();
		if (AppSettings.getAutoRestoreFlag()) {
			return;
		}
		// With scrollPosition 0 this loads from the start; if saveScrollState stored 40, it loads
		// from offset 40.
		adapter.loadWithOffset(AppSettings.getCountryCode(), AppSettings.getBookmarkFilter(), "", scrollPosition);
	}

	/**
	 * While the auto-restore flag is set, it reopens the search view and resubmits the stored
	 * query. Otherwise it drops the query, hides the keyboard and starts LoadCategoriesTask.
	 */
	private void updateSearchView() {
		if (AppSettings.getAutoRestoreFlag()) {
			if (searchMenuItem != null && !MenuItemCompat.isActionViewExpanded(searchMenuItem)) {
				MenuItemCompat.expandActionView(searchMenuItem);
			}
			if (!StringUtil.isNullOrEmpty(searchQuery)) {
				SearchView searchView = null;
				try {
					searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (searchView != null) {
					// Passing true submits the query, which reaches
					// SearchQueryListener.onQueryTextSubmit and runs the search again.
					searchView.setQuery(searchQuery, true);
				}
			}
		} else {
			searchQuery = null;
			hideKeyboard();
			loadCategories();
		}
	}

	final void updateActionModeTitle() {
		if (actionMode != null && adapter != null) {
			// The title is the cache count as text; for example, three items give "3".
			actionMode.setTitle("" + adapter.getCache().getCount());
		}
	}

	final void openUserPodcastInput() {
		startActivityForResult(new Intent(getActivity(), UserPodcastInputActivity.class), 12029);
	}

	/**
	 * Called from ActionModeCallback.onDestroyActionMode after actionMode is cleared. The show-ads
	 * flag is cleared first so that startActionMode and onEventMainThread act normally again. A
	 * stored search is then resubmitted.
	 */
	void onActionModeDestroyed(ActionMode mode) {
		AppSettings.setShowAdsFlag(false);
		reloadPodcasts();
		if (AppSettings.getAutoRestoreFlag() && !StringUtil.isNullOrEmpty(searchQuery)) {
			SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
			if (searchView != null) {
				searchView.setQuery(searchQuery, true);
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Called from onPrepareActionMode. It sets the show-ads flag that startActionMode,
	 * collapseToolbar and onItemActionSelected check, and it resets allSelected. The item's icon
	 * and title follow the adapter's enabled state.
	 */
	void updateActionModeMenu(ActionMode mode, Menu menu) {
		MenuItem checkAllItem = menu.findItem(R.id.action_remove);
		AppSettings.setShowAdsFlag(true);
		allSelected = false;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			if (!adapter.isEnabled()) {
				checkAllItem.setIcon(R.drawable.ic_checkbox_blank_outline_white_36dp);
				checkAllItem.setTitle(R.string.select_all);
			} else {
				checkAllItem.setIcon(R.drawable.ic_checkbox_marked_white_36dp);
				checkAllItem.setTitle(R.string.deselect_all);
			}
		}
	}

	/**
	 * Handles a row tap. The podcast comes from the view's list_row tag, and the scroll state is
	 * saved before anything else.
	 */
	void onItemActionSelected(View view, int position) {
		Podcast podcast = null;
		try {
			podcast = (Podcast) view.getTag(R.id.list_row);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			saveScrollState();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (adapter != null) {
			try {
				// While the show-ads flag is set, a tap removes the podcast from the adapter cache
				// and redraws only that row. Otherwise PodcastLoadTask runs for it.
				if(AppSettings.getShowAdsFlag()){
					adapter.getCache().removeItem(podcast);
					adapter.notifyItemChanged(position);
					updateActionModeTitle();
				}else{
					new PodcastLoadTask(this, podcast).executeWithRetry();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (searchQuery != null) {
				hideKeyboard();
			}
		}
	}

	/**
	 * For example, -1, or 20 with 17 categories, gives 0. categoryList must already be built by
	 * getCategories.
	 */
	final int getSelectedPosition() {
		int pos = selectedPosition;
		if (pos < 0 || pos >= categoryList.size()) {
			return 0;
		}
		return pos;
	}

	/**
	 * Stores the category type in AppSettings and in shared preferences under
	 * "show_category_type". It then sets the bookmark filter to the genre at the selected
	 * position, so later loads follow the spinner.
	 */
	private void setCategoryType(CategoryType categoryType) {
		AppSettings.setCategoryType(categoryType);
		SharedPreferences.Editor spEditor = preferences.edit();
		spEditor.putInt("show_category_type", categoryType.getCode());
		spEditor.commit();
		int selectedIndex = getSelectedPosition();
		PodcastGenre genre = (PodcastGenre) categoryList.get(selectedIndex);
		AppSettings.setBookmarkFilter(genre);
	}

	/**
	 * Called from onActivityCreated. It switches to the genre category, marks the adapter as
	 * refreshing and loads. It then syncs the search view, which outside search mode also starts
	 * LoadCategoriesTask.
	 */
	private void resetToGenreCategory() {
		setCategoryType(CategoryType.CATEGORY_GNERE);
		if (adapter != null) {
			adapter.setRefreshing(true);
		}
		reloadPodcasts();
		updateSearchView();
	}

	/**
	 * Runs after LoadCategoriesTask has set categoryNames.
	 */
	final void setupCategorySpinner() {
		Spinner categoryToolbarSpinner = getToolbarSpinner();
		FragmentActivity activity = getActivity();
		if (activity == null || categoryToolbarSpinner == null) {
			return;
		}
		ThemedArrayAdapter<String> categoryAdapter = new ThemedArrayAdapter<String>(activity,
				R.layout.custom_simple_spinner_item, categoryNames);
		categoryToolbarSpinner.setAdapter(categoryAdapter);
		// A name that is not in the list gives -1, so the first entry is used.
		int pos = categoryNames.indexOf(selectedCategoryName);
		if (pos < 0) {
			pos = 0;
		}
		categoryToolbarSpinner.setSelection(pos);
		// The position is recorded before the listener is attached, so CategorySpinnerListener's
		// check against getSelectedPosition ignores this same position and does not reload.
		inflateView(pos);
		categoryToolbarSpinner.setOnItemSelectedListener(new CategorySpinnerListener(this));
	}

	void inflateView(int position) {
		// Only records the index; CategorySpinnerListener does the loading.
		selectedPosition = position;
	}

	/**
	 * Appends to both lists together to keep their indexes aligned. It needs an attached activity
	 * to read the label resource.
	 */
	private void addCategory(PodcastGenre genre) {
		categoryTitles.add(getActivity().getResources().getString(genre.getLabelResId()));
		categoryList.add(genre);
	}

	/**
	 * Builds the lists on the first call only: 17 genres, with Podcast_All at index 0. Later calls
	 * return the same static title list. onActivityCreated calls this, and so does
	 * LoadCategoriesTask in its background step.
	 */
	public List getCategories() {
		if (categoryTitles == null) {
			categoryTitles = new ArrayList();
			categoryList = new ArrayList();
			addCategory(PodcastGenre.Podcast_All);
			addCategory(PodcastGenre.Podcast_Art);
			addCategory(PodcastGenre.Podcast_Business);
			addCategory(PodcastGenre.Podcast_Comedy);
			addCategory(PodcastGenre.Podcast_Education);
			addCategory(PodcastGenre.Podcast_GamesHobbies);
			addCategory(PodcastGenre.Podcast_Government);
			addCategory(PodcastGenre.Podcast_Health);
			addCategory(PodcastGenre.Podcast_KidsFamily);
			addCategory(PodcastGenre.Podcast_Music);
			addCategory(PodcastGenre.Podcast_News);
			addCategory(PodcastGenre.Podcast_Region);
			addCategory(PodcastGenre.Podcast_Science);
			addCategory(PodcastGenre.Podcast_Society);
			addCategory(PodcastGenre.Podcast_Sports);
			addCategory(PodcastGenre.Podcast_Technology);
			addCategory(PodcastGenre.Podcast_Film);
		}
		return categoryTitles;
	}

	/**
	 * A null or empty collection does nothing; otherwise DeleteEpisodesTask runs with the
	 * unsubscribe flag and the collection.
	 */
	void subscribePodcasts(boolean unsubscribe, Collection subscribedPodcastList) {
		if (subscribedPodcastList == null || subscribedPodcastList.size() == 0) {
			return;
		}
		DeleteEpisodesTask task = new DeleteEpisodesTask(this, unsubscribe, subscribedPodcastList);
		task.executeWithRetry();
	}

	/**
	 * Entry point for a long press. It is ignored while the show-ads flag is set or before an
	 * adapter exists. It clears the cache selection and starts a mode through the activity only
	 * when none is open.
	 */
	final void startActionMode(View view, int position) {
		if(AppSettings.getShowAdsFlag()){
			return;
		}
		if(adapter != null){
			adapter.getCache().clearSelection();
		}else{
			return;
		}
		if (actionMode == null) {
			try {
				actionMode = getPodcastActivity().startSupportActionMode(actionModeCallback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onLoadStarted() {
		// The empty view is hidden at the start of every load and shown again in onLoadFinished
		// only if nothing was loaded.
		emptyView.setVisibility(View.GONE);
	}

	@Override
	public void onLoadFinished(ListType listType) {
		if (!StringUtil.isNullOrEmpty(searchQuery)) {
			hideKeyboard();
		}
		if (adapter == null || adapter.getItemCount() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		}
		// The offset is reset before RestoreScrollTask is posted, so each saved offset triggers
		// only one restore.
		if (scrollPosition > 0) {
			scrollPosition = 0;
			new RestoreScrollTask(this).executeWithRetry();
		}
	}


	@Override
	public void onSearchComplete(String message) {
		try {
			showErrorDialog(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The task ends in setupCategorySpinner when it gets a non-empty list.
	 */
	final void loadCategories() {
		new LoadCategoriesTask(this).executeWithRetry();
	}

	final void searchPodcasts(String query) {
		try {
			// The query is stored before the empty check, so an empty submit still overwrites the
			// stored query without searching.
			searchQuery = query;
			if (StringUtil.isNullOrEmpty(searchQuery)) {
				return;
			}
			adapter.searchFor(searchQuery);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the cache's selected items, and an empty selection only shows a warning. With
	 * byDeleteFiles true it goes straight to subscribePodcasts. Otherwise a dialog lists the items
	 * through buildEpisodeIdList, and DeleteConfirmListener acts on confirmation.
	 */
	void confirmUnsubscribe(boolean byDeleteFiles) {
		if (adapter == null) {
			return;
		}
		final Collection subscribedPodcastList = adapter.getCache().getSelected();
		if (subscribedPodcastList != null && subscribedPodcastList.isEmpty()) {
			showWarningMessage(getString(R.string.no_items_selected));
			return;
		}
		if (byDeleteFiles) {
			subscribePodcasts(byDeleteFiles, subscribedPodcastList);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			String message = buildEpisodeIdList(subscribedPodcastList);
			builder.setMessage(String.format(getString(R.string.unsubscribe_podcast_s_), message));
			builder.setPositiveButton(R.string.unsubscribe, new DeleteConfirmListener(this,
					byDeleteFiles, subscribedPodcastList));
			builder.setNegativeButton(R.string.cancel, new DismissDialogListener(this));
			builder.create().show();
		}
	}

	/**
	 * Shown through onSearchComplete. The positive button opens the user podcast input screen, and
	 * the negative button uses ClearListClickListener.
	 */
	private void showErrorDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.error_dialog_title).setMessage(
				String.format(getString(R.string.error_msg_s), message));
		builder.setPositiveButton(R.string.input_url, new StartUserPodcastInputListener(this));
		builder.setNegativeButton(R.string.close, new ClearListClickListener(this));
		builder.show();
	}

	/**
	 * Stores the adapter offset for reloadPodcasts and the layout-manager state under the current
	 * genre's key. It runs on pause and before each row tap.
	 */
	final void saveScrollState() {
		if (recyclerView != null) {
			if (adapter != null) {
				scrollPosition = adapter.getOffset();
			}
			RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
			if (layoutManager != null) {
				Parcelable listState = layoutManager.onSaveInstanceState();
				scrollStates.put("categoryview" + AppSettings.getBookmarkFilter().getId(), listState);
			}
		}
	}

	final void restoreScrollState() {
		if (recyclerView != null) {
			// The key must match saveScrollState's; a genre with no saved state is left unchanged.
			Parcelable listState = (Parcelable) scrollStates.get("categoryview"
					+ AppSettings.getBookmarkFilter().getId());
			if (listState != null) {
				RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
				if (layoutManager != null) {
					layoutManager.onRestoreInstanceState(listState);
				}
			}
		}
	}

	@Override
	protected BasePodcastAdapter createAdapter() {
		ViewMode displayType = AppSettings.getCategoryDisplayType();
		if (adapter == null) {
			if (displayType == ViewMode.GRIDVIEW) {
				adapter = new GridEpisodeAdapter(getActivity(), this, this);
			} else {
				adapter = new PodcastListAdapter(getActivity(), this, this);
			}
		} else {
			adapter.updateDependencies(getActivity(), this, this);
		}
		adapter.setItemClickListener(new SwipeItemListener(this));
		adapter.setItemLongClickListener(new ItemLongClickListener(this));
		adapter.setSwipeActionListener(new EpisodeSwipeListener(this));
		return adapter;
	}

	@Override
	protected void onToolbarMenuCreated(Menu menu) {
		this.menu = menu;
		if(AppSettings.getShowAdsFlag()){
			return;
		}
		searchMenuItem = menu.findItem(R.id.action_search);
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
		if (searchView != null) {
			String searchQueryHint = "";
			try {
				searchQueryHint = getString(R.string.search_hint);
			} catch (Exception e) {
				e.printStackTrace();
			}
			searchView.setQueryHint(searchQueryHint);
			searchView.setOnQueryTextListener(new SearchQueryListener(this));
			try {
				// A cursor drawable of 0 makes the cursor take the text colour
				EditText searchTextView = (EditText) searchView
						.findViewById(R.id.search_src_text);
				// Reflection reaches a private TextView field; if it fails, the exception is
				// printed and the default cursor stays.
				Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
				mCursorDrawableRes.setAccessible(true);
				mCursorDrawableRes.set(searchTextView, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			MenuItemCompat.setOnActionExpandListener(searchMenuItem, new SearchExpandListener(this));
			viewToggleItem = menu.findItem(R.id.action_view_toggle);
			updateViewToggleIcon(AppSettings.getCategoryDisplayType());
			MenuItem columnResizerItem = menu.findItem(R.id.action_column_resize);
			// The column-size item is shown only in grid mode, which matches onToolbarItemSelected
			// resizing only a GridEpisodeAdapter.
			columnResizerItem.setVisible(AppSettings.getCategoryDisplayType() == ViewMode.GRIDVIEW);
		}
	}

	@Override
	protected boolean onToolbarItemSelected(MenuItem item) {
		switch (item.getItemId()) {

			case R.id.action_view_toggle:
				if (AppSettings.getCategoryDisplayType() == ViewMode.GRIDVIEW) {
					AppSettings.setCategoryDisplayType(getContext(), ViewMode.LISTVIEW);
				} else {
					AppSettings.setCategoryDisplayType(getContext(), ViewMode.GRIDVIEW);
				}
				// Recreating the activity rebuilds the fragment, and onActivityCreated then
				// creates the adapter for the new display type.
				getActivity().recreate();
				break;
			case R.id.action_column_resize:
				if (adapter instanceof GridEpisodeAdapter) {
					showColumnSizeDialog(recyclerView, ((GridEpisodeAdapter) adapter));
				}
				break;
			default:
				// Unhandled items go to super.onOptionsItemSelected.
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onHostVisible() {
		boolean autoSync = AppSettings.getAutoUpdateFlag();
		if (autoSync) {
			// The auto-update flag selects which tutorial layout is shown.
			showTutorialDialog(getNavigationTarget().toString(), 3, R.layout.tutorial_feed_manager2);
		} else {
			showTutorialDialog(getNavigationTarget().toString(), 3, R.layout.tutorial_feed_manager);
		}
	}

	@Override
	public boolean collapseToolbar() {
		if (MenuItemCompat.isActionViewExpanded(searchMenuItem)) {
			MenuItemCompat.collapseActionView(searchMenuItem);
			return true;
		}
		if(AppSettings.getShowAdsFlag()){
			onPrepareOptions();
			return true;
		}
		return super.collapseToolbar();
	}

	@Override
	public void onPrepareOptions() {
		if(actionMode != null) {
			actionMode.finish();
			AppSettings.setShowAdsFlag(false);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupActionBar(R.menu.categoryfragment_toolbar_menu);
		setToolbar(getActionToolbar());
		// The adapter is cleared so that a fresh one is built for the current display type.
		adapter = null;
		AppSettings.setShowAdsFlag(false);
		// This must run before resetToGenreCategory, whose setCategoryType indexes categoryList.
		getCategories();
		setupRecyclerView(recyclerView, AppSettings.getCategoryDisplayType());
		resetToGenreCategory();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_category, container, false);
		recyclerView = (LoadMoreRecyclerView) rootView.findViewById(R.id.listViewEpisodes);
		// The loading indicator is inflated separately and handed to the recycler view, which
		// shows it during loads.
		View loadingView = inflater.inflate(R.layout.list_loading_indicator, container, false);
		recyclerView.setLoadingView(loadingView);
		emptyView = rootView.findViewById(R.id.new_episodes_empty_view);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		if (recyclerView != null) {
			recyclerView.setItemAnimator(null);
			recyclerView = null;
		}
		// With the adapter cleared, reloadPodcasts, confirmUnsubscribe and startActionMode return
		// early until a new adapter exists.
		adapter = null;
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
		saveScrollState();
		// Unregistered on pause and registered on resume, so events arrive only while the fragment
		// is resumed.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		onPrepareOptions();
		EventBus.getDefault().register(this);
	}

	@Override
	public void loadData() {
		AppSettings.setViewType(ViewType.VIEW_SOURCE_CATEGORY, getContext());
	}

	@Override
	public ViewType getNavigationTarget() {
		return ViewType.VIEW_SOURCE_CATEGORY;
	}

	/**
	 * The subscription is sticky, so the last EmptyPayload posted is also delivered on
	 * registration. Any payload reloads podcasts unless the auto-restore or show-ads flag is set.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onEventMainThread(EmptyPayload event) {
		if (event == null || AppSettings.getAutoRestoreFlag() || AppSettings.getShowAdsFlag()) {
			return;
		}
		reloadPodcasts();
	}
}
