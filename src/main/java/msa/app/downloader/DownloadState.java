/*
 * Lists the states a download can be in, each with a numeric code, a message string resource, an
 * icon resource id and a resumable flag, and looks a state up by its code.
 */
package msa.app.downloader;

public enum DownloadState {

    /**
     * STATE_UNKNOW is the fallback for unmatched codes and shares the idle message, but unlike
     * STATE_IDLE it is not resumable.
     */
    STATE_UNKNOW(0, R.string.state_idle, 17301642, false),
    STATE_IDLE(1, R.string.state_idle, 17301642, true),
    STATE_FETCHING_URL(2, R.string.state_fetching_url, 17301634, true),
    STATE_CONNECTING(3, R.string.state_connecting, 17301634, true),
    STATE_DOWNLOADING(4, R.string.state_downloading, 17301633, true),
    STATE_COMPLETED(5, R.string.state_completed, 17301634, false),

    STATE_PAUSED_NETWORK_UNAVAILABLE(6, R.string.state_paused_network_unavailable, 17301642, true),
    STATE_PAUSED_BY_REQUEST(7, R.string.state_paused_by_request, 17301634, false),
    STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION(8, R.string.state_paused_wifi_disabled, 17301642,
            true),
    STATE_PAUSED_NEED_CELLULAR_PERMISSION(9, R.string.state_paused_wifi_unavailable, 17301642,
            true),
    STATE_PAUSED_WIFI_DISABLED(10, R.string.state_paused_wifi_disabled, 17301642, true),
    STATE_PAUSED_NEED_WIFI(11, R.string.state_paused_wifi_unavailable, 17301642, true),
    STATE_PAUSED_ROAMING(12, R.string.state_paused_roaming, 17301642, true),
    STATE_PAUSED_NETWORK_SETUP_FAILURE(13, R.string.state_paused_network_setup_failure, 17301642,
            true),
    STATE_PAUSED_SDCARD_UNAVAILABLE(14, R.string.state_paused_sdcard_unavailable, 17301642,
            true),
    /**
     * Codes are unique but not contiguous: 15 to 19 are held by the deprecated failure states
     * below.
     */
    STATE_PAUSED_NEED_BATTERY_CHARGING(20, R.string.state_paused_need_battery_charging, 17301642,
            true),
    STATE_PAUSED_WAITING_TO_RETRY(21, R.string.state_paused_waiting_to_retry, 17301642,
            true),

    STATE_FAILED_UNLICENSED_DEPRECATED(15, R.string.state_failed_unlicensed, 17301642, false),
    STATE_FAILED_FETCHING_URL_DEPRECATED(16, R.string.state_failed_fetching_url, 17301642, false),
    STATE_FAILED_SDCARD_FULL_DEPRECATED(17, R.string.state_failed_sdcard_full, 17301642, false),
    STATE_FAILED_CANCELED_DEPRECATED(18, R.string.state_failed_cancelled, 17301642, false),
    STATE_FAILED_DEPRECATED(19, R.string.state_failed, 17301642, false),
    /**
     * Here 499 means STATE_FAILED, whereas DownloadStatusUtils.stateFromCode maps a status of 499
     * to STATE_PAUSED_SDCARD_UNAVAILABLE, so the two lookups are not interchangeable.
     */
    STATE_FAILED_UNLICENSED(400, R.string.state_failed_unlicensed, 17301642, false),
    STATE_FAILED_FETCHING_URL(401, R.string.state_failed_fetching_url, 17301642, false),
    STATE_FAILED_SDCARD_FULL(402, R.string.state_failed_sdcard_full, 17301642, false),
    STATE_FAILED_CANCELED(403, R.string.state_failed_cancelled, 17301642, false),
    STATE_FAILED(499, R.string.state_failed, 17301642, false);

    private int code;
    private int messageResId;
    private int iconResId;
    /**
     * Among non-failed states, only STATE_UNKNOW, STATE_COMPLETED and STATE_PAUSED_BY_REQUEST are
     * false, and every failed state is false.
     */
    private boolean resumable;

    private DownloadState(int code, int messageResId, int iconResId, boolean resumable) {
        this.code = code;
        this.messageResId = messageResId;
        this.iconResId = iconResId;
        this.resumable = resumable;
    }

    /**
     * A linear scan returns the first constant whose code matches; an unknown code such as 22
     * yields STATE_UNKNOW rather than null.
     */
    public static DownloadState fromCode(int code) {
        DownloadState[] values = DownloadState.values();
        for (int i = 0; i < values.length; i++) {
            if (values[i].getCode() == code) {
                return values[i];
            }
        }
        return STATE_UNKNOW;
    }

    public int getCode() {
        return code;
    }

    public int getMessageResId() {
        return messageResId;
    }

    /**
     * True for the ten failure constants, deprecated ones included; every paused, active,
     * completed or unknown state gives false.
     */
    public boolean isFailed() {
        switch (this) {
            case STATE_FAILED_UNLICENSED_DEPRECATED:

            case STATE_FAILED_FETCHING_URL_DEPRECATED:

            case STATE_FAILED_SDCARD_FULL_DEPRECATED:

            case STATE_FAILED_CANCELED_DEPRECATED:

            case STATE_FAILED_DEPRECATED:

            case STATE_FAILED_UNLICENSED:

            case STATE_FAILED_FETCHING_URL:

            case STATE_FAILED_SDCARD_FULL:

            case STATE_FAILED_CANCELED:

            case STATE_FAILED:
                return true;

            default:
                return false;
        }
    }
}
