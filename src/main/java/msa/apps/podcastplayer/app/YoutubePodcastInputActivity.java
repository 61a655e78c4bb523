package msa.apps.podcastplayer.app;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.changelog.MessageType;
import msa.apps.podcastplayer.changelog.SnackbarHelper;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.model.AuthConfig;
import msa.apps.podcastplayer.model.FeedType;
import msa.apps.podcastplayer.model.Podcast;
import msa.apps.podcastplayer.youtube.api.FeedCategory;
import msa.apps.podcastplayer.youtube.api.VideoEntry;

/**
 * Screen for subscribing to a YouTube channel or playlist: the user picks the source type, enters
 * its link or id and fetches it, then saves it as a podcast of type YOUTUBE whose feed URL is the
 * normalized source id (VideoEntry.getVideoId()).
 */
public class YoutubePodcastInputActivity extends BaseLanguageLocaleActivity {
    FeedCategory sourceType = FeedCategory.Channels;
    EditText idEdit;
    EditText titleEdit;
    EditText descriptionEdit;
    View fetchProgress;
    View detailsLayout;
    Button saveButton;
    private TextView exampleText;
    private VideoEntry videoEntry;

    /**
     * Trimmed text, or null when the field is empty or holds only whitespace.
     */
    final String getTrimmedText(EditText edit) {
        String s = edit.getText().toString().trim();
        return s.isEmpty() ? null : s;
    }

    /**
     * Fetches the channel or playlist in the background; PodcastInfoFetchTask shows the result.
     * YouTube feeds are public, so the login is not used.
     */
    final void fetchPodcast(FeedCategory category, String query, AuthConfig authConfig) {
        if (query == null)
            return;
        fetchProgress.setVisibility(View.VISIBLE);
        new PodcastInfoFetchTask(this, category, query).executeWithRetry();
    }

    /**
     * Shows the fetched channel or playlist and lets it be saved.
     */
    final void showPodcastInfo(VideoEntry entry) {
        videoEntry = entry;
        titleEdit.setText(entry.getTitle());
        descriptionEdit.setText(entry.getDescription());
        detailsLayout.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.VISIBLE);
    }

    final void showExampleUrls(FeedCategory category) {
        if (category == FeedCategory.Playlists)
            exampleText.setText("https://www.youtube.com/playlist?list=PLxxxxxxxxxx");
        else
            exampleText.setText("https://www.youtube.com/channel/UCxxxxxxxxxxxxxxxxxxxxxx\nhttps://www.youtube.com/user/name");
    }

    /**
     * Returns false, saving nothing, before a source was fetched. The title field may rename it.
     */
    final boolean savePodcast() {
        if (videoEntry == null || videoEntry.getVideoId() == null)
            return false;
        String title = getTrimmedText(titleEdit);
        if (title == null)
            title = videoEntry.getTitle();
        String sourceId = videoEntry.getVideoId();
        // author, title, web page, feed URL, artwork, description
        Podcast podcast = new Podcast(videoEntry.getDescription(), title, sourceId, sourceId,
                videoEntry.getThumbnailUrl(), getTrimmedText(descriptionEdit));
        podcast.setMediaType(FeedType.YOUTUBE);
        podcast.setChanged(true);
        DatabaseManager.INSTANCE.podDb.insertPodcast(podcast, true);
        SnackbarHelper.postMessageEvent(podcast.getTitle() + getString(R.string.subscription_added), -1, MessageType.Confirm);
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_youtube_podcast);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        setTitle(R.string.add_youtube_podcast);

        idEdit = (EditText) findViewById(R.id.editTextYoutubeId);
        titleEdit = (EditText) findViewById(R.id.editTextName);
        descriptionEdit = (EditText) findViewById(R.id.editTextDescription);
        fetchProgress = findViewById(R.id.loading_bar_layout);
        detailsLayout = findViewById(R.id.scrollViewInfo);
        exampleText = (TextView) findViewById(R.id.example_urls);
        fetchProgress.setVisibility(View.GONE);
        detailsLayout.setVisibility(View.GONE);

        String[] labels = getResources().getStringArray(R.array.youtube_source_types);
        Spinner spinner = (Spinner) findViewById(R.id.source_spinner);
        SourceSpinnerAdapter adapter = new SourceSpinnerAdapter(this, this,
                android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new SourceSelectedListener(this, labels));

        Button fetchButton = (Button) findViewById(R.id.button_fetch_feed);
        fetchButton.setOnClickListener(new ClearClickListener(this));
        saveButton = (Button) findViewById(R.id.button_add);
        saveButton.setOnClickListener(new LookupClickListener(this));
        saveButton.setVisibility(View.GONE);
        Button cancelButton = (Button) findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(new SavePodcastClickListener(this));
        ImageView browseButton = (ImageView) findViewById(R.id.imgBtnBrowseFolder);
        browseButton.setOnClickListener(new HelpClickListener(this));
        showExampleUrls(sourceType);
    }
}
