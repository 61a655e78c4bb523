/*
 * Lists the player's states. Each state carries a flag and a string resource for its label, and
 * updateViews maps each state onto a progress bar and a play/pause button. PREPARING, PREPARED,
 * BUFFERING and PLAYNEXT share one label, as do COMPLETED and END_PLAYLIST.
 */
package msa.apps.podcastplayer.player.types;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.bravilin.app.R;

/**
 * The flag is true for IDLE, STOPPED, COMPLETED, END_PLAYLIST and the three error states, and
 * false for the other six states.
 */
public enum PlaybackState {
    IDLE(true, R.string.player_state_idle),
    PREPARING(false, R.string.player_state_preparing),
    PREPARED(false, R.string.player_state_preparing),
    BUFFERING(false, R.string.player_state_preparing),
    PLAYING(false, R.string.player_state_playing),
    PAUSED(false, R.string.player_state_paused),
    STOPPED(true, R.string.player_state_stopped),
    COMPLETED(true, R.string.player_state_complete),
    PLAYNEXT(false, R.string.player_state_preparing),
    END_PLAYLIST(true, R.string.player_state_complete),
    ERROR(true, R.string.player_state_error),
    ERROR_FILE_NOT_FOUND(true, R.string.player_state_error_file_not_found),
    ERROR_WIFI_NOT_AVAILABLE(true, R.string.player_state_error_wifi_not_available);

    private boolean terminal;
    private int labelResId;

    PlaybackState(boolean terminal, int labelResId) {
        this.terminal = terminal;
        this.labelResId = labelResId;
    }

    public int getLabelResId() {
        return this.labelResId;
    }

    /**
     * Either view may be null and is then skipped. PLAYING hides the bar and shows the pause icon.
     * The three preparing states show the bar and the pause icon. Idle, paused, stopped, completed
     * and error states hide the bar and show the play icon. PLAYNEXT shows the bar and leaves the
     * button's icon unchanged. For example, PAUSED hides the bar, sets the play icon and returns
     * false.
     */
    public boolean updateViews(ProgressBar aStatusImage, ImageButton aPlayPauseStop) {
        switch (this) {
            case PLAYING:
                if (aStatusImage != null) {
                    aStatusImage.setVisibility(View.INVISIBLE);
                }
                if (aPlayPauseStop != null) {
                    aPlayPauseStop.setImageResource(R.drawable.ic_media_pause_30dp);
                }
                break;
            case PREPARING:
            case PREPARED:
            case BUFFERING:
                if (aStatusImage != null) {
                    aStatusImage.setVisibility(View.VISIBLE);
                }
                if (aPlayPauseStop != null) {
                    aPlayPauseStop.setImageResource(R.drawable.ic_media_pause_30dp);
                }
                break;
            case IDLE:
            case PAUSED:
            case ERROR:
            case ERROR_FILE_NOT_FOUND:
            case ERROR_WIFI_NOT_AVAILABLE:
            case STOPPED:
            case COMPLETED:
            case END_PLAYLIST:
                if (aStatusImage != null) {
                    aStatusImage.setVisibility(View.INVISIBLE);
                }
                if (aPlayPauseStop != null) {
                    aPlayPauseStop.setImageResource(R.drawable.ic_media_play_30dp);
                }
                break;
            case PLAYNEXT:
                if (aStatusImage != null) {
                    aStatusImage.setVisibility(View.VISIBLE);
                }
                break;
            // All thirteen constants are listed in the cases above, so this branch is reached only
            // by a constant that is not named there.
            default:
                break;
        }
        return this.terminal;
    }

    /**
     * True only for ERROR, ERROR_FILE_NOT_FOUND and ERROR_WIFI_NOT_AVAILABLE, all three of which
     * also have their flag set.
     */
    public boolean isErrorState() {
        switch (this) {
            case ERROR:
            case ERROR_FILE_NOT_FOUND:
            case ERROR_WIFI_NOT_AVAILABLE:
                return true;
            default:
                return false;
        }
    }

    /**
     * Has the same effect on the views and the same return value as updateViews, to which it
     * delegates.
     */
    public boolean updatePlayButton(ProgressBar aStatusImage, ImageButton aPlayPauseStop) {
        return updateViews(aStatusImage, aPlayPauseStop);
    }
}
