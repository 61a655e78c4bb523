/*
 * Spinner adapter for playlists that shows each name with its count from the counts map, keyed by
 * playlist id. It reports one extra row past the list. In the closed spinner that extra position
 * falls back to the last playlist. In the drop-down it shows the label passed in, and a click on
 * it opens the tags editor.
 */
package msa.apps.podcastplayer.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import msa.apps.podcastplayer.changelog.ThemedArrayAdapter;
import msa.apps.podcastplayer.playlist.Playlist;

class PlaylistSpinnerAdapter2 extends ThemedArrayAdapter {
	final PlaylistFragment owner;
	final String allLabel;
	final HashMap counts;

	PlaylistSpinnerAdapter2(PlaylistFragment owner, Context ctx, int layout, List items, HashMap counts, String label) {
		super(ctx, layout, items);
		this.owner = owner;
		this.counts = counts;
		allLabel = label;
	}

	@Override
	public void bindText(int position, View view, TextView textView) {
		// Example: with 3 playlists getCount() is 4, so position 3 is rendered as playlist 2.
		if (position == getCount() - 1) {
			position -= 1;
		}

		Playlist item = (Playlist) getItem(position);
		int count = 0;
		try {
			// A missing key or a null value leaves the count at 0.
			if (item != null && counts.containsKey(item.getId())) {
				Integer cn = (Integer) counts.get(item.getId());
				if (cn != null) {
					count = cn.intValue();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String name = item.getName();
		textView.setText(name + " (" + count + ")");
	}

	@Override
	public void bindDropDownText(int position, View view, TextView textView) {
		// The extra last row has no Playlist behind it, so it shows only the label.
		if (position == getCount() - 1) {
			textView.setText(allLabel);
			return;
		}

		Playlist item = (Playlist) getItem(position);
		int count = 0;
		if (counts.get(item.getId()) != null) {
			count = ((Integer) counts.get(item.getId())).intValue();
		}
		String name = item.getName();
		textView.setText(name + " (" + count + ")");
	}

	@Override
	public int getCount() {
		// One extra row at the end for the "Add" entry
		int count = super.getCount();
		return count + 1;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// The extra row is built from a fresh view, tagged "Add" and given the click listener.
		// Regular rows reuse convertView only when it has no tag, so an Add row is never recycled
		// as a playlist row.
		if (position == getCount() - 1) {
			View view = super.getDropDownView(position, null, parent);
			view.setTag("Add");
			view.setOnClickListener(new AddItemClickListener(this));
			return view;
		} else {
			if (convertView == null || convertView.getTag() == null) {
				return super.getDropDownView(position, convertView, parent);
			} else {
				return super.getDropDownView(position, null, parent);
			}
		}
	}
}
