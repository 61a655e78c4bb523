/*
 * Per-podcast settings screen that reads each setting from DatabaseManager.INSTANCE.podDb, shows
 * it as a label, and writes back whatever the user picks. getLayoutId, run from onCreateView,
 * loads the Podcast from the "podSource" argument and picks the layout. onActivityCreated then
 * derives podcastId, fills every label through refreshAll, and registers on the EventBus. Click
 * handlers open dialogs, and single-choice dialogs built by showChoiceDialog carry a SettingType
 * whose chosen index goes through applySetting, which stores the value, updates podSource, and
 * refreshes one label. Changes are announced as PodcastSettings events from the save methods,
 * onPause and onDestroy.
 */
package msa.apps.podcastplayer.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.SwitchCompat;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import msa.apps.podcastplayer.app.dialog.KeepDownloadLimitDialog;
import msa.apps.podcastplayer.app.dialog.SourceDialog;
import msa.apps.podcastplayer.app.dialog.ValuePickerDialog;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.ArtworkSize;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.f.ItemHolder;
import msa.apps.podcastplayer.f.PlaybackProgress;
import msa.apps.podcastplayer.f.PodcastSettings;
import msa.apps.podcastplayer.f.Toggle;
import msa.apps.podcastplayer.imageloader.ImageLoaderBuilder;
import msa.apps.podcastplayer.jobs.PodcastJobScheduler;
import msa.apps.podcastplayer.jobs.ScheduleAction;
import msa.apps.podcastplayer.model.AutoDownloadMode;
import msa.apps.podcastplayer.model.AutoPlayMode;
import msa.apps.podcastplayer.model.DisplayLimit;
import msa.apps.podcastplayer.model.EpisodeKeySource;
import msa.apps.podcastplayer.model.EpisodeOrder;
import msa.apps.podcastplayer.model.FeedType;
import msa.apps.podcastplayer.model.FeedUpdateManager;
import msa.apps.podcastplayer.model.FilterAction;
import msa.apps.podcastplayer.model.FilterLogic;
import msa.apps.podcastplayer.model.LockScreenMode;
import msa.apps.podcastplayer.model.MediaType;
import msa.apps.podcastplayer.model.Podcast;
import msa.apps.podcastplayer.model.SortOrder;
import msa.apps.podcastplayer.model.TitleFilter;
import msa.apps.podcastplayer.model.ToggleSetting;
import msa.apps.podcastplayer.model.UpdateInterval;
import msa.apps.podcastplayer.player.PlaybackController2;
import msa.apps.podcastplayer.playlist.Playlist;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PodcastSettingsFragment extends Fragment {
	/**
	 * Set when a new sort order is applied and reset in onActivityCreated, then reported in the
	 * PodcastSettings events sent on pause and destroy.
	 */
	boolean sortChanged = false;
	/**
	 * Set by saveArtwork and never cleared here, so once set it stays true in every later event
	 * from this fragment.
	 */
	private boolean artworkChanged = false;
	/**
	 * Set by saveTitle and, like artworkChanged, kept true for the rest of the fragment's life.
	 */
	private boolean titleChanged = false;
	/**
	 * Filled from the fragment arguments in getLayoutId and replaced whenever an ItemHolder event
	 * arrives, and most methods dereference it without a null check.
	 */
	Podcast podSource;
	/**
	 * Key for every podDb read and write, taken from podSource.getDisplayName() in
	 * onActivityCreated, so it is null before then.
	 */
	String podcastId;
	/**
	 * Working copy of podSource.getWebsite(), shown in the description label and dialog and
	 * replaced by saveDescription.
	 */
	private String description;
	@Bind(R.id.seekbar)
	SeekBar playbackSpeedSeekbar;
	@Bind(R.id.text)
	TextView playbackSpeedText;

	/**
	 * Has a side effect beyond choosing the layout: it is where podSource is read from the
	 * arguments, so it must run before onActivityCreated uses the field.
	 */
	private int getLayoutId() {
		int podcastView = R.layout.fragment_podcast_settings;
		Bundle b = getArguments();
		if (b != null) {
			// A failed cast or read is only logged, which leaves podSource null and makes
			// onActivityCreated close the activity.
			try {
				podSource = (Podcast)b.getSerializable("podSource");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Podcasts for which isPodcastOrIpp is true get the alternative layout, which also
			// decides later which sort dialog and sort label format apply.
			if (podSource != null) {
				if (podSource.isPodcastOrIpp()) {
					podcastView = R.layout.fragment_podcast_weaksetting;
				}
			}
		}
		return podcastView;
	}
	
	/**
	 * getView() is null until onCreateView has returned and after the view is torn down, so
	 * callers must treat a null result as "nothing to update".
	 */
	private View findViewInLayout(int id) {
		View v = getView();
		if (v == null)
			return null;
		return v.findViewById(id);
	}
	
	/**
	 * selectedIndex pre-checks the row matching the stored value, so it must come from the same
	 * index scheme applySetting later converts back with fromValue, fromCode or fromIndex.
	 */
	private void showChoiceDialog(int dialog_msg_id, ListAdapter adapter,
			int selectedIndex, final SettingType podcastItem) {
		AlertDialog.Builder choice = new AlertDialog.Builder(getActivity());
		choice.setTitle(dialog_msg_id);
		// The listener is given the fragment, the setting type and the adapter, which are what
		// applySetting needs to act on the chosen row.
		choice.setSingleChoiceItems(adapter, selectedIndex, new ItemSelectListener(this, podcastItem, adapter));
		AlertDialog dialog = choice.create();
		dialog.show();		
	}

	/**
	 * Writes one entry of a resource string array into a label, using the enum's numeric value as
	 * the position.
	 */
	private void setArrayText(int id, String[] arr, int index) {
		TextView tv = (TextView) findViewInLayout(id);
		if (tv == null)
			return;
		// A null array blanks the label instead of leaving stale text.
		if (arr == null) {
			tv.setText("");	
			return;
		}
		// An out-of-range index falls back to the first entry, for example index 4 on a two-entry
		// array shows arr[0].
		if(index < 0 || index >= arr.length) {
			tv.setText(arr[0]);
		} else {
			tv.setText(arr[index]);
		}		
	}

	/**
	 * The text is kept in three places at once, the field used for display, podSource and the
	 * database, so all three agree after a save.
	 */
	void saveDescription(String html) {
		try {
			description = html;
			podSource.setWebsite(description);
			DatabaseManager.INSTANCE.podDb.setDescription(podcastId, html);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Posted even if the save threw, and with all three change flags false, so receivers learn
		// that the podcast changed but not which kind of change it was.
		EventBus.getDefault().post(new PodcastSettings(podSource, false, false, false));
	}

	/**
	 * Shared handler for every single-choice dialog: it turns the picked row index into the
	 * setting's enum, stores it under podcastId, mirrors it on podSource where the code does so,
	 * and redraws that one label; a type without a case does nothing.
	 */
	void applySetting(SettingType podcastItem, ListAdapter adapter, int menuItemIndex) {
		switch(podcastItem) {
		case AutoDownload:
			AutoPlayMode lockScreenVal1 = AutoPlayMode.fromValue(menuItemIndex);
			DatabaseManager.INSTANCE.podDb.setAutoDownloadSetting(this.podcastId, lockScreenVal1);
			refreshAutoDownload();
			break;
		case EpisodeArtwork:
			AutoDownloadMode autoDownloadVal = AutoDownloadMode.fromValue(menuItemIndex);
			DatabaseManager.INSTANCE.podDb.setEpisodeArtwork(this.podcastId, autoDownloadVal);
			podSource.setPlaybackMode(autoDownloadVal);
			refreshEpisodeArtwork();
			break;
		// Besides storing the toggle, this case posts a sticky Toggle event and updates the live
		// player when its current episode belongs to this podcast.
		case VariablePlaybackSpeed:
			ToggleSetting newValue = ToggleSetting.fromCode(menuItemIndex);
			DatabaseManager.INSTANCE.podDb.setVariablePlaybackSpeed(podcastId, newValue);
			podSource.setToggleSetting(newValue);
			refreshVariablePlaybackSpeed();
			// Sticky, so a subscriber that registers after this post still receives the latest
			// toggle for this podcast.
			EventBus.getDefault().postSticky(new Toggle(podcastId, newValue == ToggleSetting.ON, false));
			PlaybackController2 pc = PlaybackController2.getInstance();
			// The podcast's id is compared with the current episode's getPodUUID(), so only
			// playback of this podcast is affected.
			if (pc.getCurrentEpisode() != null && this.podcastId.equals(pc.getCurrentEpisode().getPodUUID())) {
				pc.setMuted(newValue == ToggleSetting.ON);
			}
			// The speed seek bar is redrawn because, below API 23, its enabled state and displayed
			// speed depend on this toggle.
			refreshPlaybackSpeed();
			break;
		case NewEpisodeNotification:
			LockScreenMode mode = LockScreenMode.fromValue(menuItemIndex);
			DatabaseManager.INSTANCE.podDb.setNewEpisodeNotification(this.podcastId, mode);
			podSource.setExpandMode(mode);
			refreshNewEpisodeNotification();
			break;
		// After storing the per-podcast interval, the feed fetch job is rescheduled with the
		// app-wide default interval and ScheduleAction.UpdateIfScheduled.
		case CheckFeedUpdate:
			UpdateInterval podcastCheckFeedVal = UpdateInterval.fromIndex(menuItemIndex);
			DatabaseManager.INSTANCE.podDb.setFeedUpdateTimer(this.podcastId, podcastCheckFeedVal);
			PodcastJobScheduler.scheduleFetchPodcastFeed(FeedUpdateManager.Instance.getDefaultInterval(), ScheduleAction.UpdateIfScheduled);
			refreshFeedUpdate();
			break;
		case Display:
			DisplayLimit displayLimitVal = DisplayLimit.fromCode(menuItemIndex);
			DatabaseManager.INSTANCE.podDb.setFeedDisplayNumber(this.podcastId, displayLimitVal);
			refreshDisplay();
			break;
		// Only this case raises sortChanged, which is how receivers of the PodcastSettings event
		// learn that the episode order must be redone.
		case Sort:
			SortOrder sortOrderVal = SortOrder.fromValue(menuItemIndex);
			DatabaseManager.INSTANCE.podDb.setEpisodeSort(this.podcastId, sortOrderVal);
			podSource.setSortOrder(sortOrderVal);
			refreshSort();
			sortChanged = true;
			break;
		case MediaType:
			MediaType mt = MediaType.fromValue(menuItemIndex);
			DatabaseManager.INSTANCE.podDb.setMediaType(podcastId, mt);
			podSource.setFeedType(mt);
			refreshMediaType();
			break;
		case PodUniqueCriteria:
			EpisodeKeySource episodeKeySrc = EpisodeKeySource.fromValue(menuItemIndex);
			DatabaseManager.INSTANCE.podDb.setPodUniqueCriteria(podcastId, episodeKeySrc);
			podSource.setParserType(episodeKeySrc);
			refreshPodUniqueCriteria();
		    break;
		}
	}
	
	/**
	 * Syncs the read-subdirectory switch with the stored feed type and hides rows that do not
	 * apply; each view is null-checked because either layout may lack it.
	 */
	private void updateViewVisibility(boolean isYoutubeChannel) {
		SwitchCompat sw = (SwitchCompat) findViewInLayout(R.id.readSubDir);
		if (sw != null) {
			// Checked only when the feed type is VIRTUALPODCAST_READ_SUB_DIRECTORY, matching the
			// two values onVirtualPodReadSubDirClick writes.
			boolean isRead = podSource.getMediaType() == FeedType.VIRTUALPODCAST_READ_SUB_DIRECTORY;
			sw.setChecked(isRead);
		}
		// YouTube sources lose the download, media type, speed and filter rows.
		if (isYoutubeChannel) {
			View view = findViewInLayout(R.id.autodownload);
			if (view != null)
				view.setVisibility(View.GONE);
			view = findViewInLayout(R.id.keepdownload);
			if (view != null)
				view.setVisibility(View.GONE);
			view = findViewInLayout(R.id.mediatype);
			if (view != null)
				view.setVisibility(View.GONE);
			view = findViewInLayout(R.id.playbackspeed);
			if (view != null)
				view.setVisibility(View.GONE);
			view = findViewInLayout(R.id.playbackspeed_layout);
			if (view != null)
				view.setVisibility(View.GONE);
			view = findViewInLayout(R.id.autodownload_filter);
			if (view != null)
				view.setVisibility(View.GONE);
		}
		// On API 23 and later the variable-speed toggle row is hidden for every podcast, while the
		// speed seek bar stays, and refreshPlaybackSpeed skips the toggle check on those versions.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			View view = findViewInLayout(R.id.playbackspeed);
			if (view != null)
				view.setVisibility(View.GONE);
		}		
	}
	
	/**
	 * Builds the dialog directly instead of through the builder, so the title, message and buttons
	 * are set on the created AlertDialog.
	 */
	void showConfirmDialog(long... playlistIds) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        AlertDialog dialog = alert.create();
        dialog.setTitle(R.string.add_podcast_to_playlist);
        dialog.setMessage(getString(R.string.add_all_episodes_of_this_podcast_to_the_selected_playlist));
        // The confirm listener is handed the playlist ids passed in, so the choice made before
        // this dialog reaches the action.
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok),
                new AddEpisodesToPlaylistListener(this, playlistIds));
	    dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel),
	           new NoOpDialogListener2(this));
        dialog.show();
	}	
	
	/**
	 * Each refresh reads its own value and null-checks its own view, so the order only matters for
	 * which label appears first.
	 */
	private void refreshAll() {
		refreshTitle();
		refreshDescription();
		refreshAutoDownload();
		refreshKeepDownloadLimit();
		refreshFeedUpdate();
		refreshDisplay();
		refreshSort();
		refreshPlaylists();
		refreshArtwork();
		refreshAuthentication();
		refreshMediaType();
		refreshTags();
		refreshEpisodeCount();
		refreshWebsite();
		refreshEpisodeArtwork();
		refreshVariablePlaybackSpeed();
		refreshPlaybackSpeed();
		refreshNewEpisodeNotification();
		refreshFilter();
		refreshPodUniqueCriteria();
	}

	/**
	 * The flag and event go out even when the write threw, so a failed save is still announced as
	 * a title change.
	 */
	final void saveTitle(String title) {
		try {
			podSource.setTitle(title);
			DatabaseManager.INSTANCE.podDb.setTitle(podcastId, title);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Stays true for later pause and destroy events as well.
		titleChanged = true;
		EventBus.getDefault().post(new PodcastSettings(podSource, false, false, titleChanged));
	}
	
	/**
	 * Runs after onCreateView, so podSource has already been loaded by getLayoutId and the views
	 * exist.
	 */
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
		// No podcast could be read, so the screen closes before anything dereferences podSource.
		if(podSource == null) {
			getActivity().finish();
			return;
		}
		// The display name, not the title, is the key passed to every database call in this
		// fragment.
		podcastId = podSource.getDisplayName();
		description = podSource.getWebsite();
		getActivity().setTitle(podSource.getTitle());
		sortChanged = false;
		// Resets the app-wide settings-changed flag at the start of the screen.
		AppSettings.setSettingsChanged(false, getActivity().getApplicationContext());
		refreshAll();
		// Treated as YouTube when either the stored media type says so or the id itself is a
		// YouTube URL.
		updateViewVisibility(podSource.getMediaType() == FeedType.YOUTUBE || Podcast.isYoutubeUrl(this.podcastId));
		EventBus.getDefault().register(this);
		// The listener is attached after refreshAll has set the initial progress, and
		// onSpeedChanged also ignores non-user changes, so loading the stored speed never writes
		// it back.
		if (this.playbackSpeedSeekbar != null) {
			playbackSpeedSeekbar.setOnSeekBarChangeListener(new SeekBarProgressListener(this));
		}
    }

	/**
	 * getLayoutId runs here and also loads podSource, and the inflated root is handed to the
	 * generated view binder.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View root = inflater.inflate(getLayoutId(), container, false);
		ButterKnife.bind(this, root);
		return root;
	}

	/**
	 * Shows the stored skip time in seconds followed by the R.string.Sec text, for example 30 then
	 * that text.
	 */
	final void refreshEpisodeCount() {
		int episodeCount = DatabaseManager.INSTANCE.podDb.getSkipTime(podcastId);
		TextView tv = (TextView) findViewInLayout(R.id.episodecount);
		if (tv == null)
			return;
		tv.setText(episodeCount+getString(R.string.Sec));
	}

	private void refreshWebsite() {
		TextView tv = (TextView) findViewInLayout(R.id.website);
		if (tv == null)
			return;
		try {
			// An exception here, such as from a missing URL, is logged and the label keeps its
			// previous text.
			tv.setText(podSource.getUrl().replace("[@ipp]", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void refreshTitle() {
		TextView tv = (TextView) findViewInLayout(R.id.title_text);
		if (tv == null)
			return;
		tv.setText(podSource.getTitle());
	}

	final void refreshDescription() {
		TextView tv = (TextView) findViewInLayout(R.id.description);
		if (tv == null)
			return;
		tv.setText(description);
	}

	final void refreshArtwork() {
		TextView tv = (TextView) findViewInLayout(R.id.artwork_text);
		if (tv == null)
			return;
		tv.setText(podSource.getTitleOrSubtitle());
	}

	/**
	 * Tags are stored in podSource.getSummary() as a string of '#'-separated names, and this turns
	 * them into a readable list.
	 */
	final void refreshTags() {
		TextView tv = (TextView) findViewInLayout(R.id.tags);
		if (tv == null)
			return;
		tv.setText(description);
		String tags = podSource.getSummary();
		if (tags == null || tags.length() == 0) {
			tv.setText("");
		} else {
			// For example "#news#tech" becomes " | news | tech", and the next step trims the
			// leading separator to give "news | tech".
			tags = tags.replaceAll("#", " | ");
			if (tags.startsWith(" | ")) {
				tags = tags.substring(3);
			}
			tv.setText(tags);
		}		
	}

	/**
	 * The artwork URL is stored on podSource through both setSubtitle and setCustomTitle and
	 * persisted with setImageAndLogo, and getTitleOrSubtitle is what the artwork views read back.
	 */
	final void saveArtwork(String html) {
		try {
			podSource.setSubtitle(html);
			podSource.setCustomTitle(html);
			DatabaseManager.INSTANCE.podDb.setImageAndLogo(podcastId, html);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Set even if the save threw, so the artwork flag in this and later events may be true
		// without a stored change.
		artworkChanged = true;
		EventBus.getDefault().post(new PodcastSettings(podSource, artworkChanged, false, false));
	}

	/**
	 * The enum's getValue() picks the entry in the on/off choices, the same index the
	 * auto-download dialog preselects.
	 */
	private void refreshAutoDownload() {
		AutoPlayMode lsm = DatabaseManager.INSTANCE.podDb.getAutoDownloadSetting(podcastId);
		setArrayText(R.id.autodownload_text, getResources().getStringArray(R.array.on_off_choices),
				lsm.getValue());
	}

	private void refreshEpisodeArtwork() {
		AutoDownloadMode mode = DatabaseManager.INSTANCE.podDb.getEpisodeArtwork(podcastId);
		setArrayText(R.id.episodeArtwork_text, getResources().getStringArray(R.array.on_off_choices),
				mode.getValue());
	}

	
	/**
	 * Zero is the stored value meaning no per-podcast limit, shown as the default text; any other
	 * value is formatted into the limit message, for example 5.
	 */
	final void refreshKeepDownloadLimit() {
		int keepDownloadLimit = DatabaseManager.INSTANCE.podDb.getKeepDownloadLimit(podcastId);
		TextView tv = (TextView) findViewInLayout(R.id.keepdownload_text);
		if (tv == null)
			return;
		if (keepDownloadLimit == 0) {
			tv.setText(R.string.default_);
		}
		else {
			String text = String.format(getString(R.string.podcast_keep_downloads_at_most_d_files), keepDownloadLimit);
			tv.setText(text);	
		}
	}

	private void refreshFeedUpdate() {
		UpdateInterval updateVal = DatabaseManager.INSTANCE.podDb.getFeedUpdateTimer(podcastId);
		setArrayText(R.id.checkupdate_text, getResources().getStringArray(R.array.check_update_choices),
				updateVal.getIndex());
	}
	
	private void refreshDisplay() {
		DisplayLimit limit = DatabaseManager.INSTANCE.podDb.getFeedDisplayNumber(podcastId);
		setArrayText(R.id.display_text, getResources().getStringArray(R.array.show_choices),
				limit.getCode());
	}	
	
	/**
	 * Podcasts for which isPodcastOrIpp is true combine two stored values, the order key and the
	 * direction, into one label; other podcasts show only the direction.
	 */
	final void refreshSort() {
		SortOrder order = DatabaseManager.INSTANCE.podDb.getEpisodeSort(podcastId);
		// This matches onSortClick, which opens the two-level sort dialog for the same podcasts.
		if (podSource.isPodcastOrIpp()) {
			String[] sortItems = getResources().getStringArray(R.array.sort_choices);		
			EpisodeOrder eo = DatabaseManager.INSTANCE.podDb.getAutoDownloadOption(podcastId);
			TextView tv = (TextView) findViewInLayout(R.id.sort_text);
			if (tv == null)
				return;
			// The order key's value indexes sort_choices, and an out-of-range value falls back to
			// entry 0, as in setArrayText.
			int index = eo.getValue();
			String sortByItem = "";
			if (sortItems != null) {
				if(index < 0 || index >= sortItems.length) {
					sortByItem = sortItems[0];
				} else {
					sortByItem = sortItems[index];
				}
			}
			String text = sortByItem+" : ";
			index = order.getValue();
			String[] subItems = null;
			// The direction names depend on the key: publication-date order uses the pubdate
			// names, and any other key uses the file-name names, so the label might read "<key> :
			// <direction>".
			if (eo == EpisodeOrder.BY_PUB_DATE) {
				subItems = getResources().getStringArray(R.array.sort_choices_pubdate);
			} else {
				subItems = getResources().getStringArray(R.array.sort_choices_filename);
			}
			if (subItems == null) {			
			} else {
				String sub = "";
				if(index < 0 || index >= subItems.length) {
					sub = subItems[0];
				} else {
					sub = subItems[index];
				}
				text = text + sub;
			}			
			tv.setText(text);
		} else {
			// Other podcasts use only the publication-date direction names, indexed by the stored
			// sort order.
			setArrayText(R.id.sort_text, getResources().getStringArray(R.array.sort_choices_pubdate), order.getValue());
		}
	}
	
	/**
	 * Maps each playlist id from AppSettings.getTagList() to its name, then lists the names of the
	 * podcast's default playlists in their stored order.
	 */
	final void refreshPlaylists() {
		ArrayList<Playlist> playlists = new ArrayList<Playlist>(AppSettings.getTagList());
		HashMap<Long, String> map = new HashMap<Long, String>();
		for( Playlist playlist : playlists) {
			map.put(playlist.getId(), playlist.getName());
		}					
		StringBuilder playlistTxt = new StringBuilder();
		// The separator goes only between names, so ids {3, 7} give "name3 | name7", and a single
		// id gives just its name.
		long[] ids = DatabaseManager.INSTANCE.podDb.getDefaultPlaylists(podcastId);
		int i = 1;
		for(long id : ids) {
			playlistTxt.append(map.get(id));
			if (i < ids.length)
				playlistTxt.append(" | ");
			i++;
		}
		TextView tv = (TextView) findViewInLayout(R.id.playlist_text);
		if (tv == null)
			return;
		tv.setText(playlistTxt.toString());
	}
    
    /**
     * Reads the authentication type from podSource rather than from the database, so it reflects
     * the in-memory podcast.
     */
    final void refreshAuthentication() {
		final int index = podSource.getAuthentication().getAuthenticationType().getValue();
		setArrayText(R.id.authe_status, getResources().getStringArray(R.array.authentication_choices), index);
    }
    
	private void refreshMediaType() {
		MediaType mt  = DatabaseManager.INSTANCE.podDb.getMediaType(podcastId);
		setArrayText(R.id.mediatype_text, getResources().getStringArray(R.array.choose_media_type),
				mt.getValue());
	}
	
	private void refreshVariablePlaybackSpeed() {
		ToggleSetting ts = DatabaseManager.INSTANCE.podDb.getVariablePlaybackSpeed(podcastId);
		setArrayText(R.id.playbackspeed_text, getResources().getStringArray(R.array.on_off_choices),
				ts.getValue());
	}
	
	/**
	 * Shows the stored per-podcast speed on the seek bar and label; nothing happens when the
	 * layout has no seek bar.
	 */
	private void refreshPlaybackSpeed() {
		if (playbackSpeedSeekbar != null) {
			float volume = DatabaseManager.INSTANCE.podDb.getPlaybackSpeed(podcastId);
			// Values under 0.1 are taken as unset and replaced by the app default speed.
			if (volume < 0.1f) {
				volume = AppSettings.getDefaultPlaybackSpeed();
			}
			// Below API 23 the seek bar works only when the toggle is ON, or is SYSTEM_DEFAULT
			// with the global variable speed enabled; otherwise it is disabled and shows 1.0.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
				ToggleSetting ts = DatabaseManager.INSTANCE.podDb.getVariablePlaybackSpeed(podcastId);
				boolean enable = ts == ToggleSetting.ON
						|| (ts == ToggleSetting.SYSTEM_DEFAULT && AppSettings.isVariablePlaybackSpeedEnabled() );
				if (!enable)
					volume = 1.0f;
				playbackSpeedSeekbar.setEnabled(enable);
			}
			// Speed maps to progress as speed*10-5, so 0.5 gives 0, 1.0 gives 5 and 1.5 gives 10;
			// onSpeedChanged applies the inverse.
			playbackSpeedSeekbar.setProgress((int) Math.round(volume * 10.0 - 5.0));
			playbackSpeedText.setText(String.format("%.1fx", volume));
		}
	}
	
	private void refreshNewEpisodeNotification() {
		LockScreenMode lsm = DatabaseManager.INSTANCE.podDb.getNewEpisodeNotification(podcastId);
		setArrayText(R.id.new_episode_notification_text, getResources().getStringArray(R.array.on_off_choices),
				lsm.getValue());
	}	
	
	/**
	 * Describes the title filter as a prefix chosen by the filter's action and logic, followed by
	 * the joined keywords.
	 */
	private void refreshFilter() {
		TextView tv = (TextView) findViewInLayout(R.id.filter_status);
		if (tv == null)
			return;
		TitleFilter filter = podSource.getTitleFilter();
		String words = null;
		if (filter != null) {
			words = filter.joinKeywords();
		}
		String text;
		// A missing filter and an empty keyword list both show the "none" text.
		if (words == null || words.isEmpty()) {
			text = getString(R.string.none);
		} else {
			// Any action other than IncludeKeywords is worded as removal, and any logic other than
			// MatchAll as "any keyword".
			if (filter.getAction() == FilterAction.IncludeKeywords) {
				if (filter.getLogic() == FilterLogic.MatchAll) {
					text = getString(R.string.keep_all_keywords_in_the_titles)+ words;
				} else {
					text = getString(R.string.keep_any_keywords_in_the_titles)+ words;
				}
			} else {
				if (filter.getLogic() == FilterLogic.MatchAll) {
					text = getString(R.string.remove_all_keywords_in_the_titles)+ words;
				} else {
					text = getString(R.string.remove_any_keywords_in_the_titles)+ words;
				}
			}
		}
		tv.setText(text);
	}

	private void refreshPodUniqueCriteria() {
		EpisodeKeySource episodeKeySrc = DatabaseManager.INSTANCE.podDb.getPodUniqueCriteria(podcastId);
		setArrayText(R.id.pod_unique_criteria_text, getResources().getStringArray(R.array.pod_unique_criteria_choices),
				episodeKeySrc.getValue());
	}

	/**
	 * Stores and applies a speed picked on the seek bar, using the inverse of
	 * refreshPlaybackSpeed's mapping.
	 */
	public void onSpeedChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress set by code, such as in refreshPlaybackSpeed, is ignored, and so is everything
		// before onActivityCreated has set podcastId.
		if (this.podcastId == null || !fromUser)
			return;
		// For example progress 10 gives (10+5)/10 = 1.5 and progress 0 gives 0.5.
		float volume = (float) ((progress + 5) / 10.0);
		DatabaseManager.INSTANCE.podDb.setPlaybackSpeed(this.podcastId, volume);
		playbackSpeedText.setText(String.format("%.1fx", volume));
		EventBus.getDefault().postSticky(new PlaybackProgress(this.podcastId, volume, false));
		PlaybackController2 pc = PlaybackController2.getInstance();
		// The live player speed changes only while it is playing an episode of this podcast.
		if (pc.getCurrentEpisode() != null && this.podcastId.equals(pc.getCurrentEpisode().getPodUUID())) {
			pc.setPlaybackSpeed(volume);
		}
	}

	//**************** UI Controls 

	@OnClick(R.id.readSubDir_layout)
	public void onVirtualPodReadSubDirClick() {
		// The row is the click target, so the switch is flipped here and the new state decides
		// between VIRTUALPODCAST and VIRTUALPODCAST_READ_SUB_DIRECTORY, keyed by
		// podSource.getDisplayName(), which is the same value as podcastId.
		SwitchCompat sw = (SwitchCompat) findViewInLayout(R.id.readSubDir);
		if (sw != null) {
			boolean isRead = !sw.isChecked();
			sw.setChecked(isRead);
			FeedType type = FeedType.VIRTUALPODCAST;
			if (isRead)
				type = FeedType.VIRTUALPODCAST_READ_SUB_DIRECTORY;
			DatabaseManager.INSTANCE.podDb.setPodSourceType(podSource.getDisplayName(), type);
		}
	}

	/**
	 * Read-only view of the description with clickable links and the podcast artwork, separate
	 * from the description editor.
	 */
	@OnClick(R.id.description_label)
	public void onDescriptionClick() {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View layout = inflater.inflate(R.layout.description_layout, null);
		// A failure while filling the layout is only logged, so the dialog still opens with
		// whatever was set.
		try {
			TextView tv = (TextView) layout.findViewById(R.id.dialog_description);
			tv.setMovementMethod(LinkMovementMethod.getInstance());
			tv.setText(description);
			String artwork = podSource.getTitleOrSubtitle();
			ImageView imageView = (ImageView) layout.findViewById(R.id.icon);
			// With no artwork URL a built-in drawable is shown; otherwise the image loader fetches
			// the URL with a thumbnail placeholder.
			if (artwork == null) {
				imageView.setImageResource(R.drawable.stat_notify_musicplayer);
			} else {
				ImageLoaderBuilder.create(getActivity())
						.setPlaceholder(ArtworkSize.GridThumbnailArtwork.getResId()).setUrl(artwork).build()
						.load(imageView);
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(layout);
		builder.setTitle(R.string.description);
		builder.setPositiveButton(getResources().getString(R.string.dismiss),
				new DismissClickListener5(this));
		builder.show();
	}

	/**
	 * Stops event delivery, then leaves a final summary of all three change flags.
	 */
	@Override
    public void onDestroy() {
	    super.onDestroy();
	    EventBus.getDefault().unregister(this);
	    // Sticky, so a screen that subscribes after this fragment is gone still receives the final
	    // flags.
	    EventBus.getDefault().postSticky(new PodcastSettings(podSource, artworkChanged, sortChanged, titleChanged));
    }

	/**
	 * A non-sticky summary is sent on every pause, so subscribers already registered learn about
	 * changes before the fragment is destroyed.
	 */
	@Override
	public void onPause() {
		super.onPause();
		EventBus.getDefault().post(new PodcastSettings(podSource, artworkChanged, sortChanged, titleChanged));
	}

	/**
	 * The limit dialog opens with the stored value, zero meaning default as in
	 * refreshKeepDownloadLimit.
	 */
	@OnClick(R.id.keepdownload)
	public void onKeepDownloadLimitClick() {
		int keepDownload = DatabaseManager.INSTANCE.podDb.getKeepDownloadLimit(podcastId);
		FragmentManager fm = getActivity().getSupportFragmentManager();
		KeepDownloadLimitDialog keepDownloadFragment = new KeepDownloadLimitDialog();
		keepDownloadFragment.setLimit(keepDownload);
		keepDownloadFragment.setListener(new OptionSelectionListener(this));
		keepDownloadFragment.show(fm, "keep_download_fragment_dlg");
	}

	/**
	 * The preselected row comes from getIndex(), the same position refreshFeedUpdate uses and
	 * UpdateInterval.fromIndex turns back into a value.
	 */
	@OnClick(R.id.checkupdate)
	public void onCheckFeedUpdateClick() {
		String[] itemArray = getResources().getStringArray(R.array.check_update_choices);
		showChoiceDialog(R.string.refresh_feed_every, new ArrayAdapter<>(getActivity(),
				android.R.layout.select_dialog_singlechoice,
				android.R.id.text1, itemArray), DatabaseManager.INSTANCE.podDb.getFeedUpdateTimer(podcastId).getIndex(), SettingType.CheckFeedUpdate);
	}

	/**
	 * Opens a number picker seeded with the stored skip time in seconds.
	 */
	@OnClick(R.id.skip_beginning)
	public void onSkipBeginningTimeClick() {
		// podcastId is only set in onActivityCreated, so a click before then does nothing.
		if (this.podcastId == null) return;
		int seconds = DatabaseManager.INSTANCE.podDb.getSkipTime(podcastId);
		FragmentManager fm = getActivity().getSupportFragmentManager();
		ValuePickerDialog pickerFragment = new ValuePickerDialog();
		pickerFragment.setDialogTitle(getString(R.string.skip_time));
		pickerFragment.setValue(seconds);
		pickerFragment.setMessage(getString(R.string.Sec));
		pickerFragment.setListener(new ChoiceSelectionListener(this));
		pickerFragment.show(fm, "fragment_dlg");
	}

	/**
	 * Podcasts for which isPodcastOrIpp is true choose both a key and a direction; others get a
	 * flat list of directions.
	 */
	@OnClick(R.id.sort)
	public void onSortClick() {
		if (podSource.isPodcastOrIpp()) {
			showSortDialog();
		} else {
			showSortOptions();
		}
	}

	/**
	 * As in every single-choice handler below, the dialog reuses the string array of the matching
	 * refresh method, so row positions line up with the enum codes applySetting converts back.
	 */
	@OnClick(R.id.display)
	public void onDisplayClick() {
		String[] itemArray = getResources().getStringArray(R.array.show_choices);
		showChoiceDialog(R.string.display_limit, new ArrayAdapter<>(getActivity(),
				android.R.layout.select_dialog_singlechoice,
				android.R.id.text1, itemArray), DatabaseManager.INSTANCE.podDb.getFeedDisplayNumber(podcastId).getCode(), SettingType.Display);
	}

	@OnClick(R.id.autodownload)
	public void onAutoDownloadClick() {
		String[] itemArray = getResources().getStringArray(R.array.on_off_choices);
		showChoiceDialog(R.string.auto_download, new ArrayAdapter<>(getActivity(),
				android.R.layout.select_dialog_singlechoice,
				android.R.id.text1, itemArray), DatabaseManager.INSTANCE.podDb.getAutoDownloadSetting(podcastId).getValue(), SettingType.AutoDownload);
	}

	@OnClick(R.id.episodeArtwork)
	public void onEpisodeArtworkClick() {
		String[] itemArray = getResources().getStringArray(R.array.on_off_choices);
		showChoiceDialog(R.string.episode_artwork, new ArrayAdapter<>(getActivity(),
						android.R.layout.select_dialog_singlechoice,
						android.R.id.text1, itemArray),
				DatabaseManager.INSTANCE.podDb.getEpisodeArtwork(podcastId).getValue(), SettingType.EpisodeArtwork);
	}

	@OnClick(R.id.playbackspeed)
	public void onVariablePlaybackSpeedClick() {
		String[] itemArray = getResources().getStringArray(R.array.on_off_choices);
		showChoiceDialog(R.string.playback_speed, new ArrayAdapter<>(getActivity(),
				android.R.layout.select_dialog_singlechoice,
				android.R.id.text1, itemArray), DatabaseManager.INSTANCE.podDb.getVariablePlaybackSpeed(podcastId).getValue(), SettingType.VariablePlaybackSpeed);
	}

	@OnClick(R.id.new_episode_notification)
	public void onNewEpisodeNotificationClick() {
		String[] itemArray = getResources().getStringArray(R.array.on_off_choices);
		showChoiceDialog(R.string.new_episode_notification, new ArrayAdapter<>(getActivity(),
				android.R.layout.select_dialog_singlechoice,
				android.R.id.text1, itemArray), DatabaseManager.INSTANCE.podDb.getNewEpisodeNotification(podcastId).getValue(), SettingType.NewEpisodeNotification);
	}

	/**
	 * The podcast is passed as the "podSource" extra, the same key this fragment reads from its
	 * own arguments.
	 */
	@OnClick(R.id.autodownload_filter)
	public void onAutoDownloadFilterClick() {
		Intent downloadFilterIntent = new Intent(getActivity(), DownloadFilterInputActivity.class);
		downloadFilterIntent.putExtra("podSource", podSource);
		startActivity(downloadFilterIntent);
	}

	@OnClick(R.id.mediatype)
	public void onMediaTypeClick() {
		String[] itemArray = getResources().getStringArray(R.array.choose_media_type);
		showChoiceDialog(R.string.set_media_type, new ArrayAdapter<> (getActivity(),
				android.R.layout.select_dialog_singlechoice,
				android.R.id.text1, itemArray), DatabaseManager.INSTANCE.podDb.getMediaType(podcastId).getValue(), SettingType.MediaType);
	}

	@OnClick(R.id.pod_unique_criteria)
	public void onPodUniqueCriteriaClick() {
		String[] itemArray = getResources().getStringArray(R.array.pod_unique_criteria_choices);
		showChoiceDialog(R.string.pod_unique_criteria, new ArrayAdapter<> (getActivity(),
				android.R.layout.select_dialog_singlechoice,
				android.R.id.text1, itemArray), DatabaseManager.INSTANCE.podDb.getPodUniqueCriteria(podcastId).getValue(), SettingType.PodUniqueCriteria);
	}

	@OnClick(R.id.playlist)
	public void onAddToPlaylistClick() {
		// selected starts as the podcast's current playlist ids. The check listener edits it, and
		// the OK listener receives the same list. Check marks follow the order of
		// AppSettings.getTagList().
		ArrayList<Playlist> playlists = new ArrayList<Playlist>(AppSettings.getTagList());
		List<Long> selected = new ArrayList<>();
		long[] ids = DatabaseManager.INSTANCE.podDb.getDefaultPlaylists(podcastId);
		for(long id : ids) {
			selected.add(id);
		}
		int length = playlists.size();
		String[] items = new String[length];
		boolean[] itemsSelected = new boolean[length];
		int i = 0;
		for(Playlist playlist : playlists) {
			items[i] = playlist.getName();
			itemsSelected[i] = selected.contains(playlist.getId());
				i++;
		}
	    AlertDialog dialog = new AlertDialog.Builder(this.getActivity())
	    .setTitle(R.string.add_podcast_to_playlist)
	    .setMultiChoiceItems(items, itemsSelected, new EpisodeCheckedListener(this, selected, playlists))
	    .setPositiveButton(R.string.ok, new SaveIdsListener(this, selected))
	    .create();
	    dialog.show();			
	}

	@OnClick(R.id.authentication_title)
	public void onSetAuthenticationClick() {
		FragmentManager fm = getActivity().getSupportFragmentManager();
		SourceDialog dlg = new SourceDialog();
		dlg.setSource(this.podSource.getAuthentication());
		dlg.setListener(new PodcastSelectionListener(this));
		dlg.show(fm, "fragment_authentication_dlg");
	}

	/**
	 * Offers every tag known to the database, checking those already present in the podcast's
	 * '#'-separated summary.
	 */
	@OnClick(R.id.tags_label)
	public void onTaggingClick() {
		List<String> tags = DatabaseManager.INSTANCE.podDb.getAllTags();
		List<String> selected = new ArrayList<>();
		String tagstr = podSource.getSummary();
		if (tagstr != null && tagstr.length() != 0) {
			// A leading '#' yields an empty first piece, for example "#news#tech" splits into "",
			// "news", "tech", so empty pieces are skipped.
			String[] arr = tagstr.split("#");
    		if (arr != null) {
    			for(String t : arr) {
    				if (t.isEmpty())
    					continue;
    				selected.add(t);
    			}
    		}
		}
		int length = tags.size();
		String[] items = new String[length];
		boolean[] itemsSelected = new boolean[length];
		int i = 0;
		for(String t : tags) {
			items[i] = t;
			// Tags in the summary that getAllTags does not return get no row but stay in selected,
			// which the save listener receives.
			itemsSelected[i] = selected.contains(t);
			i++;
		}
	    AlertDialog dialog = new AlertDialog.Builder(getActivity())
	    .setTitle(R.string.update_tags)
	    .setMultiChoiceItems(items, itemsSelected,
	    	    new MultiChoiceStringListener(this, selected, items))
	    .setPositiveButton(R.string.ok, new TagsSaveListener(this, selected))
	    .create();
	    dialog.show();			
	}

	/**
	 * Edits the artwork URL read from getTitleOrSubtitle, the same value saveArtwork writes.
	 */
	@OnClick({R.id.artwork_label, R.id.artwork})
	public void onUpdateArtworkClick() {
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		AlertDialog dialog = alert.create();
		dialog.setTitle(R.string.change_artwork);
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View layout =  inflater.inflate(R.layout.artwork_url_input, null);		
		final EditText ed = (EditText) layout.findViewById(R.id.artwork_url);
		final String artwork = podSource.getTitleOrSubtitle();
		// The current URL is fully selected, so typing replaces it at once.
		if (artwork != null && artwork.length() > 0) {
			ed.setText(artwork);
			ed.setSelection(0, artwork.length());
		}
		ImageView view = (ImageView) layout.findViewById(R.id.reset_artwork);
		view.setOnClickListener(new ClearTextClickListener(this, ed));
		Button view2 = (Button) layout.findViewById(R.id.files_button);
		view2.setOnClickListener(new ChooseFolderClickListener(this, ed));
		dialog.setView(layout);
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok),
				new SaveTextClickListener(this, ed));
	    dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel),
	           new NoOpCancelListener(this));
        dialog.show();		
	}

	/**
	 * Same dialog pattern as the title editor, but starting from the description field.
	 */
	@OnClick(R.id.description_edit)
	public void onUpdateDescriptionClick() {
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		AlertDialog dialog = alert.create();
		dialog.setTitle(R.string.description);
		LayoutInflater inflater = LayoutInflater.from(getActivity());;
		View layout =  inflater.inflate(R.layout.dlg_input_name_xml, null);
		final EditText ed = (EditText) layout.findViewById(R.id.input_name);
		if (description != null && description.length() > 0) {
			ed.setText(description);
			ed.setSelection(0, description.length());
		}
		dialog.setView(layout);
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok),
				new SaveNameClickListener(this, ed));
	    dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel),
	           new NoOpNeutralListener(this));
        dialog.show();		
	}

	/**
	 * The title is fully selected on open so it can be overwritten directly.
	 */
	@OnClick({R.id.name_label, R.id.name})
	public void onUpdateTitleClick() {
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		AlertDialog dialog = alert.create();
		dialog.setTitle(R.string.title_);
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View layout =  inflater.inflate(R.layout.dlg_input_name_xml, null);		
		final EditText ed = (EditText) layout.findViewById(R.id.input_name);
		String title = podSource.getTitle();
		if (title != null && title.length() > 0) {
			ed.setText(title);
			ed.setSelection(0, title.length());
		} 
		dialog.setView(layout);
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok),
				new SaveInputClickListener(this, ed));
	    dialog.setButton(AlertDialog.BUTTON_NEGATIVE,  getString(R.string.cancel),
	           new NoOpDismissListener(this));
        dialog.show();		
	}
	/** 
	 * Shows the single choice list of sort orders.
	 */
	private void showSortOptions() {
		// Preselects the stored SortOrder value, which applySetting turns back with
		// SortOrder.fromValue.
		String[] itemArray = getResources().getStringArray(R.array.sort_choices_pubdate);
		ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
				android.R.layout.select_dialog_singlechoice,
				android.R.id.text1, itemArray);		
		showChoiceDialog(R.string.sort, adapter,
				DatabaseManager.INSTANCE.podDb.getEpisodeSort(podcastId).getValue(), SettingType.Sort);
	}
	
	/**
	 * Two radio pairs: radio0 and radio1 choose the order key, and radio2 and radio3 the
	 * direction, with direction labels that depend on the key.
	 */
	private void showSortDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(R.string.sort_episodes);        
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.podcast_settings_sort, null);        
        alert.setView(layout);        
        EpisodeOrder episodeOrder = DatabaseManager.INSTANCE.podDb.getAutoDownloadOption(podcastId);       
        RadioGroup radioGroup = (RadioGroup) layout.findViewById(R.id.radioGroup1);
        RadioButton rBtnByPublishedDate = (RadioButton) layout.findViewById(R.id.radio0);
        RadioButton rBtnByFileName = (RadioButton) layout.findViewById(R.id.radio1);
        RadioButton rBtnNewestOldest = (RadioButton) layout.findViewById(R.id.radio2);
        RadioButton rBtnOldestNewest = (RadioButton) layout.findViewById(R.id.radio3);
        boolean checked = (episodeOrder == EpisodeOrder.BY_PUB_DATE);
        rBtnByPublishedDate.setChecked(checked);
        checked = (episodeOrder == EpisodeOrder.BY_FILE_NAME);      
        rBtnByFileName.setChecked(checked);
        // Labels follow the stored key; if neither key matches, the layout's own labels stay.
        if (rBtnByPublishedDate.isChecked()) {
        	rBtnNewestOldest.setText(R.string.bigger_or_higher_first);
        	rBtnOldestNewest.setText(R.string.smaller_or_lower_first);
        } else if (rBtnByFileName.isChecked()) {
        	rBtnNewestOldest.setText(R.string.Alphabet_A_TO_Z);
        	rBtnOldestNewest.setText(R.string.Alphabet_Z_TO_A);
        }
        // The change listener gets the two direction buttons so it can relabel them when the key
        // changes.
        radioGroup.setOnCheckedChangeListener(new SortRadioCheckedListener(this, rBtnNewestOldest, rBtnOldestNewest));
        SortOrder sortOrder = DatabaseManager.INSTANCE.podDb.getEpisodeSort(podcastId);
        checked = (sortOrder == SortOrder.NEWEST_FIRST);
        rBtnNewestOldest.setChecked(checked);
        checked = (sortOrder == SortOrder.OLDEST_FIRST);
        rBtnOldestNewest.setChecked(checked);
        // The save listener receives the key and direction buttons and the order stored when the
        // dialog opened.
        alert.setPositiveButton(R.string.ok, new SortOptionsSaveListener(this, rBtnByPublishedDate, rBtnNewestOldest, episodeOrder))
	     .setNegativeButton(R.string.cancel, new NoOpPositiveListener(this));
        alert.show();
	}

	
    /**
     * Delivered on the main thread, so the label can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ItemHolder event) {
    	// A new podcast replaces podSource, but only the filter label is redrawn, while podcastId
    	// and the other labels are left as they were.
    	if (event == null)
			return;
		Podcast pod = event.getPodcast();
		this.podSource = pod;
		refreshFilter();
    }
  
}
