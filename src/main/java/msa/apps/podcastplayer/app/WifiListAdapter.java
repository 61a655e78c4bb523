/*
 * Backs the wifi list with the activity's ssids and shows an indicator on the network equal to
 * activity.ssid. It mirrors selectedSsids into both the row's check mark and the ListView's
 * checked state. Each bound row gets a new ItemCheckListener, which writes toggles back into
 * selectedSsids.
 */
package msa.apps.podcastplayer.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.adapter.ViewCache;

/**
 * Lists the activity's items, reading activity.ssids on every call instead of keeping a copy.
 */
class WifiListAdapter extends BaseAdapter {
    final WifiListActivity activity;

    WifiListAdapter(WifiListActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.ssids.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.ssids.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever ssids is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; a row is inflated only when convertView is null, and
        // is not attached to the parent.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.wifi_list_item, parent, false);
        }

        View itemRoot = ViewCache.findCachedView(convertView, R.id.wifi_item_root);
        CheckedTextView checkedText = (CheckedTextView) ViewCache.findCachedView(convertView, R.id.wifi_item_text);
        String name = activity.ssids.get(position);
        checkedText.setText(name);

        View currentIndicator = ViewCache.findCachedView(convertView, R.id.wifi_item_check);
        // Only the row whose name equals activity.ssid shows the indicator; a null name never
        // matches.
        if (name != null && name.equals(activity.ssid)) {
            currentIndicator.setVisibility(View.VISIBLE);
        } else {
            currentIndicator.setVisibility(View.GONE);
        }

        // Both the view and the ListView are set from selectedSsids on every bind, so a recycled
        // row never keeps an earlier row's check state.
        boolean isChecked = activity.selectedSsids.contains(name);
        checkedText.setChecked(isChecked);
        activity.listView.setItemChecked(position, isChecked);
        // A new listener is attached on each bind, so a recycled row toggles its current name
        // rather than the name it was first built for.
        itemRoot.setOnClickListener(new ItemCheckListener(this, checkedText, name));

        return convertView;
    }
}
