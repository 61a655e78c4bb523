package msa.apps.podcastplayer.adapter;

import android.view.View;

import msa.apps.podcastplayer.R;

public class TagUtils {

    /**
     * Stores the data as the view's data-hash tag.
     *
     * @param view the view whose data-hash to set
     * @param m    the data to set
     * @return true if the data changed or false if it was the same
     */
    public static boolean setTagIfChanged(View view, String m) {
        // A null view counts as changed, so callers still do their refresh.
        if (view == null)
            return true;

        Object tag = view.getTag(R.id.data_hash);

        boolean changed = true;
        // if the old tag is set, compare it with the new one
        if (tag != null) {
            // A non-String tag under this key counts as changed. A null m also counts as changed
            // when a tag exists.
            try {
                changed = !((String) tag).equals(m);
            } catch (Exception e) {
                changed = true;
            }
        }

        // The value is stored even when unchanged.
        view.setTag(R.id.data_hash, m);
        return changed;
    }
}
