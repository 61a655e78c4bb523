/*
 * Builds the drawer menu rows from the fragment's menuItems list, which it reads on every call
 * instead of copying it. Rows come in three view types. Separators are inflated and returned as
 * they are. Normal and custom rows get a title, a tinted icon, a bold style when their section
 * matches the last shown view, and an optional numeric badge. A recycled view passed in by the
 * list is reused.
 */
package msa.apps.podcastplayer.app;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import msa.apps.podcastplayer.adapter.ViewCache;

class DrawMenuAdapter extends BaseAdapter {

    final DrawMenuFragment fragment;
    private Context context;

    public DrawMenuAdapter(DrawMenuFragment drawMenuFragment, Context context) {
        this.fragment = drawMenuFragment;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Count, item and id all read fragment.menuItems live, so changes to that list appear only
        // after notifyDataSetChanged.
        return fragment.menuItems.size();
    }

    @Override
    public Object getItem(int position) {
        return fragment.menuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        DrawMenuItem item = (DrawMenuItem) fragment.menuItems.get(position);
        // Yields 0, 1 or 2 from DrawMenuItemType, which the list needs to be below
        // getViewTypeCount for its view recycling.
        return item.a.getViewType();
    }

    @Override
    public int getViewTypeCount() {
        // Three enum constants give a count of 3, which covers the values 0 to 2 returned above.
        return DrawMenuItemType.values().length;
    }

    /**
     * Maps each of the first six sections to one PlayerColorSettings value and every other section
     * to 0. getView prints the result as badge text.
     */
    private int getSectionValue(DrawMenuItem2 section) {
        switch (section) {
            case Subscriptions:
                return PlayerColorSettings.getPrimaryColor();
            case Favorites:
                return PlayerColorSettings.getAccentColor();
            case Unplayed:
                return PlayerColorSettings.getTextColor();
            case Downloads:
                return PlayerColorSettings.getBackgroundColor();
            case Playlists:
                return PlayerColorSettings.getIconColor();
            case History:
                return PlayerColorSettings.getDividerColor();
            case TopCharts:
                break;
            case Playing:
                break;
            case UserFilter:
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * A section is active when the view type last saved in AppSettings is the one tied to it.
     * UserFilter also needs the row's filter name to equal the title held by FilterRegistry; a
     * null name falls through to false.
     */
    private boolean isSectionActive(msa.apps.podcastplayer.app.DrawMenuItem2 section, String userFilter) {
        msa.apps.podcastplayer.changelog.ViewType view = msa.apps.podcastplayer.changelog.AppSettings.getPreviousViewType();
        switch (section) {
            case Subscriptions:
                return view == msa.apps.podcastplayer.changelog.ViewType.View_SUBSCRIPTIONS;
            case Favorites:
                return view == msa.apps.podcastplayer.changelog.ViewType.View_FAVORITE_EPISODE;
            case Unplayed:
                return view == msa.apps.podcastplayer.changelog.ViewType.View_UNPLAYED_EPISODE;
            case Downloads:
                return view == msa.apps.podcastplayer.changelog.ViewType.VIEW_DOWNLOADS;
            case Playlists:
                return view == msa.apps.podcastplayer.changelog.ViewType.VIEW_PLAY_LIST;
            case History:
                return view == msa.apps.podcastplayer.changelog.ViewType.View_HISTORY;
            case TopCharts:
                return view == msa.apps.podcastplayer.changelog.ViewType.VIEW_SOURCE_CATEGORY;
            case Playing:
                return view == msa.apps.podcastplayer.changelog.ViewType.VIEW_POD_PLAYING;
            case UserFilter:
                if (userFilter != null) {
                    return view == msa.apps.podcastplayer.changelog.ViewType.VIEW_USER_EPISODE_FILTER &&
                            userFilter.equals(msa.apps.podcastplayer.changelog.FilterRegistry.Instance.getTitle());
                }
                break;
        }

        return false;
    }


    @Override
    public View getView(int position, View v, ViewGroup parent) {
        DrawMenuItem item = (DrawMenuItem) fragment.menuItems.get(position);
        View vi = v;
        // Normal and Custom rows share one layout, and a non-null recycled view is kept as it is.
        if (item.a == DrawMenuItemType.Normal || item.a == DrawMenuItemType.Custom) {
            if (v == null) {
                vi = LayoutInflater.from(context).inflate(
                        R.layout.draw_menu_item, parent, false);
            }
        } else if (item.a == DrawMenuItemType.Separator) {
            if (v == null) {
                vi = LayoutInflater.from(context).inflate(
                        R.layout.draw_menu_separator, parent, false);
            }
            // Separator rows get no title, icon or badge, so they return right after inflation.
            return vi;
        }

        // is item active?
        boolean active = isSectionActive(item.b, item.h);
        // check in list view
        ((ListView) parent).setItemChecked(position + 1, active);

        Resources resources = fragment.getResources();
        // item.e is read as a color resource, and the icon below is tinted with it.
        int color = resources.getColor(item.e);

        TextView textView = (TextView) ViewCache.findCachedView(vi, R.id.title);
        // Titles stay blank until DrawMenuFragment.dataLoaded is set. After that, Custom rows show
        // item.g and the others show item.c.
        if (DrawMenuFragment.dataLoaded) {
            if (item.a == DrawMenuItemType.Custom) {
                textView.setText(item.g);
            } else {
                textView.setText(item.c);
            }
        } else {
            textView.setText("");
        }
        // Setting the typeface every time also resets a recycled row that was bold before.
        if (active) {
            textView.setTypeface(null, Typeface.BOLD);
        } else {
            textView.setTypeface(null, Typeface.NORMAL);
        }

        ImageView iconView = (ImageView) ViewCache.findCachedView(vi, R.id.icon);
        iconView.setImageResource(item.d);
        iconView.setColorFilter(color);

        TextView badge = (TextView) ViewCache.findCachedView(vi, R.id.badge);
        // The badge shows only for rows with item.f set while the auto-update flag is off.
        // INVISIBLE, unlike GONE, keeps the badge's space in the layout.
        if (item.f && !msa.apps.podcastplayer.changelog.AppSettings.getAutoUpdateFlag()) {
            badge.setVisibility(View.VISIBLE);
            badge.setText(getSectionValue(item.b) + "");
        } else {
            badge.setVisibility(View.INVISIBLE);
        }
        return vi;
    }
}
