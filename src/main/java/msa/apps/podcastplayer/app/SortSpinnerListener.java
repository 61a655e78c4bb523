/*
 * Reacts to a category choice in the subscriptions spinner. It records the new position, maps the
 * chosen label to a tag name and stores that tag under the current category type. It then reloads
 * the adapter unless the DbMigrated setting is true.
 */
package msa.apps.podcastplayer.app;

import android.view.View;
import android.widget.AdapterView;

import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.model.TagType;
import msa.apps.podcastplayer.itunes.PodcastGenre;

class SortSpinnerListener implements AdapterView.OnItemSelectedListener {
    final PodcastSubscriptionsFragment outer;
    final String firstKey;
    final String secondKey;

    SortSpinnerListener(PodcastSubscriptionsFragment owner, String firstKey, String secondKey) {
        outer = owner;
        this.firstKey = firstKey;
        this.secondKey = secondKey;
    }

    @Override
    public void onItemSelected(AdapterView parent, final View view, final int position, long id) {
        // Reselecting the current position, or a fragment with no adapter yet, does nothing.
        if (outer.getSpinnerPosition() == position || outer.adapter == null) return;
        outer.setSpinnerPosition(position);
        // The label comes from the fragment's static categories list at the same position.
        String tag = (String) PodcastSubscriptionsFragment.categories.get(position);
        // Labels equal to firstKey or secondKey, ignoring case, become the all-tag or untagged-tag
        // name; other labels are used as they are.
        if (tag.equalsIgnoreCase(firstKey)) {
            tag = TagType.allTagName;
        }
        if (tag.equalsIgnoreCase(secondKey)) {
            tag = TagType.untaggedTagName;
        }
        PodcastSubscriptionsFragment.spinnerSelections.put(AppSettings.getCategoryType(), tag);

        // When DbMigrated is true, the choice is saved but no load runs.
        if (!AppSettings.getDbMigrated()) {
            outer.adapter.load(AppSettings.getCountryCode(), PodcastGenre.Podcast_Bookmark, tag);
            return;
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
