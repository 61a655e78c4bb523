/*
 * Callback that receives the whole number of minutes chosen in DurationPickerDialog.
 */
package msa.apps.podcastplayer.app.dialog;

public interface DurationListener {
	void onTimeDurationPicked(int minutes);
}
