/*
 * Adds the typed keyword to a title filter and shows it as a tag when a button is clicked, then
 * clears the input so the next keyword starts fresh.
 */
package msa.apps.podcastplayer.app;

import android.view.View;
import android.widget.EditText;

import msa.apps.podcastplayer.model.TitleFilter;
import msa.apps.podcastplayer.ui.tagview.TagView;

class AddKeywordClickListener implements android.view.View.OnClickListener {

	final EditText input;

	final TitleFilter filter;

	final TagView tagView;

	final DownloadFilterInputActivity activity;

	AddKeywordClickListener(DownloadFilterInputActivity inputActivity, EditText edittext, TitleFilter titlefilter, TagView tagview) {
		activity = inputActivity;
		input = edittext;
		filter = titlefilter;
		tagView = tagview;
	}

	@Override
	public void onClick(View v) {
		// Input that is empty after trimming is ignored, so neither the filter nor the tag view
		// receives a blank keyword.
		String s = input.getText().toString().trim();
		if (s.length() == 0)
			return;
		filter.addKeyword(s);
		tagView.addTags(new String[] {
			s
		});
		input.setText("");
	}

}
