/*
 * Opens an editor for the keyword filter of the Podcast passed in the "podSource" extra, and
 * closes at once when there is no intent or no podcast. A copy of the podcast's TitleFilter backs
 * the screen: the radio buttons and tag view start from it, and the delete, add and done listeners
 * all get that same copy. The done listener also gets the include and "or" radio buttons, so it
 * can read their state.
 */
package msa.apps.podcastplayer.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import msa.apps.podcastplayer.model.FilterAction;
import msa.apps.podcastplayer.model.FilterLogic;
import msa.apps.podcastplayer.model.Podcast;
import msa.apps.podcastplayer.model.TitleFilter;
import msa.apps.podcastplayer.ui.tagview.TagView;

/**
 * Activity for editing a podcast's download keyword filter.
 */
public class DownloadFilterInputActivity extends BaseLanguageLocaleActivity {

    Podcast podcast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_input);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        setTitle(R.string.filter_options);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // A failed read of the "podSource" extra is logged and closes the activity.
        try {
            podcast = (Podcast) intent.getSerializableExtra("podSource");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing extra also yields null and closes the activity.
        if (podcast == null) {
            finish();
            return;
        }

        // The filter comes from getListOrder; with none set, a default TitleFilter is used.
        TitleFilter filter = podcast.getListOrder();
        if (filter == null) {
            filter = new TitleFilter();
        }
        // All three listeners share this copy, so keywords added or deleted in one are seen by the
        // others.
        filter = new TitleFilter(filter); // edit a copy

        RadioButton radioIncluded = (RadioButton) findViewById(R.id.radioIncluded);
        // Each radio is checked only when the action matches, so an action matching neither leaves
        // both unchecked.
        radioIncluded.setChecked(filter.getAction() == FilterAction.IncludeKeywords);
        RadioButton radioExcluded = (RadioButton) findViewById(R.id.radioExcluded);
        radioExcluded.setChecked(filter.getAction() == FilterAction.ExcludeKeywords);

        RadioButton radioOr = (RadioButton) findViewById(R.id.radioOr);
        // Checked by equality with the filter's logic; a logic matching neither value leaves both
        // unchecked.
        radioOr.setChecked(filter.getLogic() == FilterLogic.MatchAll);
        RadioButton radioAnd = (RadioButton) findViewById(R.id.radioAnd);
        radioAnd.setChecked(filter.getLogic() == FilterLogic.MatchAny);

        EditText editKeyword = (EditText) findViewById(R.id.editKeyword);

        TagView tagContainer = (TagView) findViewById(R.id.flowLayoutSelectedTags);
        // The tag view starts with the copy's current keywords.
        tagContainer.setTags(filter.getKeywords());

        tagContainer.setOnTagDeleteListener(new TagSelectListener(this, filter));

        Button addKeywordBtn = (Button) findViewById(R.id.buttonAdd);
        // The add listener gets the text field, the filter copy and the tag view, so it can read
        // input and update both the filter and the shown tags.
        addKeywordBtn.setOnClickListener(new AddKeywordClickListener(this, editKeyword, filter, tagContainer));
        final Button btn = (Button) findViewById(R.id.button_filter_done);
        btn.setOnClickListener(
                new FilterSaveClickListener(this, radioIncluded, filter, radioOr));
    }
}
