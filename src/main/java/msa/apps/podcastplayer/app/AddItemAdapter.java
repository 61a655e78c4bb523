/*
 * Spinner adapter whose drop-down row at addPosition is always built fresh, tagged "Add" and wired
 * to open the bookmark-organizing screen.
 */
package msa.apps.podcastplayer.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import msa.apps.podcastplayer.changelog.ThemedArrayAdapter;

class AddItemAdapter extends ThemedArrayAdapter<String> {
    final int addPosition;
    final PodcastSubscriptionsFragment owner;

    AddItemAdapter(PodcastSubscriptionsFragment fragment, Context context, int resource, List<String> objects, int addPosition) {
        super(context, resource, objects);
        this.owner = fragment;
        this.addPosition = addPosition;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view;
        if (addPosition == position) {
            view = super.getDropDownView(position, null, parent);
            view.setTag("Add");
            view.setOnClickListener(new OrganizeBookmarkClickListener2(this));
        } else {
            // Other rows drop a convertView that carries any tag, such as the add row's "Add", so
            // the add row's click listener never carries over to a normal item.
            final Object tag = convertView != null ? convertView.getTag() : null;
            if (tag != null) {
                view = super.getDropDownView(position, null, parent);
            } else {
                view = super.getDropDownView(position, convertView, parent);
            }
        }
        return view;
    }


}
