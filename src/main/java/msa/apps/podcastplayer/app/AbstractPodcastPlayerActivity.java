/*
 * Base activity for the podcast main screen. setupLayout builds the drawer or persistent side
 * drawer, the bottom navigation, the sliding player panel and the ad view, and stores them in
 * fields that the other methods check for null before use. showFragment turns a ViewType into a
 * content fragment and records navigation in the back stack; intents, bottom-nav and drawer
 * listeners, the back key and the restore path all route through it. Settings and flags are shared
 * through static AppSettings calls. A sync Timer runs only between onResume and onPause, and
 * EventBus events arrive between onCreate and onDestroy.
 */
package msa.apps.podcastplayer.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.cocosw.bottomsheet.BottomSheet;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.Timer;

import msa.apps.podcastplayer.adapter.BasePodcastAdapter;
import msa.apps.podcastplayer.app.service.MsaDownloaderService;
import msa.apps.podcastplayer.app.service.UpdateWidgetService;
import msa.apps.podcastplayer.changelog.AdRequestFactory;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.ChangeLog;
import msa.apps.podcastplayer.changelog.MenuTinter;
import msa.apps.podcastplayer.changelog.MessageType;
import msa.apps.podcastplayer.changelog.SnackbarHelper;
import msa.apps.podcastplayer.changelog.ViewType;
import msa.apps.podcastplayer.download.DownloadFilter;
import msa.apps.podcastplayer.f.EmptyToken;
import msa.apps.podcastplayer.f.ResultHolder;
import msa.apps.podcastplayer.f.ResultRecord;
import msa.apps.podcastplayer.f.SyncResult;
import msa.apps.podcastplayer.feed.LoadMethod;
import msa.apps.podcastplayer.jobs.PodcastJobScheduler;
import msa.apps.podcastplayer.jobs.ScheduleAction;
import msa.apps.podcastplayer.model.CategoryType;
import msa.apps.podcastplayer.model.FeedUpdateManager;
import msa.apps.podcastplayer.model.RefreshSource;
import msa.apps.podcastplayer.model2.Episode;
import msa.apps.podcastplayer.model2.PodcastItem;
import msa.apps.podcastplayer.player.PlaybackController2;
import msa.apps.podcastplayer.player.types.StopReason;
import msa.apps.podcastplayer.sync.SyncScheduler;
import msa.apps.podcastplayer.ui.BottomNavigation.BottomNavigationItem;
import msa.apps.podcastplayer.ui.BottomNavigation.BottomNavigationView;
import msa.apps.podcastplayer.ui.slidinguppanel.PanelState;
import msa.apps.podcastplayer.ui.slidinguppanel.SlidingUpPanelLayout;
import msa.apps.podcastplayer.utility.FileUtils;
import msa.apps.podcastplayer.utility.Logger;
import msa.apps.podcastplayer.utility.ThemeColors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AbstractPodcastPlayerActivity extends
		AbstractInAppBillingActivityV3 {
	/**
	 * Created only in attachToolbar, so it stays null when the layout has a persistent side
	 * drawer; every use checks for null.
	 */
	private ActionBarDrawerToggle drawerToggle;
	/**
	 * Set by the first back press that nothing else handles, so the next such press finishes the
	 * activity. The drawer, panel and toolbar paths clear it. It has no timeout.
	 */
	private boolean backPressedOnce = false;
	/**
	 * Set in onRetainCustomNonConfigurationInstance so that onDestroy keeps playback running
	 * across a configuration change; onCreate resets it.
	 */
	private boolean isRetaining = false;
	private Timer refreshTimer;
	/**
	 * True only while refreshTimer is scheduled. ResultHolder events are ignored while it is
	 * false.
	 */
	private boolean timerActive;
	
	/**
	 * From ChangeLog.hasNewVersion in onCreate; when true and this is not the first run, the full
	 * change log is shown.
	 */
	private boolean shouldCheckRating = false;
	boolean ratingPending = false;
	/**
	 * Set by a list screen while it is paused, cleared when it resumes.
	 */
	private boolean busy;

	/**
	 * Tab positions in left-to-right order, with the menu item at TAB_LAST. In right-hand mode the
	 * items are added in reverse, so highlightNavItem mirrors an index as TAB_LAST - index.
	 */
	private final int TAB_SUBSCRIPTIONS = 0;
	private final int TAB_CATEGORY = 1;
	private final int TAB_DOWNLOADS = 2;
	private final int TAB_PLAYLIST = 3;
	private final int TAB_LAST = 4;
	private BottomNavigationView bottomNavigation;
	DrawMenuFragment drawMenuFragment;
	DrawerLayout drawerLayout;
	static int permissionCounter = 0;
	private AdView adView;

	float slideOffset;
	MiniPlayerFragment miniPlayerFragment;
	private PodPlayerFragment podPlayerFragment;
	private RefreshingProgressFragment refreshingProgressFragment;

	/**
	 * Null when the layout has no sliding_layout; every method that uses it checks first.
	 */
	SlidingUpPanelLayout slidingPanel;

	public void setBusy(boolean busy) {
		this.busy = busy;
	}


	/**
	 * Sets the loading flags right away, then runs ProgressTimerTask once after 500 ms on a new
	 * Timer's thread rather than the main thread.
	 */
	void applyLoadingFlags() {
		AppSettings.setIsLoading(getApplicationContext(), true);
		AppSettings.setLoadingDone(getApplicationContext(), false);
		Timer timer = new Timer();
		timer.schedule(new ProgressTimerTask(this), 500L);
	}

	void clearLoadingFlags() {
		AppSettings.setIsLoading(getApplicationContext(), false);
		AppSettings.setLoadingDone(getApplicationContext(), true);
	}

	/**
	 * PromptListener runs only on OK; Cancel has no listener, so it only dismisses the dialog.
	 */
	void confirmAction() {
		showConfirmDialog(getString(R.string.no_content_confirm_update_feeds), new PromptListener(this));
	}

	/**
	 * Stops any earlier timer first, so repeated resumes never leave two timers running. It only
	 * runs when device sync is on in settings and SyncScheduler reports sync enabled. The first
	 * SyncTimerTask runs 60 s after resume and then every 120 s at a fixed rate.
	 */
	private void startPeriodicCheck() {
		stopPeriodicCheck();
		if ((AppSettings.getSyncDevices()) && (SyncScheduler.isSyncEnabled())) {
			this.refreshTimer = new Timer();
			Timer localTimer = this.refreshTimer;
			SyncTimerTask localSyncTimerTask = new SyncTimerTask(this);
			localTimer.scheduleAtFixedRate(localSyncTimerTask, 60000L,
					120000L);
			this.timerActive = true;
		}
	}

	/**
	 * cancel discards the pending tasks. Clearing timerActive also makes the ResultHolder handler
	 * drop later sync results.
	 */
	final void stopPeriodicCheck() {
		if (this.refreshTimer != null) {
			this.refreshTimer.cancel();
			this.refreshTimer = null;
		}
		this.timerActive = false;
	}

	/**
	 * ActivityUpdateTask runs once after 500 ms on the Timer's own thread, not on the main thread.
	 */
	private void delayedInit() {
		Timer timer = new Timer();
		timer.schedule(new ActivityUpdateTask(this), 500L);
	}

	/**
	 * A fragment of another type in content_fragment throws a ClassCastException, which is caught.
	 * That case and an empty container both return null, and callers treat null as no active
	 * screen.
	 */
	private BaseToolbarFragment getContentFragment() {
		try {
			BaseToolbarFragment localNumberFragment = (BaseToolbarFragment) getSupportFragmentManager().findFragmentById(R.id.content_fragment);
			return localNumberFragment;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private void handleDownloadDone() {
		// Nothing to do when a sync download completes.
	}

	/**
	 * Matches the action against six fixed strings, and the first match returns. A null intent, a
	 * null action or an unknown action does nothing. The two download actions set the episode
	 * filter before showing the downloads list, so it opens on Downloading or All. For
	 * now_playing, the boolean extra (default false) chooses between only expanding the panel and
	 * starting playback in showNowPlaying.
	 */
	private void handleIntentAction(Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			if ((action != null)) {
				try {
					if ((action
							.equals("podcastrepublic.playback.view.now_playing"))) {
						showNowPlaying(intent.getBooleanExtra(
								"podcastrepublic.playback.state.update.playing",
								false));
						return;
					}
					if ((action.equals("msa.app.action.view_playlist"))) {
						showFragment(ViewType.VIEW_PLAY_LIST);
						return;
					}
					if ((action.equals("msa.app.action.view_downloading"))) {
						AppSettings.setEpisodeFilter(DownloadFilter.Downloading);
						showFragment(ViewType.VIEW_DOWNLOADS);
						return;
					}
					if ((action.equals("msa.app.action.view_download"))) {
						AppSettings.setEpisodeFilter(DownloadFilter.All);
						showFragment(ViewType.VIEW_DOWNLOADS);
						return;
					}
					if ((action.equals("msa.app.action.view_unplayed"))) {
						showFragment(ViewType.View_UNPLAYED_EPISODE);
						return;
					}
					if ((action.equals("msa.app.action.view_subscriptions"))) {
						showFragment(ViewType.View_SUBSCRIPTIONS);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Returns early when setupLayout found a persistent side drawer, so that layout gets no toggle
	 * or hamburger handling. The drawer layout is looked up lazily. The navigation click is then
	 * routed to DrawerToggleClickListener2 instead of the default toggle click.
	 */
	public void attachToolbar(Toolbar paramToolbar)
	{
		if (AppSettings.getAutoUpdateFlag()) {
			return;
		}
		if (this.drawerLayout == null) {
			this.drawerLayout = ((DrawerLayout)findViewById(R.id.drawer_layout));
		}
		
		this.drawerToggle = new PodcastPlayerDrawerToggle(this,
				this, this.drawerLayout, paramToolbar,
				R.string.navigation_drawer_description,
				R.string.navigation_drawer_description);
		this.drawerLayout.setDrawerListener(this.drawerToggle);

		if (this.drawerToggle != null) {
			this.drawerToggle.syncState();
		}
		paramToolbar.setNavigationOnClickListener(new DrawerToggleClickListener2(
				this));
	}
	
	/**
	 * No-op when the layout has no listProgressFragment.
	 */
	public void onRefreshRequested(RefreshSource paramRefreshSource)
	{
		if (this.refreshingProgressFragment != null)
		{
			this.refreshingProgressFragment
					.refresh(paramRefreshSource);
		}
	}

	/**
	 * Records the current view type as the previous one before the drawer list is rebuilt.
	 */
	final void refreshDrawerState() {
		AppSettings.setPreviousViewType(AppSettings.getViewType());
		if (this.drawMenuFragment != null) {
			this.drawMenuFragment.refreshList();
		}
	}

	/**
	 * Unlike refreshDrawerState, this marks the now-playing view as the previous view type.
	 */
	final void refreshPlayerViews() {
		if (this.miniPlayerFragment != null) {
			this.miniPlayerFragment.showMiniPlayer();
		}

		if (this.podPlayerFragment != null) {
			this.podPlayerFragment.refreshTabs();
		}
		AppSettings.setPreviousViewType(ViewType.VIEW_POD_PLAYING);
		if (this.drawMenuFragment != null) {
			this.drawMenuFragment.refreshList();
		}
	}

	/**
	 * Tests whether the PodcastRepublic/ folder under path is writable. An exception during the
	 * check leaves flag true, which marks the location validated. When it is not writable on API
	 * 23+ without storage permission, a dialog appears only if the permission was denied before.
	 * On older APIs, or when permission is held, the other dialog is shown. Both dialogs go
	 * through runOnUiThread, so this can be reached from any thread.
	 */
	private void ensureStorageDirectory(String path) {
		boolean flag = true;
		try {
			flag = FileUtils.isWritable(new File(path,
					"PodcastRepublic/"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!flag) {
			if ((Build.VERSION.SDK_INT >= 23)
					&& (!AppSettings.getHasExtStoragePermission())) {
				if (AppSettings.getHasExtStoragePermissionDenied()) {
					runOnUiThread(new ShowConfirmDialogRunnable(this));
				}
			} else {
				runOnUiThread(new ShowConfirmDialogRunnable2(this));
			}
		} else {
			AppSettings.setDownloadLocationValidated(true,
					getApplicationContext());
		}
	}

	/**
	 * A layout without adView returns early. Ad-free users get the view hidden; otherwise a
	 * request from AdRequestFactory is passed to the view. Any failure is only printed.
	 */
	private void loadAdView() {
		try {
			this.adView = ((AdView) findViewById(R.id.adView));
			if (this.adView == null) {
				return;
			}
			if (isAdFree()) {
				this.adView.setVisibility(View.GONE);
			} else {
				if (this.adView == null) {
					return;
				}
				this.adView.a(AdRequestFactory.buildAdRequest());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up the ad view again instead of using the field and shows or hides it to match the
	 * current license, then updates the drawer footer to match.
	 */
	@Override
	public void onLicenseChanged() {
		boolean adFree = isAdFree();
		AdView localAdView = (AdView) findViewById(R.id.adView);
		if (localAdView != null) {
			if (adFree) {
				localAdView.setVisibility(View.GONE);
			} else {
				localAdView.setVisibility(View.VISIBLE);
			}
		}
		if (drawMenuFragment != null) {
			drawMenuFragment.updateFooterVisibility(adFree);
		}
	}

	/**
	 * Opens the right drawer in right-hand mode, otherwise the left. Does nothing with a
	 * persistent side drawer, which has no DrawerLayout to open.
	 */
	void openDrawer2() {
		if (AppSettings.getAutoUpdateFlag()) {
			return;
		}
		
		try {
			if (this.drawerLayout == null) {
				this.drawerLayout = ((DrawerLayout) findViewById(R.id.drawer_layout));
			}
			
			if (AppSettings.getRightHandOperation()) {
				this.drawerLayout.openDrawer(Gravity.RIGHT);
		    } else {
		    	this.drawerLayout.openDrawer(Gravity.LEFT);
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mirror of openDrawer2 that closes the drawer on the side chosen by the hand mode.
	 */
	public void closeDrawer() {
		if (AppSettings.getAutoUpdateFlag()) {
			return;
		}

		try {
			if (this.drawerLayout == null) {
				this.drawerLayout = ((DrawerLayout) findViewById(R.id.drawer_layout));
			}

			if (AppSettings.getRightHandOperation()) {
				this.drawerLayout.closeDrawer(Gravity.RIGHT);
			} else {
				this.drawerLayout.closeDrawer(Gravity.LEFT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expands the player panel, then posts AbstractActivityRefreshRunnable to the current thread's
	 * looper, so it runs after this call returns. It must be called on a thread with a looper.
	 */
	public void saveLicense() {
		if (slidingPanel == null) {
			return;
		} else {
			slidingPanel.setPanelState(PanelState.EXPANDED);
			new Handler().post(new AbstractActivityRefreshRunnable(this));
		}
	}

	/**
	 * A hidden panel stays hidden; any other state collapses to the mini player. The drawer list
	 * is then refreshed.
	 */
	public void refreshLicense() {
		if (slidingPanel == null) {
			return;
		}
		if (slidingPanel.getPanelState() != PanelState.HIDDEN) {
			slidingPanel.setPanelState(PanelState.COLLAPSED);
		}
		refreshDrawerState();
	}

	/**
	 * Hiding always works, but showing is skipped with a persistent side drawer, so the bottom bar
	 * never appears next to it.
	 */
	public void setBottomNavVisible(boolean value) {
		View localView = findViewById(R.id.bottom_nav);
		if (localView != null) {
			if (!value) {
				localView.setVisibility(View.GONE);
				return;
			}
			if (!AppSettings.getAutoUpdateFlag()) {
				localView.setVisibility(View.VISIBLE);
				return;
			}
		}
	}

	/**
	 * Showing a visible panel does nothing, and showing a hidden one collapses it to the mini
	 * player. Hiding is posted to HidePanelRunnable even when the panel is already hidden.
	 */
	public void setSlidingPanelVisible(boolean value) {
		if (slidingPanel != null) {
			boolean isVisible = slidingPanel.getPanelState() != PanelState.HIDDEN;
			if (value && isVisible) {
				return;
			}
			if (value) {
				slidingPanel.setPanelState(PanelState.COLLAPSED);
				return;
			}
			Handler handler = new Handler();
			HidePanelRunnable localPanelHiderRefreshRunnable = new HidePanelRunnable(this);
			handler.post(localPanelHiderRefreshRunnable);
		}
	}

	/**
	 * flag records whether the category is unchanged. The choice is stored both in AppSettings
	 * and, with a synchronous commit, under show_category as categoryType.getValue(). The genre
	 * category opens the source-category screen, and every other category opens subscriptions. The
	 * toolbar spinner is moved only on a change, and its position is taken straight from getValue,
	 * so those values must match the spinner's item order.
	 */
	public void setShowCategory(CategoryType categoryType) {
		boolean flag = false;
		if (categoryType == AppSettings.getCategoryType()) {
			flag = true;
		}
		AppSettings.setCategoryType(categoryType);
		SharedPreferences localSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor reference = localSharedPreferences.edit();
		reference.putInt("show_category", categoryType.getValue());
		reference.commit();

		ViewType viewType;
		if (categoryType == CategoryType.CATEGORY_GNERE) {
			viewType = ViewType.VIEW_SOURCE_CATEGORY;
		} else {
			viewType = ViewType.View_SUBSCRIPTIONS;
		}
		try {
			showFragment(viewType);
			if (!flag) {
				Toolbar localToolbar = (Toolbar)findViewById(R.id.toolbar);
				if (localToolbar != null) {
					Spinner localSpinner = (Spinner)localToolbar.
							findViewById(R.id.spinner_nav);
					if (localSpinner != null) {
						localSpinner.setSelection(categoryType.getValue());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null podcast shows nothing. The sheet's items come from episode_view_menu, are tinted with
	 * the primary theme color, and are handled by DialogItemClickListener for this podcast.
	 */
	public void showEpisodeMenu(PodcastItem podcast) {
		if (podcast == null) {
			return;
		}
		
		BottomSheet bottomSheet = new BottomSheet.Builder(this)
				.sheet(R.menu.episode_view_menu)
				.listener(new DialogItemClickListener(this, podcast)).build();
		MenuTinter.tintMenu(bottomSheet.getMenu(), ThemeColors.getPrimaryColor());
		bottomSheet.show();
	}
	
	/**
	 * Acts only on view types that are both visible and modal, and never on now-playing. Four
	 * types map to a tab. Any other type leaves selected at -1, and the bottom bar keeps its
	 * current selection. Example in right-hand mode: the playlist tab 3 becomes 4 - 3 = 1, the
	 * second item from the left in the reversed bar.
	 */
	public void highlightNavItem(ViewType viewType) {
		if (viewType.isVisible() && viewType.isModal()) {
			if (viewType != ViewType.VIEW_POD_PLAYING) {
				if (this.drawMenuFragment != null) {
					this.drawMenuFragment.refreshList();
				}
				
				if ((this.bottomNavigation == null) && (this.bottomNavigation == null)) {
					this.bottomNavigation = (BottomNavigationView)findViewById(R.id.bottom_nav);
				}
				if (this.bottomNavigation != null) {
					int selected = -1;
					if (viewType == ViewType.View_SUBSCRIPTIONS) {
						selected = TAB_SUBSCRIPTIONS;
					} else if (viewType == ViewType.VIEW_SOURCE_CATEGORY) {
						selected = TAB_CATEGORY;
					} else if (viewType == ViewType.VIEW_DOWNLOADS) {
						selected = TAB_DOWNLOADS;
					} else if (viewType == ViewType.VIEW_PLAY_LIST) {
						selected = TAB_PLAYLIST;
					}
					if (selected >= 0) {
						if (AppSettings.getRightHandOperation()) {
							selected = TAB_LAST - selected;
						}
						this.bottomNavigation.setItemSelected(selected);
					}
				}
			}
		}
	}

	/**
	 * retained is non-null only when the previous instance was destroyed by a configuration
	 * change. The category and subscriptions screens are not shown here, so onCreate picks the
	 * screen from the last saved view type. Any other type is shown again at once and marked
	 * initialized. retaining means the panel was expanded, so a refresh is posted.
	 */
	protected ActivityState loadLicense() {
		ActivityState state = new ActivityState(this);
		state.retained = ((RetainedState) getLastCustomNonConfigurationInstance());
		if (state.retained != null) {
			ViewType viewType = AppSettings.getViewType();
			highlightNavItem(viewType);
			if ((viewType != ViewType.VIEW_SOURCE_CATEGORY)
					&& (viewType != ViewType.View_SUBSCRIPTIONS)) {
				state.initialized = true;
				try {
					showFragment(viewType);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				state.initialized = false;
			}
			if (state.retained.retaining) {
				scheduleRefresh();
			}
		}
		return state;
	}

	/**
	 * Displays the specified fragment using this view type.
	 * 
	 * @param viewType
	 *            view type
	 * @return the fragment shown, or null if the view type has none
	 */
	protected BaseToolbarFragment showFragment(ViewType viewType) {
		// Reuses a fragment already registered under the view type's name. The current fragment
		// gets onPrepareExit and onPrepareOptions only when the type changes. Showing the same type
		// again calls onPageVisibilityChanged(true) instead of adding a transaction, so repeated
		// taps never grow the back stack. Any type not listed below returns null and is not shown.
		BaseToolbarFragment fragment = (BaseToolbarFragment) getSupportFragmentManager()
				.findFragmentByTag(viewType.toString());
		// Stays null when no content fragment exists, so the first call always commits a
		// transaction.
		ViewType activeViewType = null;
		try {
			BaseToolbarFragment baseFragment = getContentFragment();
			if (baseFragment != null) {
				activeViewType = baseFragment.getNavigationTarget();
				if (activeViewType != viewType) {
					baseFragment.onPrepareExit();
					baseFragment.onPrepareOptions();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		// Only the types below create a fragment. VIEW_PODCAST also switches the load method to
		// the database. Now-playing reuses the fragment already placed in pod_player_fragment
		// instead of creating one.
		if (fragment == null) {
			if (viewType == ViewType.VIEW_PODCAST) {
				fragment = new EpisodeListFragment();
				AppSettings.setLoadMethod(LoadMethod.LOAD_DATABASE);
			} else if (viewType == ViewType.VIEW_DOWNLOADS) {
				fragment = new DownloadListFragment();
			} else if (viewType == ViewType.VIEW_POD_PLAYING) {
				if (podPlayerFragment == null) {
					podPlayerFragment = (PodPlayerFragment) getSupportFragmentManager()
							.findFragmentById(R.id.pod_player_fragment);
				}
				fragment = podPlayerFragment;
			} else if (viewType == ViewType.VIEW_PLAY_LIST) {
				fragment = new PlaylistFragment();
			} else if (viewType == ViewType.View_FAVORITE_EPISODE) {
				fragment = new FavoriteEpisodesFragment();
			} else if (viewType == ViewType.View_UNPLAYED_EPISODE) {
				fragment = new UnplayedEpisodeFragment();
			} else if (viewType == ViewType.View_HISTORY) {
				fragment = new HistoryFragment();
			} else if (viewType == ViewType.VIEW_SOURCE_CATEGORY) {
				fragment = new CategoryFragment();
			} else if (viewType == ViewType.View_SUBSCRIPTIONS) {
				fragment = new PodcastSubscriptionsFragment();
			} else if (viewType == ViewType.VIEW_USER_EPISODE_FILTER) {
				fragment = new UserEpisodeFilterEpisodeFragment();
			}
		}
		// Every type except now-playing collapses a visible panel and refreshes the drawer through
		// refreshLicense.
		if (viewType != ViewType.VIEW_POD_PLAYING) {
			refreshLicense();
		}
		if (fragment != null) {
			if ((activeViewType == null) || (activeViewType != viewType)) {
				try {
					// onDataLoaded runs before the replace. Each committed type adds a back-stack
					// entry named by the type, and onBackPressed reads the count of those entries.
					// A commit that throws, for example after state was saved, is caught, and the
					// old screen stays.
					fragment.onDataLoaded();
					fragmentTransaction.replace(R.id.content_fragment, fragment,
							viewType.toString());
					fragmentTransaction.addToBackStack(viewType.toString());
					fragmentTransaction.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					fragment.onPageVisibilityChanged(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return fragment;
	}

	/**
	 * Only rebuilds the drawer list when a drawer fragment exists.
	 */
	public void isDebugSigned() {
		if (drawMenuFragment != null) {
			drawMenuFragment.refreshList();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Tries each step in order and stops at the first that applies: close an open drawer, collapse
	 * an expanded panel, let the content fragment collapse its toolbar, pop the back stack, then
	 * press-twice-to-exit. Example: on Downloads with 2 back-stack entries, the press pops to the
	 * previous screen. On Subscriptions, the first press shows the toast and the second finishes.
	 * Any of the four AppSettings flags forces the default back handling.
	 */
	@Override
	public void onBackPressed() {
		if (!AppSettings.getAutoUpdateFlag()) {
			try {
				if (this.drawerLayout == null) {
					this.drawerLayout = ((DrawerLayout) findViewById(R.id.drawer_layout));
				}
				if (this.drawerLayout != null) {
					View drawerView = findViewById(R.id.drawer_menu);
					if (this.drawerLayout.isDrawerOpen(drawerView)) {
						backPressedOnce = false;
						closeDrawer();
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if ((this.slidingPanel != null)
				&& (this.slidingPanel.getPanelState() == PanelState.EXPANDED)) {
			this.slidingPanel.setPanelState(PanelState.COLLAPSED);
			backPressedOnce = false;
			return;
		}
		boolean contentFragment = false;
		try {
			BaseToolbarFragment fragment = getContentFragment();
			if (fragment != null) {
				contentFragment = fragment.collapseToolbar();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (contentFragment) {
			backPressedOnce = false;
			return;
		}
		int i = 0;
		try {
			i = getSupportFragmentManager().getBackStackEntryCount();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (((AppSettings.getViewType() != ViewType.View_SUBSCRIPTIONS) && (i > 1))
				|| AppSettings.getDbMigrated()
				|| AppSettings.getShowPlayerFlag()
				|| AppSettings.getAutoRestoreFlag()
				|| AppSettings.getShowAdsFlag()) {
			backPressedOnce = false;
			super.onBackPressed();
			return;
		}
		if (this.backPressedOnce) {
			finish();
			return;
		}
		backPressedOnce = true;
		Toast toast = Toast.makeText(this, getString(R.string.press_one_more_time_to_exit), Toast.LENGTH_SHORT);
		toast.setGravity(17, 0, 0);
		toast.show();
	}

	/**
	 * Lets the drawer toggle update its indicator for the new configuration.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.drawerToggle != null) {
			this.drawerToggle.onConfigurationChanged(newConfig);
		}

	}

	/**
	 * Order matters. setupLayout fills bottomNavigation, slidingPanel and the fragment fields
	 * before setupBottomNavigation, loadAdView and loadLicense read them. If loadLicense did not
	 * pick a screen, only the four bottom-nav screens are restored from the last saved view type,
	 * and anything else falls back to subscriptions. Intent actions are replayed only on a fresh
	 * start, not after a configuration change. NeedsRestore stays true until onDestroy, and
	 * showNowPlaying uses it to choose an immediate panel expand.
	 */
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		AppSettings.loadExtraSettings(getApplicationContext());
		this.isRetaining = false;
		delayedInit();
		ThemeColors.loadTheme(this);
		setupLayout();
		setupBottomNavigation();
		loadAdView();
		PermissionHelper.requestStoragePermission(this);
		ActivityState activityState = loadLicense();
		if (!activityState.initialized) {
			Intent intent = getIntent();
			ViewType previousViewType = AppSettings
					.getLastSavedViewType(getApplicationContext());
			if ((previousViewType != ViewType.VIEW_DOWNLOADS)&& (previousViewType != ViewType.VIEW_PLAY_LIST)
					&& (previousViewType != ViewType.VIEW_SOURCE_CATEGORY)
					&& (previousViewType != ViewType.View_SUBSCRIPTIONS)) {
				showFragment(ViewType.View_SUBSCRIPTIONS);
			} else {
				showFragment(previousViewType);
			}
			if ((activityState.retained != null)
					&& (activityState.retained.retaining)) {
				scheduleRefresh();
			}
			if (activityState.retained == null) {
				handleIntentAction(intent);
			}
		}
		try {
			ChangeLog log = new ChangeLog(this , R.raw.changelog);
			shouldCheckRating = log.hasNewVersion();
			ratingPending = log.isFirstRun();
			// On the first run the drawer opens and the change-log state is saved without showing
			// the log. On a new version the full log is shown and the drawer opened.
			if (ratingPending) {
				openDrawer2();
				log.saveState();
			} else if (shouldCheckRating) {
				log.showFullLog();
				openDrawer2();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		AppSettings.setNeedsRestore(true);
		// Registered last and unregistered in onDestroy, so the subscriber methods below only fire
		// between these two calls.
		EventBus.getDefault().register(this);
	}

	/**
	 * Playback stops on destroy unless background play is enabled or the destroy is a
	 * configuration change. The adapter cache is cleared each time.
	 */
	@Override
	public void onDestroy() {
		AppSettings.setNeedsRestore(false);
		if ((!AppSettings.getBackgroundPlay()) && (!this.isRetaining)) {
			stopPlayer();
		}
		EventBus.getDefault().unregister(this);
		try {
			if (this.adView != null) {
				this.adView.c();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		BasePodcastAdapter.clearCache();
		super.onDestroy();
	}

	/**
	 * Passes false, so it only shows or expands the player panel and never starts playback.
	 */
	public void showMiniPlayerView() {
		showNowPlaying(false);
	}

	/**
	 * Runs on EventBus's background thread. Any non-null token starts a sync that includes
	 * playback state.
	 */
	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEventBackgroundThread(EmptyToken emptyToken) {
		if (emptyToken == null) {
			return;
		}
		try {
			SyncScheduler.startSyncWithPlayback(this.getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the result's name, code and result as a snackbar on main_layout. Failures are printed
	 * and dropped.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ResultRecord resultRecord) {
		if (resultRecord == null) {
			return;
		}
		try {
			SnackbarHelper.showSnackbar(findViewById(R.id.main_layout),
					resultRecord.getName(), resultRecord.getCode(),
					resultRecord.getResult());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Acts only while the periodic sync timer is active. Success and DownloadDone cause no visible
	 * change, VersionError shows the dialog, and any other result is ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ResultHolder resultHolder) {
		if (resultHolder == null) {
			return;
		}
		if (this.timerActive) {
			SyncResult syncResult = resultHolder.getResult();
			if (syncResult == SyncResult.Success) {
				return;
			}
			if (syncResult == SyncResult.DownloadDone) {
				handleDownloadDone();
				return;
			}
			if (syncResult == SyncResult.VersionError) {
				showVersionErrorDialog();
				return;
			}
		}
	}

	/**
	 * Handles actions delivered to an already running instance, using the same routing as a fresh
	 * start.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			handleIntentAction(intent);
		}
	}

	/**
	 * The drawer toggle gets first chance at the item, so the home button opens the drawer when a
	 * toggle exists.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if ((this.drawerToggle != null) && (this.drawerToggle.onOptionsItemSelected(item))) {
			boolean bool = true;
			return bool;
		}
		boolean bool = super.onOptionsItemSelected(item);
		return bool;
	}

	/**
	 * Stopping the timer here keeps SyncTimerTask from running while the activity is in the
	 * background.
	 */
	@Override
	public void onPause() {
		try {
			if (this.adView != null) {
				this.adView.b();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			stopPeriodicCheck();
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onPause();
	}

	/**
	 * Syncs the toggle after restore, so the indicator matches whether the drawer is open.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (this.drawerToggle != null) {
			this.drawerToggle.syncState();
		}
	}

	/**
	 * Delegates the request code and grant results to PermissionHelper.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		PermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	/**
	 * Settings are reloaded before startPeriodicCheck, because it reads the sync settings.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		AppSettings.loadSettings(getApplicationContext());
		try {
			if (this.adView != null) {
				this.adView.a();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			startPeriodicCheck();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Also marks the coming destroy as a configuration change. retaining keeps its default
	 * when there is no panel.
	 */
	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		RetainedState retained_state = new RetainedState(
				this);
		this.isRetaining = true;
		if (this.slidingPanel != null) {
			// Records whether the panel was expanded, so loadLicense in the new instance can post
			// a refresh.
			retained_state.retaining = (this.slidingPanel.getPanelState() == PanelState.EXPANDED);
		}
		return retained_state;
	}

	/**
	 * Forwards every trim level to the playback controller without filtering by level.
	 */
	public void onTrimMemory(int level) {
		Logger.debug(" onTrimMemory ... level:" + level);
		try {
			PlaybackController2.getInstance().trimMemory();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Posts to the current thread's looper, so RefreshRunnable3 runs after the calling lifecycle
	 * method returns.
	 */
	private void scheduleRefresh() {
		Handler handler = new Handler();
		RefreshRunnable3 localRefreshRunnable3 = new RefreshRunnable3(
				this);
		handler.post(localRefreshRunnable3);
	}
	
	/**
	 * Does nothing when the layout has no bottom_nav. Five items are added, and the menu item
	 * shows only its icon. In right-hand mode they are added in reverse, so subscriptions sits at
	 * index 4 and the menu at index 0, which is what highlightNavItem's mirroring expects.
	 */
	private void setupBottomNavigation() {
		if (this.bottomNavigation == null) {
			return;
		}
		
		int accentColor = ThemeColors.getPrimaryDarkColor();
		int disabledColor = 0xFF888888;
		BottomNavigationItem item1 = new BottomNavigationItem(getString(R.string.subscriptions), R.drawable.ic_subscriptions_white_24dp, accentColor, disabledColor);
		BottomNavigationItem item2 = new BottomNavigationItem(getString(R.string.categories), R.drawable.ic_label_white_24dp, accentColor, disabledColor);
		BottomNavigationItem item3 = new BottomNavigationItem(getString(R.string.download), R.drawable.ic_download_white_24dp, accentColor, disabledColor);
		BottomNavigationItem item4 = new BottomNavigationItem(getString(R.string.playlist), R.drawable.ic_playlist_play_white_24dp, accentColor, disabledColor);
		BottomNavigationItem item5 = new BottomNavigationItem(getString(R.string.menu), R.drawable.ic_menu_white_24dp, accentColor, disabledColor);
		item5.setTitleVisible(false);
		
		if (!AppSettings.getRightHandOperation()) {
			this.bottomNavigation.addItem(item1);
			this.bottomNavigation.addItem(item2);
			this.bottomNavigation.addItem(item3);
			this.bottomNavigation.addItem(item4);
			this.bottomNavigation.addItem(item5);
		} else {
			this.bottomNavigation.addItem(item5);
			this.bottomNavigation.addItem(item4);
			this.bottomNavigation.addItem(item3);
			this.bottomNavigation.addItem(item2);
			this.bottomNavigation.addItem(item1);
		}
		this.bottomNavigation.setOnBottomNavigationItemClickListener(new BottomNavListener(this));
	}

	/**
	 * With a persistent side drawer, the fragment lives in auto_left_drawer and no shadow is set.
	 * Otherwise the shadow is drawn on the side that matches the hand mode.
	 */
	private void setupDrawer()
	{
		if (AppSettings.getAutoUpdateFlag())
		{
			this.drawMenuFragment = ((DrawMenuFragment)
					getSupportFragmentManager().findFragmentById(R.id.auto_left_drawer));
			return;
		}
		this.drawMenuFragment = ((DrawMenuFragment)
				getSupportFragmentManager().findFragmentById(R.id.drawer_menu));
		
		int gravityFlag = Gravity.LEFT;
		if (AppSettings.getRightHandOperation()) {
			gravityFlag = Gravity.RIGHT;
		}
		if (this.drawerLayout == null) {
			this.drawerLayout = ((DrawerLayout)findViewById(R.id.drawer_layout));
		}
		this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, gravityFlag);
	}

	/**
	 * The outer layout is chosen by hand mode and the inner one by ad-free state, then the inner
	 * one is inflated into fl_parent_drawer. The persistent-drawer flag comes from whether the
	 * inner layout contains side_drawer_layout. It must be set before setupDrawer and before
	 * anything else here reads it. In that mode the bottom bar is hidden.
	 */
	private void setupLayout() {
		int resourceId;
		if (isAdFree()) {
			resourceId = R.layout.activity_main_pro;
		} else {
			resourceId = R.layout.activity_main;
		}
		if (AppSettings.getRightHandOperation()) {
			setContentView(R.layout.ro_activity_main);
		} else {
			setContentView(R.layout.lo_activity_main);
		}
		
		FrameLayout localFrameLayout = (FrameLayout)findViewById(R.id.fl_parent_drawer);
		LayoutInflater localLayoutInflater = getLayoutInflater();
		View localView2 = localLayoutInflater.inflate(resourceId, null);
		localFrameLayout.addView(localView2);
		boolean autoUpdateFlag = localView2.findViewById(R.id.side_drawer_layout) != null;
		AppSettings.setAutoUpdateFlag(autoUpdateFlag);
		
		setupDrawer();
		
		this.bottomNavigation = ((BottomNavigationView)findViewById(R.id.bottom_nav));
		if ((autoUpdateFlag) && (this.bottomNavigation != null)) {
			this.bottomNavigation.setVisibility(View.GONE);
		}
		this.refreshingProgressFragment = 
				((RefreshingProgressFragment)getSupportFragmentManager().findFragmentById(R.id.listProgressFragment));
		setupSlidingPanel();
	}

	/**
	 * Without sliding_layout the player fragments are not looked up. The mini player starts hidden
	 * and its view becomes the drag handle. If the mini player is missing, the resulting exception
	 * is caught, and the panel keeps its default drag view.
	 */
	private void setupSlidingPanel() {
		this.slidingPanel = ((SlidingUpPanelLayout) findViewById(R.id.sliding_layout));
		if (this.slidingPanel == null) {
			return;
		}

		this.miniPlayerFragment = (MiniPlayerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.mini_player_fragment);
		if (this.miniPlayerFragment != null) {
			this.miniPlayerFragment.hideMiniPlayer();
		}

		this.podPlayerFragment = (PodPlayerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.pod_player_fragment);
		try {
			(this.slidingPanel).setDragView(this.miniPlayerFragment.getView());
		} catch (Exception e) {
			e.printStackTrace();
		}

		(this.slidingPanel)
				.addPanelSlideListener(new SlidingPanelListener(this));
	}

	private void showConfirmDialog(String message, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(this).setMessage(message).
				setPositiveButton(R.string.ok, listener).
				setNegativeButton(R.string.cancel, null).create().show();
	}

	/**
	 * Needs a current episode with a uuid; otherwise an expired-episode snackbar is shown. With
	 * flag false, an expanded panel is left alone. While NeedsRestore is set the panel expands at
	 * once; otherwise ShowPlayerRunnable runs after 500 ms. With flag true, YouTube episodes open
	 * YoutubePlayerActivity, audio plays through the controller, and anything else opens
	 * VideoPlayerActivity. An exception in this block returns without showing the snackbar.
	 */
	private void showNowPlaying(boolean flag)
	{
		try
		{
			Episode episode = Episode.getInstance();
			if ((episode != null) && (episode.getUuid() != null)) {
				if (!flag) {
					if ((this.slidingPanel != null) && (this.slidingPanel.getPanelState() == PanelState.EXPANDED)) {
						return;
					}
					if (AppSettings.getNeedsRestore()) {
						saveLicense();
					} else {
						new Handler().postDelayed(new ShowPlayerRunnable(this), 500L);
					}
					return;
				}
				if (episode.isYouTube()) {
					Intent intent = new Intent(getApplication(), YoutubePlayerActivity.class);
					// CLEAR_TOP with SINGLE_TOP brings an existing player activity forward instead
					// of stacking a second one.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				} else {
					if (episode.isAudioMedia()) {
						PlaybackController2.getInstance().playEpisode(episode);
					} else {
						Intent intent = new Intent(getApplication(), VideoPlayerActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					}
				}
				return;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return;
		}
		try {
			SnackbarHelper.showSnackbar(findViewById(android.R.id.content), 
					getString(R.string.episode_expired_retry_after_refresh), -1, MessageType.Error);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * The positive button's label is taken from the more_app_url string, and its click is handled
	 * by OpenUrlClickListener. The negative button uses NoOpDialogListener.
	 */
	private void showVersionErrorDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(R.string.version_error);
		alertDialog.setMessage(getString(R.string.version_error_text));
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
				getString(R.string.more_app_url),
				new OpenUrlClickListener(this));
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
				getString(R.string.close), new NoOpDialogListener(this));
		alertDialog.show();
	}

	/**
	 * Schedules the feed fetch at the default interval, starts the downloader service and the
	 * widget service with its init action, and schedules feed validation. Backup and device sync
	 * run only when enabled. The storage check comes last.
	 */
	final void startServices() {
		PodcastJobScheduler.scheduleFetchPodcastFeed(FeedUpdateManager.Instance.getDefaultInterval(), ScheduleAction.Schedule);
		Intent intent = new Intent(getApplicationContext(), MsaDownloaderService.class);
		startService(intent);
		intent = new Intent(getApplicationContext(), UpdateWidgetService.class);
		intent.setAction("msa.app.action.set_init");
		startService(intent);
		PodcastJobScheduler.scheduleFeedValidation(ScheduleAction.Schedule);
		if (AppSettings.getAutoBackup()) {
			PodcastJobScheduler.scheduleAutoBackup(ScheduleAction.Schedule);
		}
		if (AppSettings.getSyncDevices()) {
			SyncScheduler.startSync(getApplicationContext());
		}
		verifyStorageLocation();
	}

	/**
	 * Requests an asynchronous stop with STOP_REQUESTED and does not wait for it to finish.
	 */
	private void stopPlayer() {
		try {
			PlaybackController2.getInstance().setStateAsync(StopReason.STOP_REQUESTED);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	/**
	 * Once the location is validated this returns at once; a null path does nothing. A check is
	 * needed on API 23+ without storage permission, or when the path lies outside the primary
	 * external storage directory. Example: with permission held and external storage at
	 * /storage/emulated/0, a path of /storage/emulated/0/Podcasts skips the check and is not
	 * marked validated.
	 */
	final void verifyStorageLocation() {

		if (AppSettings.getDownloadLocationValidated()) {
			return;
		}

		String path = AppSettings.getDownloadLocationPath();
		if (path != null) {
			boolean needsCheck = (Build.VERSION.SDK_INT >= 23
					&& !AppSettings.getHasExtStoragePermission())
					|| !path.startsWith(Environment
							.getExternalStorageDirectory().getAbsolutePath());
			if (needsCheck) {
				ensureStorageDirectory(path);
			}
		}

	}
}
