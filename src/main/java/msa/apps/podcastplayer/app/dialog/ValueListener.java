/*
 * Callback that receives the three-digit value chosen in ValuePickerDialog.
 */
package msa.apps.podcastplayer.app.dialog;

public interface ValueListener {
	void onValuePicked(int value);
}
