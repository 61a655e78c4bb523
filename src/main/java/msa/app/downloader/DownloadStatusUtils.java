package msa.app.downloader;

public class DownloadStatusUtils {
	/**
	 * Returns whether the status is an success (i.e. 2xx).
	 */
	public static boolean isSuccess(int statusCode) {
		return statusCode >= 200 && statusCode < 300;
	}

	/**
	 * Returns whether the status is an error (i.e. 4xx or 5xx).
	 */
	public static boolean isError(int statusCode) {
		return statusCode >= 400 && statusCode < 600;
	}

	/**
	 * Returns whether the download has completed (either with success or error).
	 */
	public static boolean isFinished(int statusCode) {
		// Equals isSuccess || isError, so codes below 200 and 3xx count as not finished.
		return statusCode >= 200 && statusCode < 300 || statusCode >= 400 && statusCode < 600;
	}

	/**
	 * Maps a download status code to its DownloadState.
	 */
	public static DownloadState stateFromCode(int statusCode) {
		// Several codes share a state, such as 193 and 198. Some 4xx codes map to paused states
		// (487, 499), not failures. Any unlisted code gives STATE_UNKNOW.
		switch (statusCode) {
			case 190:
				return DownloadState.STATE_IDLE;
			case 192:
				return DownloadState.STATE_DOWNLOADING;
			case 193:
			case 198:
				return DownloadState.STATE_PAUSED_BY_REQUEST;
			case 194:
				return DownloadState.STATE_PAUSED_WAITING_TO_RETRY;
			case 195:
				return DownloadState.STATE_PAUSED_NETWORK_UNAVAILABLE;
			case 196:
			case 197:
				return DownloadState.STATE_PAUSED_NEED_WIFI;
			case 199:
				return DownloadState.STATE_PAUSED_NEED_BATTERY_CHARGING;
			case 200:
				return DownloadState.STATE_COMPLETED;
			case 401:
			case 403:
			case 404:
			case 493:
			case 494:
			case 495:
			case 496:
			case 497:
				return DownloadState.STATE_FAILED_FETCHING_URL;
			case 487:
				return DownloadState.STATE_PAUSED_NETWORK_SETUP_FAILURE;
			case 488:
			case 489:
			case 491:
			case 492:
				return DownloadState.STATE_FAILED;
			case 490:
				return DownloadState.STATE_FAILED_CANCELED;
			case 498:
				return DownloadState.STATE_FAILED_SDCARD_FULL;
			case 499:
				return DownloadState.STATE_PAUSED_SDCARD_UNAVAILABLE;
			default:
				return DownloadState.STATE_UNKNOW;
		}
	}

}
