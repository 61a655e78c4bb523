/*
 * Shows the Dropbox sync screen: sign-in, upload, download after a confirmation, the sync folder
 * and the Wi-Fi-only option. onCreate finds the views and wires click listeners, each a small
 * class that calls back into this activity's package-visible fields and methods. onResume
 * registers with the EventBus and resolves the access token, from storage or from a just-finished
 * OAuth flow, then asks for a status refresh. onPause unregisters, so sync events reach the screen
 * only while it is in the foreground. Events posted by the manager show or hide the loader and
 * update the status, time and account text.
 */
package msa.apps.podcastplayer.sync.dropboxv2;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.animation.loader.LoaderAnimationView;
import msa.apps.podcastplayer.app.BaseLanguageLocaleActivity;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.SnackbarHelper;
import msa.apps.podcastplayer.f.ResultRecord;
import msa.apps.podcastplayer.sync.DeviceSyncInfo;
import msa.apps.podcastplayer.sync.cloud.SyncFolderSettings;
import msa.apps.podcastplayer.sync.events.SyncFinishedEvent;
import msa.apps.podcastplayer.sync.events.SyncInfoEvent;
import msa.apps.podcastplayer.sync.events.SyncProgressEvent;
import msa.apps.podcastplayer.sync.events.SyncStartedEvent;
import msa.apps.podcastplayer.utility.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DbxSyncActivity extends BaseLanguageLocaleActivity {

	/**
	 * Package-visible because the refresh listener writes status text into it and the save
	 * listener writes the chosen folder into folderText.
	 */
	TextView statusText;
	TextView folderText;

	private LoaderAnimationView loader;
	private Button loginButton;
	private TextView usedSpaceText;
	private TextView nameText;

	/**
	 * Set in onCreate from the process-wide singleton; the listeners and onResume use it without a
	 * null check, so they rely on onCreate having run.
	 */
	DropboxSyncManager syncManager = null;
	/**
	 * Kept from onCreateOptionsMenu so onResume and logout can toggle it; it is null until the
	 * menu is created, hence the null checks.
	 */
	private MenuItem logoutMenuItem;

	/**
	 * Shows a placeholder status, then asks the manager to fetch the remote status file; if the
	 * Wi-Fi-only block applies, no start event arrives and the loader stays hidden.
	 */
	private void refreshSyncStatus() {
		statusText.setText("Updating syncing status...");
		syncManager.syncControlFile();
	}

	/**
	 * The client provider must hold the token before the refresh, since the download task is built
	 * from the provider's client.
	 */
	private void onAccessToken(String accessToken) {
		DropboxClientProvider.setAccessToken(accessToken);
		refreshSyncStatus();
	}

	private void setProgressVisible(boolean visible) {
		loader.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		statusText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Needs the fields found in onCreate; the device-sync switch is wired but hidden, and the
	 * loader and status text start hidden until a start event arrives.
	 */
	private void initViews() {

		loginButton.setOnClickListener(new DropboxAuthListener(this));

		findViewById(R.id.buttonSyncUpload).setOnClickListener(new UploadClickListener(this));
		
		findViewById(R.id.buttonSyncDownload).setOnClickListener(new ShowConfirmDialogListener(this));

		ImageButton refreshButton = (ImageButton) findViewById(R.id.imageButtonRefreshStatus);
		refreshButton.setOnClickListener(new SyncStatusClickListener(this));	

		String syncFolder = SyncFolderSettings.getSyncFolder(getApplicationContext());
		folderText.setText(syncFolder);
		folderText.setOnClickListener(new ShowFolderDialogListener(this));

		ImageButton editButton = (ImageButton) findViewById(R.id.buttonEditFolder);
		editButton.setOnClickListener(new EditFolderClickListener(this));

		SwitchCompat syncDevicesSwitch = (SwitchCompat) findViewById(R.id.switchSyncSettings);
		syncDevicesSwitch.setChecked(AppSettings.getSyncDevices());
		syncDevicesSwitch.setOnCheckedChangeListener(new SyncSwitchListener(this, syncDevicesSwitch));
		syncDevicesSwitch.setVisibility(View.GONE);

		SwitchCompat switchSyncWifiOnly = (SwitchCompat) findViewById(R.id.switchSyncWifiOnly);
		switchSyncWifiOnly.setChecked(AppSettings.getSyncWifiOnly());
		switchSyncWifiOnly
				.setOnCheckedChangeListener(new OptionSwitchListener(this));

		setProgressVisible(false);
	}

	final void showFolderDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(R.string.sync_folder);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.edit_text_layout, null);
		final EditText editText = (EditText) view.findViewById(R.id.editText);
		String folderName = SyncFolderSettings.getSyncFolder(getApplicationContext());
		// The existing name is selected in full so typing replaces it; a null or empty name leaves
		// the field blank.
		if (folderName != null && folderName.length() > 0) {
			editText.setText(folderName);
			editText.setSelection(0, folderName.length());
		}
		alertDialog.setView(view);
		alertDialog.setButton(android.app.AlertDialog.BUTTON_POSITIVE, getString(R.string.save), new SaveFolderListener(this, editText));
		alertDialog.setButton(android.app.AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel),new CancelEditDialogListener(this));
		alertDialog.show();
	}


	/**
	 * Only the positive button starts downloadFromServer; cancel closes the dialog with no further
	 * effect.
	 */
	final void showConfirmDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(R.string.download);
		alertDialog.setMessage(getString(R.string.override_all_info));
		alertDialog.setButton(android.app.AlertDialog.BUTTON_POSITIVE, getString(R.string.override), new ConfirmDownloadListener(this));
		alertDialog.setButton(android.app.AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new CancelConfirmDialogListener(this));
		alertDialog.show();
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sync);

		Toolbar toolbar = (Toolbar) findViewById(R.id.appbar);
		setSupportActionBar(toolbar);
		setTitle(R.string.menu_sync);

		// The application context is passed because the manager singleton keeps the first context
		// it gets and outlives this activity.
		syncManager = DropboxSyncManager.getInstance(getApplicationContext());
		statusText = (TextView) findViewById(R.id.textViewSyncStatus);
		loader = (LoaderAnimationView) findViewById(R.id.loaderAnimationView);
		usedSpaceText = (TextView) findViewById(R.id.textViewUsedSpace);
		nameText = (TextView) findViewById(R.id.textViewName);
		folderText = (TextView) findViewById(R.id.textViewSyncFolder);
		loginButton = (Button) findViewById(R.id.buttonDbxLogin);

		// Must follow the findViewById calls, since initViews dereferences the fields they set.
		initViews();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.dbx_sync, menu);
		logoutMenuItem = menu.findItem(R.id.menu_item_logout);
		// Visibility follows the stored token when the menu is created; onResume and logout update
		// it later.
		logoutMenuItem.setVisible(syncManager.hasAccessToken());
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Shows a snackbar for results such as the Wi-Fi-only block; a failure is only printed so it
	 * does not escape the EventBus handler.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ResultRecord event) {
		if (event == null) {
			return;
		}
		try {
			SnackbarHelper.showSnackbar(findViewById(R.id.DbxSyncroot), event.getName(), event.getCode(), event.getResult());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SyncFinishedEvent event) {
		if (event == null) {
			return;
		}
		setProgressVisible(false);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SyncProgressEvent event) {
		if (event == null) {
			return;
		}
		// Example: current 3, total 10 and message "db" give "[3/10] db".
		StringBuilder sb = new StringBuilder();
		sb.append("[").append(event.getCurrent()).append("/").append(event.getTotal()).append("] ").append(event.getMessage());
		statusText.setText(sb.toString());
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SyncStartedEvent event) {
		if (event == null) {
			return;
		}
		setProgressVisible(true);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SyncInfoEvent event) {
		if (event == null) {
			return;
		}

		DeviceSyncInfo info = event.getInfo();
		// Shows the last sync time relative to now and the device name, both taken from the
		// event's sync info.
		usedSpaceText.setText(String.format(getString(R.string.appVersion_Version), StringUtil.relativeTime(info.getLastSyncTime())));
		nameText.setText(String.format(getString(R.string.logged_in_with), info.getDeviceName()));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Logout: startSync clears the stored token, device syncing is switched off, and the
			// screen returns to its logged-out state; returning true marks the item handled.
			case R.id.menu_item_logout:
				syncManager.startSync();
				AppSettings.setSyncDevices(getApplication(), false);
				loginButton.setVisibility(View.VISIBLE);
				findViewById(R.id.sync_layout_sync_operations).setVisibility(View.GONE);
				if (logoutMenuItem != null) {
					logoutMenuItem.setVisible(false);
				}
				break;
			default:
				return super.onOptionsItemSelected(item);
		}

		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the register call in onResume; EventBus rejects registering a subscriber that
		// is already registered, so the two calls must stay balanced.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		EventBus.getDefault().register(this);

		// A stored token wins; otherwise a token from a just-completed OAuth flow is saved so
		// later launches skip sign-in, and either way the status is refreshed.
		String accessToken = syncManager.getAccessToken();
		if (accessToken == null) {
			accessToken = com.dropbox.core.android.Auth.getOAuth2Token();
			if (accessToken != null) {
				syncManager.saveAccessToken(accessToken);
				onAccessToken(accessToken);
			}
		} else {
			onAccessToken(accessToken);
		}

		// hasToken reflects whichever source supplied the token and decides between showing the
		// login button and the sync operations.
		boolean hasToken = (accessToken != null);
		if (hasToken) {
			loginButton.setVisibility(View.GONE);
			findViewById(R.id.sync_layout_sync_operations).setVisibility(View.VISIBLE);
		} else {
			loginButton.setVisibility(View.VISIBLE);
			findViewById(R.id.sync_layout_sync_operations).setVisibility(View.GONE);
		}
		if (logoutMenuItem != null) {
			logoutMenuItem.setVisible(hasToken);
		}
	}
}
