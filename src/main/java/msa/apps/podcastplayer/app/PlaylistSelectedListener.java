/*
 * Reacts to a user pick in the playlist spinner. It ignores a deselection, an out-of-range
 * position, or the playlist that is already current. Otherwise it cancels the running load,
 * switches the fragment to the picked playlist and starts a playlist load.
 */
package msa.apps.podcastplayer.app;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.feed.LoadMethod;
import msa.apps.podcastplayer.playlist.Playlist;
import msa.apps.podcastplayer.ui.spinner.TouchItemSelectedListener;

class PlaylistSelectedListener extends TouchItemSelectedListener {
	final PlaylistFragment fragment;
	final ArrayList items;

	PlaylistSelectedListener(PlaylistFragment owner, ArrayList playlists) {
		fragment = owner;
		this.items = playlists;
	}

	public void onNothingSelected(AdapterView arg0) {
	}

	@Override
	public void onUserItemSelected(AdapterView parent, View view, int position,
								   long id, boolean selected) {
		if (!selected) {
			return;
		}
		long lastId = AppSettings.getPlaylistTagUuid();
		// Any index at or past items.size(), such as an extra row beyond the list, is ignored
		// without a cast.
		if (position >= items.size()
				|| ((Playlist) items.get(position)).getId() == lastId) {
			return;
		}
		// Order matters: cancel the current load, then record the new playlist, then start a fresh
		// load.
		fragment.cancelLoading();
		fragment.onPlaylistSelected(((Playlist) items.get(position)).getId());
		fragment.startLoading(LoadMethod.LOAD_PLAYLIST);
	}
}
