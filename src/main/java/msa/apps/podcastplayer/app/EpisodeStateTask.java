/*
 * Prepares an episode for playback in the background, then decides on the UI thread whether to
 * play it at once or ask the user first. loadEpisodeState runs PlaybackPreparer and copies its
 * flags and playback item into fields. handleEpisodeState reads those fields and either shows one
 * of two confirm dialogs or calls stopAndRemove directly. Each dialog button gets a listener
 * holding this task, so all the buttons act on the same prepared state.
 */
package msa.apps.podcastplayer.app;

import android.app.AlertDialog;

import msa.apps.podcastplayer.model2.Episode;
import msa.apps.podcastplayer.model2.PodcastItem;
import msa.apps.podcastplayer.player.PlaybackController2;
import msa.apps.podcastplayer.player.PlaybackPreparer;
import msa.apps.podcastplayer.changelog.SafeAsyncTask;

class EpisodeStateTask extends SafeAsyncTask<Void, Void, Boolean> {
    private boolean downloadFileMissing;
    private boolean hasDownloadedFile;
    private boolean completed;
    private Episode queueItem;
    private PodcastItem episode;
    final EpisodeInfoFragment fragment;

    /**
     * A null item leaves episode null. The background step then returns false, so neither a dialog
     * nor playback follows.
     */
    public EpisodeStateTask(EpisodeInfoFragment episodeInfoFragment, PodcastItem episodeItem) {
        this.downloadFileMissing = false;
        this.hasDownloadedFile = false;
        this.completed = false;
        this.queueItem = null;
        this.fragment = episodeInfoFragment;
        if (episodeItem == null) {
            return;
        }
        this.episode = episodeItem;
    }

    /**
     * Makes the prepared item current and plays it, but only when PlaybackPreparer allows its URL
     * on the current network; otherwise nothing happens. Needs a successful loadEpisodeState
     * first, because queueItem is read without a null check.
     */
    void stopAndRemove() {
        if (PlaybackPreparer.canPlayOnCurrentNetwork(this.fragment.getActivity().getApplicationContext(), this.queueItem.getPlaybackUrl())) {
            try {
                PlaybackController2 controller = PlaybackController2.getInstance();
                this.queueItem.makeCurrent();
                controller.playEpisode(this.queueItem);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null label leaves that button out. The codes -1, -2 and -3 are the positive, negative and
     * neutral button positions. They are wired to ConfirmClickListener, RemoveClickListener and
     * DeleteFileClickListener respectively, and the last two both receive episodeId.
     */
    private void showConfirmDialog(String title, String message, String positiveBtnLabel, String deleteBtnLabel, String keepBtnLabel, String episodeId) {
        AlertDialog confirmDlg = new AlertDialog.Builder(this.fragment.getActivity()).create();
        confirmDlg.setTitle(title);
        confirmDlg.setMessage(message);
        if (positiveBtnLabel != null) {
            confirmDlg.setButton(-1, positiveBtnLabel, new ConfirmClickListener(this));
        }
        if (deleteBtnLabel != null) {
            confirmDlg.setButton(-2, deleteBtnLabel, new RemoveClickListener(this, episodeId));
        }
        if (keepBtnLabel != null) {
            confirmDlg.setButton(-3, keepBtnLabel, new DeleteFileClickListener(this, episodeId));
        }
        confirmDlg.show();
    }

    protected Boolean doInBackground(Void... voids) {
        return loadEpisodeState(voids);
    }

    private Boolean loadEpisodeState(Void[] voids) {
        if (this.episode == null) {
            return Boolean.valueOf(false);
        }
        Boolean result = Boolean.valueOf(false);
        try {
            PlaybackPreparer preparator = new PlaybackPreparer(this.episode.getUuid());
            // The result is whatever prepare returns. The flags and the playback item are copied
            // only when no step throws; a throw yields false.
            result = Boolean.valueOf(preparator.prepare());
            this.downloadFileMissing = preparator.isDownloadFileMissing();
            this.completed = preparator.isCompleted();
            this.hasDownloadedFile = preparator.hasDownloadedFile();
            this.queueItem = preparator.getPlaybackInfo();
        } catch (Exception e) {
            e.printStackTrace();
            return Boolean.valueOf(false);
        }
        return result;
    }

    protected void onPostExecute(Boolean aBoolean) {
        handleEpisodeState(aBoolean);
    }

    private void handleEpisodeState(Boolean aBoolean) {
        // Acts only when preparation succeeded and produced a playback item; otherwise the task
        // ends silently.
        if (this.queueItem != null && aBoolean.booleanValue()) {
            try {
                if (this.downloadFileMissing) {
                    // Download file missing: the pause-labelled positive button plays the item.
                    // The keep-labelled negative button deletes its download, and the
                    // remove-labelled neutral button downloads it again, both using the item's
                    // uuid.
                    showConfirmDialog(this.fragment.getString(R.string.confirm_playback), String.format(this.fragment.getString(R.string.currently_playing_this_episode_msg), this.episode.getTitle()), this.fragment.getString(R.string.pause), this.fragment.getString(R.string.keep), this.fragment.getString(R.string.remove), this.queueItem.getUuid());
                } else if (this.hasDownloadedFile && !this.completed) {
                    // Downloaded but not completed: the positive button plays and there is no
                    // neutral button. The delete button gets a null id, which RemoveClickListener
                    // treats as a no-op.
                    showConfirmDialog(this.fragment.getString(R.string.confirm_delete), String.format(this.fragment.getString(R.string.keep_or_delete_episode_file_msg), this.episode.getTitle()), this.fragment.getString(R.string.play), this.fragment.getString(R.string.delete), null, null);
                } else {
                    // Any other state, such as a completed episode or one with no download, plays
                    // without asking.
                    stopAndRemove();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
