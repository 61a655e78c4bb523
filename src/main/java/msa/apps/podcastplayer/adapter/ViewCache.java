/*
 * Caches child view lookups in a SparseArray stored as a tag on the parent, so each found id is
 * searched with findViewById once per parent.
 */
package msa.apps.podcastplayer.adapter;

import android.util.SparseArray;
import android.view.View;

public class ViewCache {
    public static View findCachedView(View parent, int id) {
        SparseArray<View> childrenCache = (SparseArray) parent.getTag(2131755025);
        if (childrenCache == null) {
            childrenCache = new SparseArray();
            parent.setTag(2131755025, childrenCache);
        }
        View view = childrenCache.get(id);
        if (view != null) {
            return view;
        }
        view = parent.findViewById(id);
        // A null result is stored too, but get returns null for it, so the next call searches
        // again.
        childrenCache.put(id, view);
        return view;
    }
}
