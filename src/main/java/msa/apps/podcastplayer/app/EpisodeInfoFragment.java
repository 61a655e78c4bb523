/*
 * Shows one episode's details and acts on them. onCreateView inflates the layout and binds the
 * views. onActivityCreated registers with the EventBus, builds the toolbar menu and fills the
 * views through refreshViews; onDestroy unregisters. Menu items and button clicks route to helpers
 * that mostly start tasks or threads, each given this fragment, and snackbar helpers report
 * results. Main-thread EventBus events that carry the shown episode's id update download progress,
 * play progress, the title and the play/pause icon. setEpisode and setPodcast should be called
 * before the view is built.
 */
package msa.apps.podcastplayer.app;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.File;
import java.util.Collection;

import msa.app.downloader.DownloadInfo;
import msa.app.downloader.event.DownloadItemEvent;
import msa.apps.podcastplayer.app.dialog.FileBrowserDialog;
import msa.apps.podcastplayer.app.dialog.RenameDialog;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.ShareBuilder;
import msa.apps.podcastplayer.changelog.SnackbarHelper;
import msa.apps.podcastplayer.changelog.ThemeColor;
import msa.apps.podcastplayer.changelog.MessageType;
import msa.apps.podcastplayer.changelog.ViewType;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.download.DownloadListManager;
import msa.apps.podcastplayer.f.EpisodeChangedEvent;
import msa.apps.podcastplayer.f.EpisodeRemovedEvent;
import msa.apps.podcastplayer.f.StringPair;
import msa.apps.podcastplayer.feed.MediaType;
import msa.apps.podcastplayer.model.Podcast;
import msa.apps.podcastplayer.model2.DeleteScope;
import msa.apps.podcastplayer.model2.Episode;
import msa.apps.podcastplayer.model2.MediaItem;
import msa.apps.podcastplayer.model2.PodcastItem;
import msa.apps.podcastplayer.playlist.PlaylistManager;
import msa.apps.podcastplayer.player.PlaybackController2;
import msa.apps.podcastplayer.player.events.MediaItemInfo;
import msa.apps.podcastplayer.player.events.PlaybackSnapshot;
import msa.apps.podcastplayer.player.types.PlaybackState;
import msa.apps.podcastplayer.player.types.StopReason;
import msa.apps.podcastplayer.ui.ProgressPieView;
import msa.apps.podcastplayer.ui.actiontoolbar.ActionToolbar;
import msa.apps.podcastplayer.ui.htmltextview.HtmlLoadMode;
import msa.apps.podcastplayer.ui.htmltextview.HtmlTextView;
import msa.apps.podcastplayer.utility.StringUtil;
import msa.apps.podcastplayer.utility.ThemeColors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Keeps the shown episode in episode and its podcast in podcast. Each of the three section headers
 * uses its view tag to remember whether the section below it is open.
 */
public class EpisodeInfoFragment extends Fragment {
    /**
     * Tag value that marks a section as expanded. Any other tag, including the empty string set on
     * collapse, counts as collapsed.
     */
    private static final String OPEN = "open";

    @Bind(R.id.sliding_tabs)
    ActionToolbar actionToolbar;
    @Bind(R.id.play_progress)
    ProgressPieView playProgressPieView;
    @Bind(R.id.play_progress_text)
    TextView playProgressText;
    @Bind(R.id.download_progress)
    ProgressPieView downloadProgressPieView;
    @Bind(R.id.download_progress_text)
    TextView downloadProgressText;
    @Bind(R.id.episode_play)
    FloatingActionButton btnPlayAction;
    @Bind(R.id.txtDescription)
    HtmlTextView descriptionView;
    @Bind(R.id.txtComments)
    HtmlTextView commentsView;
    @Bind(R.id.txtUserNote)
    HtmlTextView notesView;
    @Bind(R.id.txtDescriptionTitle)
    TextView descriptionSectionView;
    @Bind(R.id.txtCommentsTitle)
    TextView commentsViewSectionView;
    @Bind(R.id.txtUserNoteTitle)
    TextView notesViewSectionView;
    @Bind(R.id.episode_title)
    TextView episodeTitleView;
    @Bind(R.id.podcast_title)
    TextView podcastTitleView;
    @Bind(R.id.publishing_date)
    TextView publishingDateView;
    @Bind(R.id.episode_duration)
    TextView durationView;
    @Bind(R.id.playedButton)
    Button btnPlayedUnplayed;
    @Bind(R.id.downloadButton)
    Button btnDownload;
    /**
     * These menu items are looked up in setupMenu, so they stay null until setupToolbar has run.
     * Methods that touch them depend on that having happened first.
     */
    MenuItem favoriteMenuItem;
    MenuItem queueMenuItem;
    private MenuItem downloadMenuItem;
    private MenuItem playedMenuItem;
    private Podcast podcast;
    /**
     * Set from outside through setEpisode. togglePlayback casts it to PodcastItem before playing.
     */
    MediaItem episode;

    /**
     * progress is a whole percentage, and only values strictly above the played threshold count as
     * played. With a threshold of 90, for example, 95 switches the button to its mark-as-unplayed
     * form, while 90 does not.
     */
    void updatePlayProgress(int progress) {
        if (!isViewReady())
            return;

        playProgressPieView.setProgress(progress);
        playProgressText.setText(progress + "% " + getString(R.string.played));
        boolean played = (progress <= AppSettings.getPlayedThreshold()) ? false: true;
        updatePlayedButton(played);
    }

    /**
     * The items are looked up before the null check, so the fields are set even when no episode is
     * shown.
     */
    private void setupMenu(Menu menu) {
        favoriteMenuItem = menu.findItem(R.id.menu_episode_details_show_playlist);
        queueMenuItem = menu.findItem(R.id.menu_episode_details_play_next);
        playedMenuItem = menu.findItem(R.id.menu_episode_details_mark_seen);
        downloadMenuItem = menu.findItem(R.id.menu_episode_details_download);
        if (episode == null)
            return;

        // Local files and stream-only episodes have no managed download. For them the download
        // menu item and button are hidden; otherwise the stored download progress decides the
        // button's form.
        boolean isInternalEpisode = (episode.isLocalFile() || episode.isStreamOnly())? false : true;
        if (isInternalEpisode) {
            int downloadState = DatabaseManager.INSTANCE.downloadDb.getDownloadProgress(episode.getEpisodeUuid());
            updateDownloadButton(downloadState);
        } else {
            downloadMenuItem.setVisible(false);
            btnDownload.setVisibility(View.GONE);
        }

        // The star turns yellow when playlistDb reports the episode as pending, and white
        // otherwise.
        boolean liked = DatabaseManager.INSTANCE.playlistDb.isPending(episode.getEpisodeUuid());
        if (!liked) {
            favoriteMenuItem.setIcon(R.drawable.ic_star_white_24px);
        } else {
            favoriteMenuItem.setIcon(R.drawable.ic_star_yellow_24px);
        }
    }

    /**
     * A null array returns silently, while an empty array shows a warning. Otherwise
     * ExportEpisodesTask runs with the chosen folder and the ids.
     */
    void exportFiles(File exportPath, String... itemIds) {

        if (itemIds == null)
            return;

        if (itemIds.length == 0) {
            showWarningMessage(getString(R.string.no_files_to_export_));
            return;
        }

        ExportEpisodesTask task = new ExportEpisodesTask(this, exportPath, itemIds);
        task.execute(new Void[0]);
    }

    /**
     * The label "url copy" is only the clip's description; the clip text is the given string.
     */
    private void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("url copy", text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * There are three outcomes. The episodes are removed at once when the settings say to delete
     * without asking. Nothing happens when deletion is set to be skipped or the fragment is
     * detached. Otherwise a dialog asks, and its remember checkbox is passed to both button
     * listeners.
     */
    private void confirmDeleteEpisodes(Collection<String> episodeIds) {
        if (AppSettings.isDeleteWithoutAsking()) {
            removeEpisodes(episodeIds);
        } else {
            if (AppSettings.isDeleteSkipped() || getActivity() == null)
                return;

            LayoutInflater inflater = getActivity().getLayoutInflater();
            View layout = inflater.inflate(R.layout.remember_decision_dialog, null);
            CheckBox rememberCheck = (CheckBox) layout.findViewById(R.id.checkRemember);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(layout);
            builder.setTitle(R.string.are_you_sure_you_want_to_delete_);
            builder.setPositiveButton(getResources().getString(R.string.delete), new DeleteConfirmClickListener(
                    this, episodeIds, rememberCheck))
                    .setNegativeButton(R.string.cancel, new PlaybackPreferenceClickListener(this, rememberCheck));
            builder.create().show();
        }
    }

    /**
     * Playback is started by EpisodeStateTask, which receives this fragment and the episode.
     */
    private void playEpisode(PodcastItem episode) {
        EpisodeStateTask episodeStateTask = new EpisodeStateTask(this, episode);
        episodeStateTask.execute(new Void[0]);
    }

    /**
     * The label names the action, not the state: a played episode offers "mark as unplayed". The
     * leading spaces separate the text from the icon.
     */
    private void updatePlayedButton(boolean played) {
        if (played) {
            btnPlayedUnplayed.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_replay_gray_36px, 0, 0, 0);
            btnPlayedUnplayed.setText("   " + getString(R.string.mark_as_unplayed));
        } else {
            btnPlayedUnplayed.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_box_white_24dp, 0, 0, 0);
            btnPlayedUnplayed.setText("   " + getString(R.string.mark_as_played));
        }
    }

    /**
     * The file browser starts at the path saved under lastExportPath in the default
     * SharedPreferences, or at the public Podcasts directory if none is saved. ExportPathListener
     * receives those preferences and the ids.
     */
    private void exportToFolder(String... itemIds) {
        if (itemIds == null)
            return;

        File dlDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PODCASTS);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String defaultPath = sp.getString("lastExportPath", dlDir.getAbsolutePath());
        FileBrowserDialog fd = new FileBrowserDialog(getActivity(), defaultPath, new ExportPathListener(this, sp, itemIds));
        fd.setShowInfo(false);
        fd.show();
        fd.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
    }

    // Handles clicks on the toolbar menu items; returns true if the item was handled here.
    boolean handleMenuItem(MenuItem item) {
        // Every handled case returns true. The favorite case with a null episode breaks to the
        // final return true, so it is still reported as handled. Unknown ids go to
        // Fragment.onOptionsItemSelected.
        switch (item.getItemId()) {
            // This menu item is visible only after a complete download (see updateDownloadButton).
            // It exports the file to a chosen folder; it does not download anything.
            case R.id.menu_episode_details_download:
                exportToFolder(episode.getEpisodeUuid());
                return true;
            case R.id.menu_episode_details_play_next:
                addToQueue();
                return true;
            case R.id.menu_episode_details_show_playlist:
                if (episode != null) {
                    setFavorite(episode.getEpisodeUuid());
                    return true;
                }
                break;

            case R.id.menu_episode_details_copy_url:
                copyEpisodeLink();
                return true;

            // Toggles the seen flag. Clearing it unhides the episode in episodeDb and posts
            // EpisodeRemovedEvent with false. Setting it goes through deleteEpisodeFiles, which
            // may ask for a delete scope. The menu title always names the next action.
            case R.id.menu_episode_details_mark_seen:
                if (episode.isSeen()) {
                    playedMenuItem.setTitle(R.string.mark_as_seen);
                    episode.setSeen(false);
                    try {
                        DatabaseManager.INSTANCE.episodeDb.setHiddenForEpisode(episode.getEpisodeUuid(), false);
                        EventBus.getDefault().post(new EpisodeRemovedEvent(episode.getPodcastUuid(), episode.getEpisodeUuid(), false));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                playedMenuItem.setTitle(R.string.mark_as_unseen);
                episode.setSeen(true);
                deleteEpisodeFiles(episode.getEpisodeUuid());
                return true;

            case R.id.menu_episode_details_rename:
                RenameDialog.show2(getActivity(), episode.getEpisodeUuid());
                return true;

            case R.id.menu_episode_details_share_plain:
                new ShareBuilder(getActivity())
                        .setTitle(episode.getTitle())
                        .setLink(episode.getEpisodeUrl())
                        .build().share();
                return true;

            case R.id.menu_episode_details_share_with_url:
                new ShareBuilder(getActivity())
                        .setTitle(episode.getTitle())
                        .setLink(episode.getEpisodeUrl())
                        .setDescription(episode.getDescription(true))
                        .build().share();
                return true;

            // The feed URL and podcast title come from podDb. Any failure is printed and nothing
            // is shared, yet the item is still reported as handled.
            case R.id.menu_episode_details_share_with_all_details:
                try {
                    String feedUrl = DatabaseManager.INSTANCE.podDb.getXmlUrl(episode.getPodcastUuid());
                    String podcastName = DatabaseManager.INSTANCE.podDb.getTitle(episode.getPodcastUuid());
                    new ShareBuilder(getActivity())
                            .setTitle(episode.getTitle())
                            .setLink(episode.getEpisodeUrl())
                            .setDescription(episode.getDescription(true))
                            .setPodcastTitle(podcastName)
                            .setFeedUrl(feedUrl)
                            .setDuration(episode.getLinkUrl())
                            .setPubDate(episode.getPubDateTime())
                            .build().shareWithDetails();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Negative progress is shown as 0. For example, 537 sets the pie to 537 and the text to
     * "53.7%" plus the downloaded label and the size; the size part is empty when the file size is
     * not positive. For local or stream-only episodes, the three download views are hidden
     * instead.
     */
    private void updateDownloadProgress(int progress) {
        if (!isViewReady())
            return;

        if (!episode.isLocalFile() && !episode.isStreamOnly()) {
            int displayProgress = progress;
            if (progress < 0)
                displayProgress = 0;
            String fileSize = "";
            if (episode.getFileSize() > 0L)
                fileSize = episode.getFileSizeText();
            downloadProgressPieView.setProgress(displayProgress);
            // progress is counted in tenths of a percent
            downloadProgressText.setText(String.format("%.1f%% %s, %s", displayProgress * 0.1,
                    getString(R.string.downloaded), fileSize));
            updateDownloadButton(displayProgress);
            return;
        }
        downloadProgressPieView.setVisibility(View.GONE);
        downloadProgressText.setVisibility(View.GONE);
        btnDownload.setVisibility(View.GONE);
    }

    /**
     * When the settings ask each time, a dialog chooses the scope. DELETE_ALL passes true and
     * DELETE_FEED_ONLY passes false to the background delete; any other scope does nothing.
     */
    private void deleteEpisodeFiles(String episodeId) {
        if (AppSettings.isAskDeleteScope()) {
            showDeleteDialog(episodeId);
        } else {
            if (AppSettings.getDeleteScope() == DeleteScope.DELETE_ALL) {
                deleteFilesInBackground(episodeId, true);
            } else if (AppSettings.getDeleteScope() == DeleteScope.DELETE_FEED_ONLY) {
                deleteFilesInBackground(episodeId, false);
            }
        }
    }

    /**
     * Each call starts a new thread running EpisodeDeleteRunnable, so the caller returns before
     * the deletion finishes.
     */
    final void deleteFilesInBackground(String episodeId, boolean deleteFile) {
        if (episodeId == null)
            return;

        Thread uiSequence = new Thread(new EpisodeDeleteRunnable(this, episodeId, deleteFile));
        uiSequence.start();
    }

    /**
     * Download records and playlist entries are removed for all ids in one call each. The display
     * is then reset to 0 for each non-null id; every reset targets the same views, so repeats
     * change nothing.
     */
    void removeEpisodes(Collection<String> episodeIds) {
        if (episodeIds == null || episodeIds.isEmpty())
            return;

        DownloadListManager.INSTANCE.deleteDownloads(episodeIds.toArray(new String[episodeIds.size()]));
        PlaylistManager.INSTANCE.deletePlaylists(episodeIds);
        for (String episodeId : episodeIds) {
            if (episodeId != null) {
                updateDownloadProgress(0);
            }
        }
    }

    /**
     * Guards UI updates coming from events and callbacks that may arrive after the fragment is
     * detached.
     */
    final boolean isViewReady() {
        return getActivity() != null && isAdded();
    }

    /**
     * The listener is set and the menu inflated before setupMenu reads items from it. The dark
     * popup theme applies only to the non-translucent Dark theme.
     */
    private void setupToolbar() {
        ThemeColor theme = AppSettings.getThemeColor();
        if (!theme.isTranslucent()) {
            if (theme == ThemeColor.Dark)
                actionToolbar.setPopupTheme(R.style.ThemeOverlay_AppCompat_Dark);
        }
        actionToolbar.setOnMenuItemClickListener(new EpisodeMenuItemListener(this));
        actionToolbar.inflateMenu(R.menu.episode_details);
        setupMenu(actionToolbar.getMenu());
    }

    /**
     * Download state uses the tenths-of-a-percent scale, so only 1000 counts as downloaded. Then
     * the export menu item is shown and the button offers delete; any other value, such as 999,
     * offers download.
     */
    private void updateDownloadButton(int episodeDownloadState) {
        boolean isDownloaded = (episodeDownloadState == 1000) ? true : false;
        downloadMenuItem.setVisible(isDownloaded);
        if (isDownloaded) {
            btnDownload.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_delete_24dp, 0, 0, 0);
            btnDownload.setText("   " + getString(R.string.download_delete));
        } else {
            btnDownload.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_file_download_white_24dp, 0, 0, 0);
            btnDownload.setText("   " + getString(R.string.download));
        }
    }

    /**
     * The radio buttons are preset from the saved scope. The OK listener receives the delete-all
     * radio, the remember checkbox and the id. There is no negative button, so closing the dialog
     * any other way runs no listener from it.
     */
    private void showDeleteDialog(String episodeId) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.delete_territory_dialog, null);
        RadioButton radioDeleteAll = (RadioButton) layout.findViewById(R.id.includeFiles);
        RadioButton radioDeleteFeedOnly = (RadioButton) layout.findViewById(R.id.feedOnly);
        radioDeleteAll.setChecked(AppSettings.getDeleteScope() == DeleteScope.DELETE_ALL ? true : false);
        radioDeleteFeedOnly.setChecked(AppSettings.getDeleteScope() == DeleteScope.DELETE_FEED_ONLY ? true : false);
        CheckBox rememberCheck = (CheckBox) layout.findViewById(R.id.checkRemember);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(layout);
        builder.setTitle(R.string.delete_app);
        builder.setPositiveButton(getResources().getString(R.string.ok), new SettingsConfirmClickListener(
                this, radioDeleteAll, rememberCheck, episodeId));
        builder.create().show();
    }

    /**
     * Null texts are replaced by empty strings before setHtml. Comments and notes go through
     * StringUtil.linkify, the description does not. The duration view shows getLinkUrl() with an
     * icon chosen by media type. Play and download progress are applied last, and the played
     * button is set again using the same strict threshold test.
     */
    private void refreshViews() {
        if (episode == null)
            return;

        if (episodeTitleView != null)
            episodeTitleView.setText(episode.getTitle());

        if (publishingDateView != null) {
            publishingDateView.setText(episode.getPubDate());
        }

        if (podcastTitleView != null && podcast != null) {
            podcastTitleView.setText(podcast.getTitle());
        }

        String description = episode.getDescription(false);
        if (description == null)
            description = "";
        descriptionView.setHtml(description, HtmlLoadMode.LoadRemote);

        String comments = episode.getComments();
        if (comments == null)
            comments = "";
        else
            comments = StringUtil.linkify(comments);
        commentsView.setHtml(comments, HtmlLoadMode.LoadRemote);

        updateNotes();

        String duration = episode.getLinkUrl();
        if (duration == null)
            duration = "";
        MediaType mediaType = episode.getMediaType();
        if (mediaType == MediaType.AUDIO)
            durationView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_headset_black_24dp, 0, 0, 0);
        else if (mediaType == MediaType.VIDEO)
            durationView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_videocam_white_24px, 0, 0, 0);
        else
            durationView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        durationView.setCompoundDrawablePadding(8);
        durationView.setText(duration);

        updatePlayProgress(episode.getPlayedProgress());
        int downloadProgress = DatabaseManager.INSTANCE.downloadDb.getDownloadProgress(episode.getEpisodeUuid());
        updateDownloadProgress(downloadProgress);
        boolean played = (episode.getPlayedProgress() > AppSettings.getPlayedThreshold()) ? true : false;
        updatePlayedButton(played);
    }

    /**
     * A null id is ignored; otherwise CheckFavoriteTask runs for that id with this fragment.
     */
    private void refreshEpisode(String episodeId) {
        if (episodeId == null)
            return;

        CheckFavoriteTask task = new CheckFavoriteTask(this, episodeId);
        task.execute(new Void[0]);
    }

    /**
     * Callers must ensure episode is non-null, since this method does not check.
     */
    private void updateNotes() {
        String notes = episode.getUserNotes();
        if (notes == null)
            notes = "";
        else
            notes = StringUtil.linkify(notes);
        notesView.setHtml(notes, HtmlLoadMode.LoadRemote);
    }

    /**
     * Despite the name, this only starts LoadSummaryTask for the id.
     */
    private void setFavorite(String episodeId) {
        LoadSummaryTask slst = new LoadSummaryTask(this, episodeId);
        slst.execute(new Void[0]);
    }

    private void copyEpisodeLink() {
        if (episode == null)
            return;

        copyToClipboard(episode.getEpisodeUrl());
        String msg = getActivity().getString(R.string.copied_);
        showConfirmMessage(msg);
    }

    /**
     * Starts an EpisodeRemovalThread for the id and returns at once.
     */
    final void downloadEpisode(String episodeId) {
        if (episodeId == null)
            return;

        EpisodeRemovalThread t = new EpisodeRemovalThread(this, episodeId);
        t.start();
    }

    private void addToQueue() {
        EpisodeFavoriteTask task = new EpisodeFavoriteTask(this);
        task.execute(new Void[0]);
    }

    /**
     * The confirmation appears as soon as the thread has been started, not when the download
     * completes.
     */
    private void startDownload(String episodeId) {
        if (episodeId == null)
            return;

        try {
            downloadEpisode(episodeId);
            String msg = getString(R.string.downloading_);
            showConfirmMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If this episode is the controller's current one and is playing or prepared, a stop is
     * requested. In every other case, including the current episode sitting idle, playEpisode
     * starts it. Exceptions, including a failed cast to PodcastItem, are printed.
     */
    private void togglePlayback() {
        try {
            PlaybackController2 pbc = PlaybackController2.getInstance();
            String currentEpisodeId = (pbc.getCurrentEpisode() != null) ? pbc.getCurrentEpisode().getUuid() : null;
            if (currentEpisodeId != null && currentEpisodeId.equals(episode.getEpisodeUuid())) {
                if (pbc.isActivelyPlaying() || pbc.isPrepared()) {
                    pbc.setStateAsync(StopReason.STOP_REQUESTED);
                    return;
                }
                playEpisode((PodcastItem) episode);
                return;
            }
            playEpisode((PodcastItem) episode);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Any exception from the snackbar helper, for example when the view is gone, is printed rather
     * than thrown.
     */
    final void showInfoMessage(String message) {
        try {
            SnackbarHelper.showSnackbar(getView(), message, Snackbar.LENGTH_SHORT, MessageType.Info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showWarningMessage(String message) {
        try {
            SnackbarHelper.showSnackbar(getView(), message, Snackbar.LENGTH_SHORT, MessageType.Warning);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void showConfirmMessage(String message) {
        try {
            SnackbarHelper.showSnackbar(getView(), message, Snackbar.LENGTH_SHORT, MessageType.Confirm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ViewType getScreenName() {
        return ViewType.VIEW_EPISODE_INFO;
    }

    /**
     * The played flag is saved by MarkPlayedTask, which runs with this fragment.
     */
    protected void markPlayed(String episodeId, boolean played) {
        MarkPlayedTask appTask = new MarkPlayedTask(this, episodeId, played);
        appTask.execute(new Void[0]);
    }

    public void setPodcast(Podcast podcast) {
        this.podcast = podcast;
    }

    /**
     * Only stores the reference. The views change on the next refreshViews or on an incoming
     * event.
     */
    public void setEpisode(MediaItem episode) {
        this.episode = episode;
    }

    @OnClick(R.id.episode_play)
    void onActionPlayClicked() {
        if (episode == null)
            return;

        togglePlayback();
    }

    /**
     * EventBus throws if the same subscriber registers twice, hence the check. All three sections
     * start tagged OPEN, so the first click on a header collapses it. Failures in refreshViews are
     * printed so that view setup still completes.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        setupToolbar();

        descriptionSectionView.setTag(OPEN);
        commentsViewSectionView.setTag(OPEN);
        notesViewSectionView.setTag(OPEN);

        try {
            refreshViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The tag toggles between OPEN and the empty string. A collapsed section shows a right chevron
     * and an open one shows an expand-more arrow.
     */
    @OnClick(R.id.txtCommentsTitle)
    void onCommentsSectionClicked() {
        if (OPEN.equals(commentsViewSectionView.getTag())) {
            commentsViewSectionView.setTag("");
            commentsView.setVisibility(View.GONE);
            commentsViewSectionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chevron_right_grey600_24dp, 0, 0, 0);
        } else {
            commentsViewSectionView.setTag(OPEN);
            commentsView.setVisibility(View.VISIBLE);
            commentsViewSectionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_expand_more_grey600_24dp, 0, 0, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.episode_details, container, false);
        ButterKnife.bind(this, view);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ThemeColor theme = AppSettings.getThemeColor();
            if (!theme.isTranslucent() && theme == ThemeColor.Dark) {
                view.setBackgroundColor(getResources().getColor(R.color.dark_theme));
                descriptionView.setTextColor(getResources().getColor(R.color.dark_font_primary));
                commentsView.setTextColor(getResources().getColor(R.color.dark_font_primary));
                notesView.setTextColor(getResources().getColor(R.color.dark_font_primary));
            }
            view.findViewById(R.id.episode_header).setBackgroundColor(ThemeColors.getTextColor());
            view.findViewById(R.id.episode_buttons_bar).setBackgroundColor(ThemeColors.getTextColorSecondary());
        }

        return view;
    }

    /**
     * Uses the same tag toggle as the comments section, applied to the description.
     */
    @OnClick(R.id.txtDescriptionTitle)
    void onDescriptionSectionClicked() {
        if (OPEN.equals(descriptionSectionView.getTag())) {
            descriptionSectionView.setTag("");
            descriptionView.setVisibility(View.GONE);
            descriptionSectionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chevron_right_grey600_24dp, 0, 0, 0);
        } else {
            descriptionSectionView.setTag(OPEN);
            descriptionView.setVisibility(View.VISIBLE);
            descriptionSectionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_expand_more_grey600_24dp, 0, 0, 0);
        }
    }

    /**
     * Pairs with the registration in onActivityCreated, so events stop reaching this fragment once
     * it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A stored progress of 1000 means a complete download. Clicking then deletes it and resets the
     * display to 0; any other state starts a download.
     */
    @OnClick(R.id.downloadButton)
    void onDownloadEpisodeClicked() {
        if (episode == null)
            return;

        int downloadState = DatabaseManager.INSTANCE.downloadDb.getDownloadProgress(episode.getEpisodeUuid());
        boolean isDownloaded = (downloadState == 1000) ? true : false;
        if (isDownloaded) {
            try {
                DownloadListManager.INSTANCE.deleteDownloads(episode.getEpisodeUuid());
                updateDownloadProgress(0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return;
        }

        startDownload(episode.getEpisodeUuid());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadItemEvent event) {
        if (event == null || episode == null)
            return;

        DownloadInfo item = event.getItem();
        if (item == null)
            return;

        long bytesDownloaded = item.getTotalBytes();
        long totalBytes = item.getDownloadId();
        int progress = 0;
        if (totalBytes != 0)
            progress = (int) (bytesDownloaded * 1000 / totalBytes);
        if (episode.getEpisodeUuid().equals(item.getUrl()))
            updateDownloadProgress(progress);
    }

    /**
     * Events for any episode id are handed to refreshEpisode. Exceptions are printed so that the
     * event delivery is not disturbed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EpisodeChangedEvent event) {
        if (event == null || episode == null)
            return;

        if (event.getSourceScreen() == getScreenName().toString())
            return;

        try {
            refreshEpisode(event.getEpisodeId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the title view is updated; the rest of the screen keeps its current content.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StringPair event) {
        if (event == null || episode == null)
            return;

        if (!episode.getEpisodeUuid().equals(event.getFirst()))
            return;

        // first holds the episode id, second the new title
        episode.setTitle(event.getSecond());
        episodeTitleView.setText(episode.getTitle());
    }

    /**
     * getTitle() is compared with the episode UUID, and getKind() is passed on as the played
     * percentage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MediaItemInfo item) {
        if (item == null || episode == null)
            return;

        if (episode.getEpisodeUuid().equals(item.getTitle())) {
            updatePlayProgress(item.getKind());
        }
    }

    /**
     * Because the subscription is sticky, the most recent posted snapshot, if any, arrives on
     * registration, so the icon is right from the start. When the snapshot has no episode, the
     * controller's current one is used. PLAYING and PREPARING show pause; every other state shows
     * play.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(PlaybackSnapshot snap) {
        if (snap == null || episode == null)
            return;

        PlaybackState playbackState = snap.getPlaybackState();
        Episode currentEpisode = snap.getMediaInfo();
        if (currentEpisode == null)
            currentEpisode = PlaybackController2.getInstance().getCurrentEpisode();
        if (currentEpisode == null)
            return;
        String currentEpisodeId = currentEpisode.getUuid();
        if (!episode.getEpisodeUuid().equals(currentEpisodeId))
            return;

        try {
            if (playbackState == PlaybackState.PLAYING) {
                btnPlayAction.setImageResource(R.drawable.ic_pause_white_24dp);
            } else if (playbackState == PlaybackState.PREPARING) {
                btnPlayAction.setImageResource(R.drawable.ic_pause_white_24dp);
            } else {
                btnPlayAction.setImageResource(R.drawable.ic_play_arrow_white_24dp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The played state flips based on the same threshold test. For example, progress 95 with a
     * threshold of 90 marks the episode unplayed. The button is updated at once, without waiting
     * for MarkPlayedTask.
     */
    @OnClick(R.id.playedButton)
    void onPlayedUnplayedClicked() {
        if (episode == null)
            return;

        int playedState = episode.getPlayedProgress();
        boolean played = (playedState > AppSettings.getPlayedThreshold()) ? true : false;
        markPlayed(episode.getEpisodeUuid(), !played);
        updatePlayedButton(!played);
    }

    /**
     * Each resume reloads the shown episode through refreshEpisode, so changes made on other
     * screens appear when returning.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (episode != null)
                refreshEpisode(episode.getEpisodeUuid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same tag toggle as the other sections, applied to the user notes.
     */
    @OnClick(R.id.txtUserNoteTitle)
    void onUserNoteSectionClicked() {
        if (OPEN.equals(notesViewSectionView.getTag())) {
            notesViewSectionView.setTag("");
            notesView.setVisibility(View.GONE);
            notesViewSectionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chevron_right_grey600_24dp, 0, 0, 0);
        } else {
            notesViewSectionView.setTag(OPEN);
            notesView.setVisibility(View.VISIBLE);
            notesViewSectionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_expand_more_grey600_24dp, 0, 0, 0);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
