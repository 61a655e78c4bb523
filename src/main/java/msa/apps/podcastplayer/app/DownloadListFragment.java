/*
 * Shows the download list in a recycler view and drives it from the toolbar, per-item menus and
 * downloader events. Removals go through onRemoveRequested, which either asks in a dialog or reads
 * the saved delete option before starting DeleteItemsAsyncTask. Start and resume requests leave
 * either as an EventBus UuidArray or as intents to MsaDownloaderService. Sort and filter choices
 * are stored in AppSettings and followed by startLoading(LoadMethod.LOAD_DOWNLOAD), while
 * main-thread EventBus handlers reload the list or redraw one row. recyclerView and episodeAdapter
 * are set in onCreateView and onViewCreated and cleared in onDestroyView, so the handlers that can
 * run later check them for null.
 */
package msa.apps.podcastplayer.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;

import msa.app.downloader.DownloadInfo;
import msa.app.downloader.event.DownloadEvent;
import msa.app.downloader.event.DownloadItemEvent;
import msa.app.downloader.event.QueueEmptyEvent;
import msa.app.downloader.event.UuidArray;
import msa.app.downloader.impl.DownloadDatabase;
import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.adapter.EpisodeAdapter;
import msa.apps.podcastplayer.app.dialog.FileBrowserDialog;
import msa.apps.podcastplayer.app.service.MsaDownloaderService;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.MenuTinter;
import msa.apps.podcastplayer.changelog.ViewType;
import msa.apps.podcastplayer.model2.MediaItem;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.download.DownloadFilter;
import msa.apps.podcastplayer.download.DownloadListManager;
import msa.apps.podcastplayer.download.DownloadListSort;
import msa.apps.podcastplayer.download.PlaylistDeleteOption;
import msa.apps.podcastplayer.f.EmptyMarker;
import msa.apps.podcastplayer.f.StatusCount;
import msa.apps.podcastplayer.f.ValuesHolder;
import msa.apps.podcastplayer.feed.LoadMethod;
import msa.apps.podcastplayer.model.RefreshSource;
import msa.apps.podcastplayer.model2.DatedItem;
import msa.apps.podcastplayer.model2.Episode;
import msa.apps.podcastplayer.playlist.PlaylistManager;
import msa.apps.podcastplayer.player.events.MediaItemInfo;
import msa.apps.podcastplayer.ui.ExSwipeRefreshLayout;
import msa.apps.podcastplayer.ui.ViewUtils;
import msa.apps.podcastplayer.ui.familiarrecyclerview.FamiliarRecyclerView;
import msa.apps.podcastplayer.utility.ThemeColors;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Selection mode is read from AppSettings.getPendingSync(): while it is true, clicks toggle
 * selection instead of removing items, and long clicks are refused.
 */
public class DownloadListFragment extends BasePodcastFragment {
	
	public static final String TAG = DownloadListFragment.class.getName();
	/**
	 * Assigned in onCreateView and set to null in onDestroyView; onViewCreated relies on
	 * onCreateView having run first.
	 */
	FamiliarRecyclerView recyclerView;
	private ArrayAdapter sortAdapter;
	/**
	 * Built by initAdapter in onViewCreated and dropped in onDestroyView; event handlers check it
	 * for null because events can arrive after the view is gone.
	 */
	EpisodeAdapter episodeAdapter;
	ExSwipeRefreshLayout refreshLayout;
	String selectedTag;
	private Spinner sortSpinner;
	/**
	 * Both menu items are looked up in onToolbarMenuCreated and stay null until the toolbar menu
	 * exists.
	 */
	MenuItem filterItem;
	MenuItem searchItem;
	boolean searchExpanded = true;

	@Override
	protected LoadTask createTaskFor(LoadMethod loadMethod) {
		return new RefreshLoadAsyncTask(this);
	}

	@Override
	protected void onToolbarMenuCreated(Menu menu){
		this.menu = menu;
		searchItem = menu.findItem(R.id.action_search);
		filterItem = menu.findItem(R.id.action_filter);
		if (filterItem == null) {
			return;
		}

		SearchView searchView = (SearchView) MenuItemCompat
				.getActionView(searchItem);
		if (searchView == null) {
			return;
		}

		// If the string lookup throws, the hint stays null and is still passed to setQueryHint.
		String hint = null;
		try {
			hint = getString(R.string.search_hint);
		} catch (Exception e) {
			e.printStackTrace();
		}

		searchView.setQueryHint(hint);
		searchView.setOnQueryTextListener(new SearchQueryListener2(this));

		// Reset the cursor drawable so the cursor follows the text color
		try {
			EditText searchTextView = (EditText) searchView
					.findViewById(R.id.search_src_text);
			Field mCursorDrawableRes = TextView.class
					.getDeclaredField("mCursorDrawableRes");
			mCursorDrawableRes.setAccessible(true);
			// A failure of this reflective write is only logged, so the search box keeps working
			// with its default cursor.
			mCursorDrawableRes.set(searchTextView, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The search item gets a collapse listener and the filter item an expand listener; the
		// filter's action view also hosts the bulk action buttons wired next.
		MenuItemCompat.setOnActionExpandListener(searchItem, new SearchCollapseListener(this));
		MenuItemCompat.setOnActionExpandListener(filterItem, new SearchActionListener(this));
		setupActionButtons(MenuItemCompat.getActionView(filterItem));
		updateSortMenu(menu);
	}

	/**
	 * Does nothing before the menu exists, and collapses the search view only when it is expanded.
	 */
	private void collapseSearchView() {
		if(menu == null){
			return;
		}
		try {
			if (searchItem != null
					&& MenuItemCompat.isActionViewExpanded(searchItem)) {
				MenuItemCompat.collapseActionView(searchItem);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onRefreshClick(View v) {
		try {
			getPodcastActivity().onRefreshRequested(RefreshSource.REFRESH_CLICK);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public ViewType getNavigationTarget() {
		return ViewType.VIEW_DOWNLOADS;
	}

	protected void loadDownloadsFor(String id) {
		chooseItems(-1L, new EpisodeIdsCallback(this, id));
	}

	private void collapseFilterView() {
		if(menu == null){
			return;
		}		
		try {
			if (filterItem != null
					&& MenuItemCompat.isActionViewExpanded(filterItem)) {
				MenuItemCompat.collapseActionView(filterItem);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onItemClick(final AdapterView parent, final View view,
			final int i, final long id) {
		if (AppSettings.getPendingSync()) {
			try {
				String tag = (String) view.getTag(R.id.MediaTypeField);
				EpisodeAdapter.getSelectionManager().toggleSelection(tag);
				episodeAdapter.notifyItemChanged(i);
				updateBadgeCount();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}

		try {
			String tag = (String) view.getTag(R.id.MediaTypeField);
			Collection collection = new ArrayList();
			collection.add(tag);
			onRemoveRequested(collection);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected boolean onItemLongClick(final AdapterView parent,
			final View view, final int i, final long id) {
		if (AppSettings.getPendingSync()) {
			return false;
		}
		String tag = null;
		try {
			tag = (String) view.getTag(R.id.MediaTypeField);
		} catch (Exception e) {
			e.printStackTrace();
		}

		showItemMenu(tag);
		return true;
	}

	/**
	 * With the ask setting on, the dialog decides. Otherwise the stored option picks whether the
	 * episodes also leave the playlist, and an option that is neither DELETE_IN_PLAYLIST nor
	 * KEEP_IN_PLAYLIST does nothing.
	 */
	void onRemoveRequested(final Collection collection) {
		if (AppSettings.getAskDownloadListDelete()) {
			showRemoveDialog(collection);
		} else {
			if (AppSettings.getDownloadListDeleteOption() == PlaylistDeleteOption.DELETE_IN_PLAYLIST) {
				removeEpisodes(true, collection);
			} else if (AppSettings.getDownloadListDeleteOption() == PlaylistDeleteOption.KEEP_IN_PLAYLIST) {
				removeEpisodes(false, collection);
			}
		}
	}

	/**
	 * Position -1 yields an empty collection, which still goes to onRemoveRequested; if it reaches
	 * removeEpisodes, that shows the empty-list warning instead of deleting.
	 */
	void removeItemAt(int position) {
		try {
			if (episodeAdapter != null) {
				Collection collection = new ArrayList();
				if (position != -1) {
					collection.add(episodeAdapter.getEpisodeAt(position).getUuid());
				}
				onRemoveRequested(collection);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null collection is ignored silently, while an empty one shows a warning. The scroll
	 * position is saved before DeleteItemsAsyncTask starts, while the list still shows the items
	 * being removed.
	 */
	void removeEpisodes(boolean removeFromPlaylist,
			final Collection collection) {
		if (collection == null) {
			return;
		}
		if (collection.size() == 0) {
			showWarningMessage(getString(R.string.list_is_empty));
			return;
		}
		saveScrollState();
		new DeleteItemsAsyncTask(this, collection, removeFromPlaylist)
				.executeWithRetry();
	}

	@Override
	protected void onPlaybackCompleted(Episode episode) {
		if (AppSettings.getAutoDeletePlayed()) {
			try {
				if (episodeAdapter != null
						&& episodeAdapter.findEpisode(episode.getUuid()) != null) {
					onListChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			onDataLoaded();
		}
	}

	/**
	 * Checks the menu entry that matches the stored download sort; a sort outside the four listed
	 * leaves the entries as they were.
	 */
	private void updateSortMenu(Menu menu) {
		MenuItem sortOrder = menu.findItem(R.id.action_toggle_download_sort);
		updateToggleTitle(sortOrder);

		if (AppSettings.getDownloadListSort() == DownloadListSort.DLIST_BY_SHOW) {
			menu.findItem(R.id.action_sort_downloads_show).setChecked(true);
		} else if (AppSettings.getDownloadListSort() == DownloadListSort.DLIST_BY_DATE) {
			menu.findItem(R.id.action_sort_downloads_date).setChecked(true);
		} else if (AppSettings.getDownloadListSort() == DownloadListSort.DLIST_BY_TITLE) {
			menu.findItem(R.id.action_sort_downloads_title).setChecked(true);
		} else if (AppSettings.getDownloadListSort() == DownloadListSort.DLIST_BY_PUB_DATE) {
			menu.findItem(R.id.action_sort_downloads_pubdate).setChecked(true);
		}
	}

	/**
	 * The title follows AppSettings.getSortDownloadDesc(), and the toolbar handler calls this
	 * again after each toggle so the title matches the new value.
	 */
	private void updateToggleTitle(MenuItem sortOrder) {
		if (AppSettings.getSortDownloadDesc()) {
			sortOrder.setTitle(R.string.pause_download);
		} else {
			sortOrder.setTitle(R.string.resume_all_downloads_button);
		}
	}

	/**
	 * The radio buttons start from the stored delete option. Only a positive button is set, and
	 * ConfirmDeleteClickListener gets the delete button, the remember box and the collection, so
	 * the choice is read when the button is pressed; dismissing the dialog removes nothing.
	 */
	void showRemoveDialog(final Collection collection) {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.playlist_delete_dialog,
				null);
		final RadioButton deleteRB = (RadioButton) dialogView
				.findViewById(R.id.delete_option_radio_delete);
		final RadioButton keepRB = (RadioButton) dialogView
				.findViewById(R.id.delete_option_radio_keep);
		deleteRB.setChecked(AppSettings.getDownloadListDeleteOption() == PlaylistDeleteOption.DELETE_IN_PLAYLIST);
		keepRB.setChecked(AppSettings.getDownloadListDeleteOption() == PlaylistDeleteOption.KEEP_IN_PLAYLIST);

		final CheckBox checkBox = (CheckBox) dialogView
				.findViewById(R.id.remember);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(dialogView);
		builder.setTitle(R.string.warning);
		builder.setPositiveButton(getResources().getString(R.string.delete),
				new ConfirmDeleteClickListener(this, deleteRB, checkBox,
						collection));

		builder.create().show();
	}

	/**
	 * Stores the sort both in AppSettings and as its int value under show_download_list; commit()
	 * writes synchronously, so the value is saved before the caller starts loading.
	 */
	private void saveSortOrder(DownloadListSort newSortOrder) {
		AppSettings.setDownloadListSort(newSortOrder);
		SharedPreferences.Editor editor = this.preferences.edit();
		editor.putInt("show_download_list", newSortOrder.getValue());
		editor.commit();
	}

	/**
	 * Uses the same null and empty handling as removeEpisodes, but runs SaveCollectionTask without
	 * saving the scroll state.
	 */
	void deleteEpisodes(final Collection collection) {
		if (collection == null) {
			return;
		}
		if (collection.size() == 0) {
			showWarningMessage(getString(R.string.list_is_empty));
			return;
		}

		new SaveCollectionTask(this, collection).executeWithRetry();
	}

	/**
	 * The browser starts at the folder saved under lastExportPath, or at the public Podcasts
	 * directory when none is saved; ExportPathCallback receives the same preferences and the ids.
	 */
	void exportToFolder(String... ids) {
		if (ids == null) {
			return;
		}
		if (ids.length == 0) {
			showWarningMessage(getString(R.string.list_is_empty));
			return;
		}
		File initialPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PODCASTS);

		SharedPreferences spref = PreferenceManager.getDefaultSharedPreferences(getActivity());
		String defaultPath = spref.getString("lastExportPath", 
				initialPath.getAbsolutePath());

		FileBrowserDialog d = new FileBrowserDialog(getActivity(), defaultPath, new ExportPathCallback(this, spref, ids));
		d.setShowInfo(false);
		d.show();
		// The full-screen size is applied after show(), once the dialog's window is in use.
		d.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
	}

	/**
	 * Writes the selected count with a leading space, so three selected ids show as " 3"; nothing
	 * is written if the filter action view is missing.
	 */
	final void updateBadgeCount() {
		try {
			View view = MenuItemCompat.getActionView(filterItem);
			if (view != null) {
				TextView nav_Count = (TextView) view
						.findViewById(R.id.download_select);
				String badgeString = " "
						+ EpisodeAdapter.getSelectionManager().getSelectedCount();
				nav_Count.setText(badgeString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true even when startLoading throws, because the exception is only logged.
	 */
	protected boolean reloadDownloads() {
		try {
			startLoading(LoadMethod.LOAD_DOWNLOAD);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	protected boolean onToolbarItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case R.id.action_sort_downloads_title:
			setSortOrder(DownloadListSort.DLIST_BY_TITLE);
			item.setChecked(!item.isChecked());
			return true;
		case R.id.action_sort_downloads_show:
			setSortOrder(DownloadListSort.DLIST_BY_SHOW);
			item.setChecked(!item.isChecked());
			return true;
		case R.id.action_sort_downloads_date:
			setSortOrder(DownloadListSort.DLIST_BY_DATE);
			item.setChecked(!item.isChecked());
			return true;
		case R.id.action_sort_downloads_pubdate:
			setSortOrder(DownloadListSort.DLIST_BY_PUB_DATE);
			item.setChecked(!item.isChecked());
			return true;
		case R.id.action_filter:
			searchExpanded = true;
			if (!MenuItemCompat.isActionViewExpanded(item)) {
				MenuItemCompat.expandActionView(item);
				return true;
			}
			break;
		case R.id.action_toggle_download_sort:
			setAutoDownloadEnabled(!AppSettings.getSortDownloadDesc());
			updateToggleTitle(item);
			return true;
		case R.id.action_start_all_downloads:
			// The whole current download list is copied into a String array and posted as a single
			// request.
			Collection ids = DownloadListManager.INSTANCE.getDownloadList();
			if (ids != null) {
				postDownloadRequest((String[]) ids.toArray(new String[ids.size()]));
				return true;
			}
			break;
		case R.id.action_resume_all_downloads:
			ids = DownloadListManager.INSTANCE.getDownloadList();
			if (ids != null) {
				resumeDownloads((String[]) ids.toArray(new String[ids.size()]));
				return true;
			}
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Pairs every id with the current playlist tag from AppSettings and adds all refs in one call.
	 */
	void addToCurrentPlaylist(String... ids) {
		Collection<msa.apps.podcastplayer.playlist.PlaylistRef> refs = new ArrayList<msa.apps.podcastplayer.playlist.PlaylistRef>();
		for (String id : ids) {
			refs.add(new msa.apps.podcastplayer.playlist.PlaylistRef(id, AppSettings.getPlaylistTagUuid()));
		}
		PlaylistManager.INSTANCE.addPlaylists(refs);
	}

	// Opens the episode list of the item's podcast.
	void openEpisodeHistory(String episodeId) {
		MediaItem episode = DatabaseManager.INSTANCE.episodeDb.getEpisodeByUuid(episodeId);
		if (episode == null)
			return;
		// The podcast is handed to EpisodeListFragment before the view switch, so it is in place
		// when that fragment is shown.
		EpisodeListFragment.setPodcast(DatabaseManager.INSTANCE.podDb.findByUuid(episode.getPodcastUuid()));
		getPodcastActivity().showFragment(ViewType.VIEW_PODCAST);
	}

	// Opens the item's media link in another app.
	void openDownloadLink(String episodeId) {
		MediaItem episode = DatabaseManager.INSTANCE.episodeDb.getEpisodeByUuid(episodeId);
		if (episode == null)
			return;
		// The episode URL is opened with ACTION_VIEW, so the system picks the app that handles it.
		startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(episode.getEpisodeUrl())));
	}

	void removeFromQueue(String... ids) {
		sendDownloaderRequest("msa_downloader_request_delete", ids);
	}

	/**
	 * All ids travel together in one UuidArray on the default EventBus.
	 */
	public void postDownloadRequest(String... ids) {
		UuidArray holder = new UuidArray(ids);
		org.greenrobot.eventbus.EventBus.getDefault().post(holder);
	}

	/**
	 * Splits ids by whether DownloadDatabase already lists them. For ids {a, b, c} with only b
	 * stored, a and c go to startDownloadThread and b is sent to the service with the resume
	 * action. removeAll drops every copy of a stored id, so duplicates of it are all treated as
	 * existing.
	 */
	void resumeDownloads(String... ids) {
		if (ids == null) {
			return;
		}
		Collection missingIds = new ArrayList();
		for (String string : ids) {
			missingIds.add(string);
		}

		Collection exisingIds = DownloadDatabase.getInstance(
				getActivity().getApplication()).listUuidsIn(ids);
		missingIds.removeAll(exisingIds);

		String[] downloaddingIds = new String[missingIds.size()];
		downloaddingIds = (String[]) missingIds
				.toArray(downloaddingIds);
		startDownloadThread(downloaddingIds);

		String[] resumeIds = new String[exisingIds.size()];
		resumeIds = (String[]) exisingIds.toArray(resumeIds);
		sendDownloaderRequest("msa_downloader_request_resume",
				resumeIds);
	}

	protected void refreshInBackground() {
		new ToggleFlagAsyncTask(this).executeWithRetry();
	}

	/**
	 * Works on the adapter's shared selection: a null selection does nothing, an empty one shows a
	 * warning, and otherwise AddEpisodesListener receives the ids and their count.
	 */
	final void queueAllDownloads() {
		Collection selectedIds = EpisodeAdapter.getSelectionManager().getSelectedIds();
		if (selectedIds == null) {
			return;
		}
		final int count = selectedIds.size();
		if (count == 0) {
			showWarningMessage(getString(R.string.list_is_empty));
			return;
		}
		chooseItems(-1L, new AddEpisodesListener(this, selectedIds, count));
	}

	private void setAutoDownloadEnabled(boolean enabled) {
		AppSettings.setSortDownloadDesc(enabled, getActivity()
				.getApplicationContext());
		startLoading(LoadMethod.LOAD_DOWNLOAD);
	}

	/**
	 * Null ids are ignored and empty ids show a warning; otherwise ExportTask receives the chosen
	 * destination and the ids.
	 */
	void exportFiles(File selectedFile, String... ids) {
		if (ids == null) {
			return;
		}
		if (ids.length == 0) {
			showWarningMessage(getString(R.string.list_is_empty));
			return;
		}
		new ExportTask(this, selectedFile, ids).executeWithRetry();
	}

	/**
	 * Each call starts a new plain thread running DeleteFilesRunnable with the given ids.
	 */
	public void startDownloadThread(String... ids) {
		new Thread(new DeleteFilesRunnable(this, ids)).start();
	}

	/**
	 * Yes hands the name to DownloadClickListener, and cancel goes to DismissListener.
	 */
	final void confirmDeleteItem(final String name) {
		AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
		b.setTitle(R.string.delete_file).setMessage(R.string.are_you_sure)
				.setPositiveButton(R.string.yes, new DownloadClickListener(this, name))
				.setNegativeButton(R.string.cancel, new DismissListener(this));
		b.create().show();
	}

	/**
	 * Expects the filter action view to contain the queue_all, queue_selected, collection and more
	 * buttons; if one is missing, setOnClickListener throws. Three of them get a long-press hint,
	 * and the more button's listener also receives the button itself.
	 */
	private void setupActionButtons(View v) {
		ImageButton queueAllBN = (ImageButton) v
				.findViewById(R.id.queue_all);
		queueAllBN.setOnClickListener(new ActionClickListener(this));
		ViewUtils.setupLongClickHint(queueAllBN);

		ImageButton queSelectedBN = (ImageButton) v
				.findViewById(R.id.queue_selected);
		queSelectedBN.setOnClickListener(new ToggleClickListener(this));
		ViewUtils.setupLongClickHint(queSelectedBN);

		ImageButton deleteBN = (ImageButton) v.findViewById(R.id.collection);
		deleteBN.setOnClickListener(new CollectionClickListener(this));
		ViewUtils.setupLongClickHint(deleteBN);

		ImageButton moreBN = (ImageButton) v
				.findViewById(R.id.more);
		moreBN.setOnClickListener(new MenuButtonClickListener(this, moreBN));
	}

	/**
	 * With auto-remove on, the files are deleted at once. Otherwise a dialog appears only when the
	 * choice was not remembered and the fragment is attached; when it was remembered, nothing is
	 * deleted here. The remember box goes to both button listeners.
	 */
	void confirmDeletion(final Collection episodes) {
		if (AppSettings.getAutoRemoveOnMarkedAsPlayed()) {
			deleteFiles(episodes);
		} else {
			if (!AppSettings.getRememberAutoRemove()
					&& getActivity() != null) {
				LayoutInflater inflater = getActivity().getLayoutInflater();
				View dialogView = inflater.inflate(
						R.layout.auto_remove_delete_dialog, null);

				final CheckBox checkBox = (CheckBox) dialogView
						.findViewById(R.id.remember);

				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setView(dialogView);
				builder.setTitle(R.string.confirm_auto_remove_dialog_title);
				builder.setPositiveButton(getResources().getString(
						R.string.yes), new ConfirmCollectionListener(this, episodes, checkBox))
				.setNegativeButton(R.string.cancel, new CheckBoxDialogListener(this, checkBox));

				builder.create().show();
			}
		}		
	}

	/**
	 * Removes the downloads first and then the playlist entries for the same ids; null or empty
	 * input does nothing.
	 */
	void deleteFiles(Collection files) {
		if (files == null || files.isEmpty()) {
			return;
		}
		DownloadListManager.INSTANCE.deleteDownloads((String[]) files.toArray(new String[files.size()]));
		PlaylistManager.INSTANCE.deletePlaylists(files);
	}

	/**
	 * Enabled only when requested and swipe refresh is not blocked in AppSettings, so enabled=true
	 * with blocking on still disables it.
	 */
	void setRefreshEnabled(boolean enabled) {
		boolean refreshEnabled = enabled && !AppSettings.isSwipeRefreshBlocked();
		if (refreshLayout != null) {
			refreshLayout.setEnabled(refreshEnabled);
		}
	}

	/**
	 * Builds an explicit intent for MsaDownloaderService carrying the action and the whole id
	 * array under msa_downloader_extra_uuid. It returns quietly when the ids are null or the
	 * fragment has no context.
	 */
	void sendDownloaderRequest(String serviceAction,
			String... uuid) {
		if (uuid == null) {
			return;
		}
		try {
			Context context = getContext();
			if (context == null) {
				return;
			}
			Intent serviceIntent = new Intent(context,
					MsaDownloaderService.class);
			serviceIntent.setAction(serviceAction);
			serviceIntent.putExtra(
					"msa_downloader_extra_uuid", uuid);
			context.startService(serviceIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens a bottom sheet from the list_tool menu, tinted with the theme's primary color;
	 * ItemActionClickListener keeps the item id for whichever entry is picked.
	 */
	void showItemMenu(final String itemId) {
		com.cocosw.bottomsheet.BottomSheet dialog = new com.cocosw.bottomsheet.BottomSheet.Builder(getActivity()).sheet(
				R.menu.list_tool).listener(new ItemActionClickListener(this, itemId))
		.build();		
		MenuTinter.tintMenu(dialog.getMenu(), ThemeColors.getPrimaryColor());
		dialog.show();
	}

	/**
	 * A new adapter is made for each view; it must exist before onViewCreated attaches it to the
	 * recycler view.
	 */
	final void initAdapter() {
		episodeAdapter = new EpisodeAdapter(getActivity());
		episodeAdapter.setItemClickListener(new SwipeItemListener2(this));
		episodeAdapter.setItemLongClickListener(new SwipeDismissListener(this));
		episodeAdapter.setSwipeActionListener(new SwipeMenuClickListener(this));
	}

	final void refreshAdapter() {
		try {
			if (episodeAdapter != null) {
				episodeAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reloads through LoadPodcastsTask rather than startLoading; most of the downloader event
	 * handlers use this path.
	 */
	final void reloadList() {
		new LoadPodcastsTask(this).executeWithRetry();
	}

	@Override
	protected void onTagSelected(String url) {
		if (EpisodeAdapter.isSeen(url)) {
			try {
				if (episodeAdapter != null) {
					int i = episodeAdapter.getPosition(url);
					episodeAdapter.notifyItemChanged(i);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The scroll position is saved for the old order before the new order is stored and loading
	 * starts.
	 */
	public void setSortOrder(DownloadListSort newSortOrder) {
		saveScrollState();
		saveSortOrder(newSortOrder);
		startLoading(LoadMethod.LOAD_DOWNLOAD);
	}

	/**
	 * Needs both an activity and the toolbar spinner. The episode filter titles serve as both the
	 * labels and the values of the adapter. The selection is restored before the listener is
	 * attached, and one CountrySpinnerSelectListener handles both touches and selections.
	 */
	private void setupSortSpinner() {
		FragmentActivity activity = getActivity();
		sortSpinner = getToolbarSpinner();
		if (activity == null || sortSpinner == null) {
			return;
		}
		String[] sortTitles = getActivity().getResources()
				.getStringArray(R.array.episode_filter_list);

		sortAdapter = new PlaylistSpinnerAdapter(this, activity,
				R.layout.support_simple_spinner_dropdown_item, sortTitles,
				sortTitles);

		sortSpinner.setAdapter(sortAdapter);
		restoreSortSelection();
		CountrySpinnerSelectListener listener = new CountrySpinnerSelectListener(this);
		sortSpinner.setOnTouchListener(listener);
		sortSpinner.setOnItemSelectedListener(listener);
	}

	/**
	 * The filter's int value is used directly as the spinner position, so it must match the order
	 * of episode_filter_list.
	 */
	private void restoreSortSelection() {
		if (sortSpinner != null) {
			sortSpinner.setSelection(AppSettings.getEpisodeFilter().getValue());
		}
	}

	@Override
	public boolean collapseToolbar() {
		if (MenuItemCompat.isActionViewExpanded(filterItem)) {
			MenuItemCompat.collapseActionView(filterItem);
			return true;
		}
		if (MenuItemCompat.isActionViewExpanded(searchItem)) {
			MenuItemCompat.collapseActionView(searchItem);
			return true;
		}
		return super.collapseToolbar();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		selectedTag = null;
		refreshLayout = (ExSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
		initAdapter();
		recyclerView.setAdapter(episodeAdapter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupActionBar(R.menu.list_tool2);
		setToolbar(getActionToolbar());
		AppSettings.setPendingSync(false);
		if (refreshLayout != null) {
			refreshLayout.setOnRefreshListener(new RefreshListener(this));
			refreshLayout.setColorSchemeResources(
					android.R.color.holo_blue_bright,
					android.R.color.holo_green_light,
					android.R.color.holo_orange_light,
					android.R.color.holo_red_light);
		}
		setupSortSpinner();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.episode_list_fragment, container, false);
		recyclerView = (FamiliarRecyclerView) view
				.findViewById(R.id.drag_sort_listView);
		return view;
	}

	@Override
	public void onDestroyView() {
		if (recyclerView != null) {
			recyclerView.setItemAnimator(null);
			recyclerView = null;
		}
		episodeAdapter = null;
		super.onDestroyView();
	}

	@org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(DownloadEvent event) {
		if (event == null) {
			return;
		}
		DownloadFilter filter = AppSettings.getEpisodeFilter();
		if (filter != DownloadFilter.Downloading && filter != DownloadFilter.Completed) {
			return;
		}
		reloadList();
	}

	@org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(DownloadItemEvent event) {
		if (event == null) {
			return;
		}
		DownloadInfo downloadInfo = event.getItem();
		if (downloadInfo == null) {
			return;
		}
		try {
			if (episodeAdapter == null) {
				return;
			}
			DatedItem item = episodeAdapter.findEpisode(downloadInfo.getUrl());
			if (item == null) {
				return;
			}
			long total = downloadInfo.getTotalBytes();
			long size = downloadInfo.getDownloadId();
			// progress in per mille
			int progress = 0;
			if (size != 0) {
				progress = (int) (total * 1000 / size);
			}
			item.setDownloadProgress(progress);
			item.setFileSize(size);
			item.setDownloadState(downloadInfo.getState().getCode());

			DatabaseManager.INSTANCE.downloadDb.updateProgress(downloadInfo.getUrl(), progress, size,
					downloadInfo.getState());
			onTagSelected(downloadInfo.getUrl());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(QueueEmptyEvent event) {
		if (event == null) {
			return;
		}
		reloadList();
	}

	@org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ValuesHolder event) {
		if (event == null) {
			return;
		}
		reloadList();
	}

	@org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EmptyMarker event) {
		if (event == null) {
			return;
		}
		reloadList();
	}

	@org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(StatusCount event) {
		if (event == null) {
			return;
		}
		switch (event.getState()) {
		case Completed:
		case Cancelled:
			if (refreshLayout != null) {
				refreshLayout.setRefreshing(false);
			}
			if(event.getCount() > 0){
			  reloadDownloads();
			}
			break;
		case Started:
			break;
		}
	}

	@org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MediaItemInfo event) {
		if (event == null) {
			return;
		}
		String url = event.getTitle();
		EpisodeAdapter.putProgress(url,
				event.getKind());
		onTagSelected(url);
	}

	@Override
	protected RecyclerView getRecyclerView() {
		return recyclerView;
	}

	@Override
	protected void onListChanged() {
		try {
			saveScrollState();
			startLoading(LoadMethod.LOAD_DOWNLOAD);
			restoreScrollState();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPageVisibilityChanged(boolean state) {
		restoreSortSelection();
		reloadDownloads();
	}

	@Override
	public void onHostVisible() {
		showTutorialDialog(getNavigationTarget().toString(),
				2,
				new int[] { R.layout.download_host_fragment });
	}

	@Override
	public void onPrepareExit() {
		collapseFilterView();
		collapseSearchView();
	}

	@Override
	protected LoadTask createTask() {
		return new RefreshLoadAsyncTask(this);
	}

	@Override
	public void onDataLoaded() {
		if (getActivity() == null) {
			return;
		}
		if (sortAdapter != null) {
			sortAdapter.notifyDataSetChanged();
		}
		new StorageInfoTask(this).executeWithRetry();
	}

	@Override
	protected String getStateKey() {
		return AppSettings.getDownloadListSort().toString();
	}

	@Override
	protected void hideEmptyView() {
		super.hideEmptyView();
		if (refreshLayout != null && !refreshLayout.isRefreshing()) {
			refreshLayout.setRefreshing(true);
		}
	}

	@Override
	public void loadData() {
		AppSettings.setViewType(ViewType.VIEW_DOWNLOADS,
				getContext());
	}
}
