/*
 * Click handler that opens the rename dialog for the controller's current episode, passing that
 * episode's uuid; a current episode must exist.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

import msa.apps.podcastplayer.app.dialog.RenameDialog;
import msa.apps.podcastplayer.player.PlaybackController2;

class SharePodcastClickListener implements View.OnClickListener {
private final InfoPageFragment infoPage;

SharePodcastClickListener(InfoPageFragment infoPage) {
this.infoPage = infoPage;
}

@Override
public void onClick(View v) {
String id = PlaybackController2.getInstance().getCurrentEpisode().getUuid();
RenameDialog.show2(infoPage.getActivity(), id);
}
}
