/*
 * Callback that receives a single integer value chosen by the user.
 */
package msa.apps.podcastplayer.app.dialog;

public interface IntValueListener {
	void onIntPicked(int value);
}
