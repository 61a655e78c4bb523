/*
 * Callback that receives the quota chosen in QuotaPickerDialog, in steps of 0.1.
 */
package msa.apps.podcastplayer.app.dialog;

public interface QuotaListener {
	void onQuotaSet(float quota);
}
