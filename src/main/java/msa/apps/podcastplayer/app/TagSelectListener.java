/*
 * When a tag is removed from the tag view, removes the same keyword text from the title filter, so
 * the filter's keywords match the tags shown.
 */
package msa.apps.podcastplayer.app;

import msa.apps.podcastplayer.model.TitleFilter;
import msa.apps.podcastplayer.ui.tagview.Tag;
import msa.apps.podcastplayer.ui.tagview.TagRemoveListener;

class TagSelectListener implements TagRemoveListener {
	final TitleFilter filter;

	final DownloadFilterInputActivity activity;

	TagSelectListener(DownloadFilterInputActivity inputActivity, TitleFilter titlefilter) {
		activity = inputActivity;
		filter = titlefilter;
	}

	@Override
	public void onTagRemoved(Tag tag, int i) {
		filter.removeKeyword(tag.text);

	}

}
