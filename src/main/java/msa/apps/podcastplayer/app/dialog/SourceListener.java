/*
 * Callback that receives the authorization config confirmed in SourceDialog.
 */
package msa.apps.podcastplayer.app.dialog;

import msa.apps.podcastplayer.model.AuthConfig;

public interface SourceListener {
	void onSourcePicked(AuthConfig s);
}
