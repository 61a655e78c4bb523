package msa.apps.podcastplayer.app;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Spinner;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.MessageType;
import msa.apps.podcastplayer.changelog.SnackbarHelper;
import msa.apps.podcastplayer.changelog.ThemeColor;
import msa.apps.podcastplayer.changelog.ViewType;
import msa.apps.podcastplayer.sync.SyncScheduler;
import msa.apps.podcastplayer.ui.actiontoolbar.ActionToolbar;
import msa.apps.podcastplayer.ui.actiontoolbar.NavigationMode;

@SuppressWarnings("ConstantConditions")
public abstract class BaseToolbarFragment extends Fragment
{
	/**
	 * Static, so all instances share one reference. It is set in onActivityCreated and stays null
	 * until the first fragment reaches that point.
	 */
	protected static SharedPreferences preferences;
	protected Menu menu;
	private boolean resumed;
	/**
	 * Index of the coachmark page on screen. DialogViewCycler advances it, and each new tutorial
	 * dialog resets it to 0, so one fragment can drive only one tutorial at a time.
	 */
	int viewIndex;

	private ActionToolbar actionToolbar = null;

	/**
	 * Inflates the layout with the specified resource ID.
	 * 
	 * @param resId
	 *            Layout resource ID to inflate. See {@link LayoutInflater#inflate(int, ViewGroup, boolean) Inflate}.
	 * @return The inflated view.
	 */
	View inflateLayout(int resId)
	{
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// No parent is given, so layout params from the XML root are dropped; callers set their
		// own params afterwards.
		return inflater.inflate(resId, null);
	}

	/**
	 * Returns the view with the specified id, or <code>null</code> if the current layout does not contain a view with the requested id.
	 * 
	 * @param id
	 *            The id of the view to lookup.
	 * @return A loaded View or null if the id is invalid or the layout does not define a view with the given id.
	 */
	public View findViewById(int id)
	{
		View view = getView();
		// getView() is null before onCreateView and after onDestroyView, so lookups in those
		// windows return null.
		if (view == null)
			return null;
		return view.findViewById(id);
	}

	public void setToolbar(Toolbar toolbar)
	{
		if (toolbar != null)
		{
			// The host must be an AbstractPodcastPlayerActivity. A failed cast or a missing
			// activity is logged, and the toolbar stays unattached.
			try
			{
				getPodcastActivity().attachToolbar(toolbar);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Applies the popup theme to the given toolbar and inflates the provided menu into it.
	 * 
	 * @param toolbar
	 *            Toolbar to initialize
	 * @param actionMenuResId
	 *            Menu to inflate into the toolbar
	 */
	protected void setupToolbar(Toolbar toolbar, int actionMenuResId)
	{
		if (toolbar != null)
		{
			ThemeColor color = AppSettings.getUiTheme();
			// Only the Dark theme gets a dark popup overlay. Other non-light themes keep the
			// toolbar's default popup theme.
			if (!color.isLight())
			{
				if (color == ThemeColor.Dark)
					toolbar.setPopupTheme(R.style.ThemeOverlay_AppCompat_Dark);
			}
			// An id of zero or less means no menu: no click listener is installed and
			// onToolbarMenuCreated is not called.
			if (actionMenuResId > 0)
			{
				toolbar.setOnMenuItemClickListener(new ToolbarMenuClickListener(this));
				toolbar.inflateMenu(actionMenuResId);
				// Called after inflation so subclasses see the complete menu.
				onToolbarMenuCreated(toolbar.getMenu());
			}
		}
	}

	/**
	 * Called after the toolbar menu has been inflated, gives subclasses a chance to update the menu.
	 */
	protected void onToolbarMenuCreated(Menu menu)
	{
	}

	/**
	 * Shows the pages in viewIds one per tap, unless the stored coachmark value for this tutorial
	 * already reaches requiredVersion. viewIds must hold at least one id, or the first inflate
	 * throws.
	 */
	@SuppressWarnings("deprecation")
	protected void showTutorialDialog(String tutorial, int requiredVersion, int... viewIds)
	{
		try
		{
			// If reading the stored value fails, the tutorial is skipped rather than shown.
			int version = AppSettings.getCoachmark(getContext(), tutorial);
			if (version >= requiredVersion)
				return;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return;
		}

		FragmentActivity activity = getActivity();
		if (activity == null)
			return;
		final Dialog dialog = new Dialog(activity, R.style.DialogTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Without a window no background or content can be set, so nothing is shown.
		if (dialog.getWindow() == null)
			return;

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_coachmark);
		dialog.setCanceledOnTouchOutside(true);
		final LinearLayout container = (LinearLayout) dialog.findViewById(R.id.coachmark_container);

		viewIndex = 0;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		final View view = inflateLayout(viewIds[viewIndex]);
		view.setLayoutParams(params);
		container.addView(view);

		// Only taps on the container advance pages. A tap outside cancels the dialog without
		// saving the version, so the tutorial appears again next time.
		container.setOnClickListener(new DialogViewCycler(this, viewIds, params, container, dialog, tutorial, requiredVersion));

		dialog.show();
	}

	/**
	 * Returns the application context rather than the activity, so it cannot be used for themed
	 * views or dialogs. It is null once the fragment is detached.
	 */
	@Override
	public Context getContext()
	{
		FragmentActivity activity = getActivity();
		if (activity == null)
			return null;
		else
			return activity.getApplicationContext();
	}

	public void onPageVisibilityChanged(boolean visible)
	{
	}

	/**
	 * Returns whether this fragment is currently resumed.
	 */
	public boolean isFragmentResumed()
	{
		return resumed;
	}

	protected boolean onToolbarItemSelected(MenuItem item)
	{
		return true;
	}

	protected void updateStatus()
	{
		// Subclasses must return a non-null target, or the isModal call throws.
		ViewType type = getNavigationTarget();
		if (type.isModal())
		{
			try
			{
				// Failures here, including a host of another activity type, are logged and
				// ignored.
				getPodcastActivity().highlightNavItem(type);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		else
		{
			if (AppSettings.getAutoUpdateFlag())
			{
				try
				{

					getPodcastActivity().isDebugSigned();

				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * The navigation item that belongs to this fragment.
	 */
	public abstract ViewType getNavigationTarget();

	/**
	 * Whether the activity this fragment is attached to is ready for use.
	 */
	protected boolean isActivityReady()
	{
		return getActivity() != null && isAdded();
	}

	public void onHostVisible()
	{
	}

	protected void setupActionBar(int toolbarResId)
	{
		// Caches the toolbar for the title and spinner setters, which do nothing until this has
		// run.
		actionToolbar = getActionToolbar();
		setupToolbar(actionToolbar, toolbarResId);
	}

	public void setToolbarTitle(String title)
	{
		if (actionToolbar == null)
		{
			return;
		}

		actionToolbar.setTitle(title);
	}

	public void setToolbarTitleRes(int resId)
	{
		if (actionToolbar == null)
		{
			return;
		}

		actionToolbar.setTitle(resId);
	}

	/**
	 * If the action toolbar is currently expanded, close it.
	 * 
	 * @return {@code True} if the toolbar was closed.
	 */
	public boolean collapseToolbar()
	{
		if (actionToolbar != null)
		{
			if (actionToolbar.hasExpandedActionView())
			{
				actionToolbar.collapseActionView();
				return true;
			}
		}

		return false;
	}

	public ActionToolbar getActionToolbar()
	{
		// Lazy lookup. Before the view exists this finds null, and the next call tries again.
		if (actionToolbar == null)
		{
			actionToolbar = (ActionToolbar) findViewById(R.id.action_bar);
		}

		return actionToolbar;
	}

	public Spinner getToolbarSpinner()
	{
		if (actionToolbar == null)
			return null;

		View view = actionToolbar.findViewById(R.id.spinner);
		Spinner spinner;
		// The spinner is created on first use and added to the toolbar. Later calls reuse it only
		// if the toolbar_spinner layout gives it the id R.id.spinner.
		if (view == null)
		{
			LayoutInflater inflater = LayoutInflater.from(actionToolbar.getContext());
			spinner = (Spinner) inflater.inflate(R.layout.toolbar_spinner, null);
			actionToolbar.addView(spinner);
		}
		else
		{
			try
			{
				// If a view with that id is not a Spinner, the cast fails and null is returned.
				spinner = (Spinner) view;
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				spinner = null;
			}
		}

		// Switches to list navigation on every call, whether or not a spinner was obtained.
		if (actionToolbar instanceof ActionToolbar)
			actionToolbar.setNavigationMode(NavigationMode.NAVIGATION_MODE_LIST);
		return spinner;
	}

	public void onPrepareExit()
	{
	}

	public void onPrepareOptions()
	{
	}

	public void setMenuItemsVisible(boolean visible)
	{
		// This class never assigns menu, so subclasses must set it or this call does nothing.
		if (menu != null)
		{
			int count = menu.size();
			for (int i = 0; i < count; i++)
			{
				// Each item is wrapped separately so that one failure does not stop the rest.
				try
				{
					MenuItem item = menu.getItem(i);
					item.setVisible(visible);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
	}

	protected AbstractPodcastPlayerActivity getPodcastActivity()
	{
		// Unchecked cast. It throws ClassCastException under any other activity type and returns
		// null when detached.
		return (AbstractPodcastPlayerActivity) getActivity();
	}

	/**
	 * Closes the soft keyboard if it is currently open.
	 */
	public void hideKeyboard()
	{
		try
		{
			// getActivity() is null after detach; the resulting exception is caught and logged.
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			View focus = getActivity().getCurrentFocus();
			if (focus != null)
				imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public abstract void loadData();

	public void onBackgrounded()
	{
		
	}

	public void onDataLoaded()
	{
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Drops a toolbar cached from an earlier view so that getActionToolbar looks it up again
		// in the new one.
		actionToolbar = null;
		// Refreshed on every activity creation. The application context keeps this static
		// reference from holding an activity.
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity()
				.getApplicationContext());
		// Runs after the reset above, so subclasses can read preferences in loadData.
		loadData();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		resumed = false;
		// Pairs with markSyncStart in onResume, so each resume/pause cycle marks exactly one start
		// and one end.
		SyncScheduler.markSyncEnd();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		resumed = true;

		// Runs on every resume, not only the first.
		updateStatus();
		SyncScheduler.markSyncStart();
	}

	protected void showInfoMessage(String message)
	{
		try
		{
			// Any exception from showing the snackbar, for example with no view, is logged rather
			// than thrown.
			SnackbarHelper.showSnackbar(getView(), message, -1, MessageType.Info);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	protected void showConfirmMessage(String message)
	{
		try
		{
			SnackbarHelper.showSnackbar(getView(), message, -1, MessageType.Confirm);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	protected void showWarningMessage(String message)
	{
		try
		{
			SnackbarHelper.showSnackbar(getView(), message, -1, MessageType.Warning);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
