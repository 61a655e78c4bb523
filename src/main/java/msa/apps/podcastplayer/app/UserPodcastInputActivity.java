/*
 * Lets the user subscribe to a podcast by URL, either typed into the form or handed in by a VIEW
 * or SEND intent. normalizeUrl first rewrites an incoming URL into an http or https address, then
 * fetchFeed starts a FeedFetchTask while the progress view shows. fetchPodcastInfo streams a feed
 * through parseFeedWithFallback and parseFeed into a FeedXmlHandler and copies its title, author,
 * image and description into a FeedInfo. The AuthConfig kept as the authentication button's tag is
 * the shared credential state: it is passed to each fetch and copied into the Podcast that
 * addPodcast stores.
 */
package msa.apps.podcastplayer.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.app.dialog.SourceDialog;
import msa.apps.podcastplayer.changelog.MessageType;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.SnackbarHelper;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.itunes.ItunesApi;
import msa.apps.podcastplayer.model.AuthConfig;
import msa.apps.podcastplayer.model.Podcast;
import msa.apps.podcastplayer.utility.DownloadState;
import msa.apps.podcastplayer.utility.StringUtil;

public class UserPodcastInputActivity extends BaseLanguageLocaleActivity {
    /**
     * onCreate looks these up and hides all but the form; progressView is shown again whenever
     * fetchFeed starts a task.
     */
    View formView;
    View emptyView;
    View progressView;
    EditText nameInput;
    EditText userInput;
    EditText urlInput;
    EditText passwordInput;
    EditText descriptionInput;
    private EditText fetchUrlInput;
    /**
     * ButterKnife.bind fills these in onCreate through the generated view binder, which also
     * attaches their click listeners.
     */
    @Bind(R.id.button_add)
    Button buttonAdd;
    @Bind(R.id.button_fetch_feed)
    Button buttonFetch;
    @Bind(R.id.button_authentication)
    Button btnAuthentication;
    /**
     * These are the schemes and prefixes that normalizeUrl recognizes; each one's rewrite is
     * described there.
     */
    private final String itpcPrefix = "itpc";
    private final String httpPrefix = "http";
    private final String pcastPrefix = "pcast";
    private final String feedPrefix = "feed";
    private final String subscribeHttpPrefix = "http://subscribeonandroid.com/";
    private final String subscribeHttpsPrefix = "https://subscribeonandroid.com/";
    private final String podcastRepublicSubscribePrefix = "podcastrepublic://subscribe/";
    private final String podcastRepublicPrefix = "podcastrepublic://";
    private final String doubleSlash = "//";

    /**
     * Returns the field text, or null when it is empty, so callers test a single value for a
     * missing entry; text of only spaces is not empty and comes back unchanged.
     */
    private String readText(EditText txt) {
        String value = txt.getText().toString();
        if (value.length() > 0)
            return value;
        else
            return null;
    }

    private String normalizeUrl(final String url) {
        String new_url = url;
        if (new_url != null) {

            if (new_url.startsWith(subscribeHttpPrefix)) {
                new_url = httpPrefix
                        + "://"
                        + new_url.substring(subscribeHttpPrefix.length());
            } else if (new_url.startsWith(subscribeHttpsPrefix)) {
                new_url = httpPrefix
                        + "s://"
                        + new_url.substring(subscribeHttpsPrefix.length());
            } else if (new_url.startsWith(pcastPrefix + ":")) {
                // skip the scheme and its separator
                new_url = new_url.substring(pcastPrefix.length() + 1);
                if (new_url.startsWith(doubleSlash)) {
                    new_url = new_url.substring(doubleSlash.length());
                }
            } else if (new_url.startsWith(feedPrefix + ":")) {
                // skip the scheme and its separator
                new_url = new_url.substring(feedPrefix.length() + 1);
                if (new_url.startsWith(doubleSlash)) {
                    new_url = new_url.substring(doubleSlash.length());
                }
            } else if (new_url.startsWith(itpcPrefix + ":")) {
                new_url = httpPrefix + new_url.substring(itpcPrefix.length());
            } else if (new_url.startsWith(podcastRepublicSubscribePrefix)) {
                // This branch must be tested before the bare podcastrepublic one, because that
                // prefix also matches here and would leave "subscribe/" in front of the address.
                new_url = new_url
                        .substring(podcastRepublicSubscribePrefix.length());
            } else if (new_url.startsWith(podcastRepublicPrefix)) {
                new_url = new_url.substring(podcastRepublicPrefix.length());
            }

            if (!URLUtil.isHttpUrl(new_url) && !URLUtil.isHttpsUrl(new_url)) {
                new_url = "http://" + new_url;
            }
        }

        return new_url;
    }

    /**
     * Downloads the feed with the given credentials and runs it through a namespace-aware SAX
     * parser into a new FeedXmlHandler, which is returned with what it collected. encodeURLPath is
     * passed on to ItunesApi.openFeedStream. Returns null for a null or empty url; I/O, parser and
     * SAX errors propagate to the caller.
     */
    private FeedXmlHandler parseFeed(String url, AuthConfig sourceAuth, boolean encodeURLPath)
            throws IOException, ParserConfigurationException, SAXException {

        // Check for null url
        if (url == null || url.length() == 0) {
            return null;
        }

        FeedXmlHandler feedHandler = null;
        try {
            // RSS Parser

            SAXParserFactory spf = SAXParserFactory.newInstance();
            spf.setNamespaceAware(true);
            SAXParser sp = spf.newSAXParser();

            XMLReader xr = sp.getXMLReader();
            // Do not resolve external entities of remote feeds
            try {
                // If the reader does not support these features, the SAXException is ignored and
                // parsing continues with the reader's defaults.
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException ignored) {
            }
            feedHandler = new FeedXmlHandler(this);
            xr.setContentHandler(feedHandler);
            // Create the network connection.
            BufferedInputStream inputStream = new BufferedInputStream(
                    ItunesApi.openFeedStream(url, sourceAuth, encodeURLPath));
            String encoding;
            try {
                // Any failure to detect the declared encoding falls back to UTF-8, and so does an
                // encoding name Java cannot use when the reader is built.
                encoding = StringUtil.detectXmlEncoding(inputStream);
            } catch (Exception exc) {
                encoding = "utf-8";
                exc.printStackTrace();
            }
            InputStreamReader reader;
            try {
                reader = new InputStreamReader(inputStream, encoding);
            } catch (UnsupportedEncodingException exc) {
                reader = new InputStreamReader(inputStream, "utf-8");
            }

            InputSource source = new InputSource();
            source.setCharacterStream(reader);
            // The finally closes the reader, and with it the network stream, whether parsing
            // completes, fails or is stopped by FeedItemFoundException.
            try {
                xr.parse(source);
            } finally {
                reader.close();
            }

        } catch (FeedItemFoundException exp) {
            // not a real exception
        }

        // When FeedItemFoundException ends parsing early, the handler is still returned with the
        // fields read before the stop.
        return feedHandler;
    }

    /**
     * Opens the credentials dialog, preloaded with the AuthConfig in the button's tag if one is
     * set, and hands the button itself to the dialog's ButtonTagListener.
     */
    private void showAuthenticationDialog(Button buttonView) {
        FragmentManager fm = getSupportFragmentManager();
        SourceDialog dialog = new SourceDialog();
        Object object = buttonView.getTag();
        if (object != null) {
            AuthConfig sourceAuth = (AuthConfig) object;
            dialog.setSource(sourceAuth);
        }

        dialog.setListener(new ButtonTagListener(UserPodcastInputActivity.this, buttonView));
        dialog.show(fm, "fragment_authentication_dlg");
    }

    private void fetchFeed(final String feedUrl, final AuthConfig authConfig) {
        progressView.setVisibility(View.VISIBLE);
        FeedFetchTask task = new FeedFetchTask(this, feedUrl, authConfig);
        task.executeWithRetry();
    }

    /**
     * Returns false without saving when the name or feed URL field is empty, otherwise stores a
     * new subscription and returns true. Username, password and description may each be null.
     */
    private boolean addPodcast() {
        String name = readText(nameInput);
        if (name == null)
            return false;
        String url = readText(urlInput);
        if (url == null)
            return false;
        url = normalizeUrl(url);
        String username = readText(userInput);
        String password = readText(passwordInput);
        String description = readText(descriptionInput);

        // A fresh AuthConfig is filled by copyFrom from the tagged one, or stays at its defaults
        // when no credentials were set.
        AuthConfig newAuth = new AuthConfig();
        Button btn = (Button) findViewById(R.id.button_authentication);
        Object tag = btn.getTag();
        if (tag != null) {
            newAuth.copyFrom((AuthConfig) tag);
        }
        Podcast subscription = new Podcast(username, name, url, url, password,
                description);
        subscription.setChanged(true);
        subscription.setDownloadSettings(newAuth);

        DatabaseManager.INSTANCE.podDb.insertPodcast(subscription, true);
        SnackbarHelper
                .postMessageEvent(subscription.getTitle() + getString(R.string.subscription_added), -1, MessageType.Confirm);
        return true;
    }

    boolean isAlreadySubscribed(String url, String alternativeUrl) {
        List<String> subscriptions = DatabaseManager.INSTANCE
                .podDb.getPodcastUrls(true);
        if (!subscriptions.contains(url) && !subscriptions.contains(alternativeUrl)) {
            return false;
        }
        return true;
    }

    /**
     * Returns the feed's title, author, image URL and description, or null if the download or
     * parse fails. When feed updates are limited to Wi-Fi and the device is on neither Wi-Fi nor
     * Ethernet, it shows a warning and returns null at once.
     */
    final FeedInfo fetchPodcastInfo(String url, AuthConfig sourceAuth) {

        FeedXmlHandler podcastHandler = null;
        if (AppSettings.getFeedUpdateWifiOnly() && !DownloadState.isOnWifiOrEthernet()) {
            try {
                SnackbarHelper.showSnackbar(this.findViewById(android.R.id.content),
                        getString(R.string.no_active_network_connection),
                        -1,
                        MessageType.Warning);
            } catch (Exception exp) {
                exp.printStackTrace();
            }
            return null;
        }

        try {
            // Parse the feed, retrying with path encoding on failure
            podcastHandler = parseFeedWithFallback(url, sourceAuth);
        } catch (Exception e1) {
            podcastHandler = null;
        }

        if (podcastHandler != null) {
            FeedInfo cmp = new FeedInfo(UserPodcastInputActivity.this);
            cmp.title = podcastHandler.getTitle();
            cmp.author = podcastHandler.getAuthor();
            cmp.imageUrl = podcastHandler.getImageUrl();
            cmp.description = podcastHandler.getDescription();
            return cmp;
        } else {
            return null;
        }

    }

    /**
     * Tries parseFeed with the path as given. If that throws, it tries once more with
     * encodeURLPath set, and an exception from the second try reaches the caller. A null from the
     * first try is not retried.
     */
    private FeedXmlHandler parseFeedWithFallback(String url,
                                                 AuthConfig sourceAuth) throws IOException, ParserConfigurationException,
            SAXException {
        FeedXmlHandler podcastHandler = null;
        try {
            // First try without path encoding
            podcastHandler = parseFeed(url, sourceAuth, false);
        } catch (Exception e) {
            // Second try with path encoding
            podcastHandler = parseFeed(url, sourceAuth, true);
        }
        return podcastHandler;
    }

    /**
     * Closes with RESULT_OK after a save. When addPodcast returns false, the activity stays open
     * so the missing field can be filled. Any exception closes it without a result.
     */
    @OnClick(R.id.button_add)
    public void onAddClicked() {
        try {
            if (addPodcast()) {
                setResult(RESULT_OK);
                finish();
            }
        } catch (Exception e) {
            finish();
            e.printStackTrace();
        }
    }

    @OnClick(R.id.button_authentication)
    public void onAuthenticationClicked() {
        showAuthenticationDialog(btnAuthentication);
    }

    /**
     * Binds the views and starts with only the form and fetch button visible. A VIEW intent
     * supplies a URL as its data and a SEND intent as its text extra; that URL is normalized,
     * shown in the fetch field and fetched right away with whatever the authentication button's
     * tag holds, possibly null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user_podcast);
        // This must follow setContentView, because the binder finds the buttons in the inflated
        // layout, and the visibility calls below use those fields.
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        setTitle(R.string.add_podcast_by_url);
        formView = findViewById(R.id.scrollViewInfo);
        emptyView = findViewById(R.id.textViewNoFeedInfo);
        progressView = findViewById(R.id.loading_bar_layout);

        emptyView.setVisibility(View.GONE);
        formView.setVisibility(View.VISIBLE);
        buttonFetch.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        buttonAdd.setVisibility(View.GONE);
        btnAuthentication.setText(btnAuthentication.getText()
                + "...");

        // Set button handler
        Button cancelButton = (Button) findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(new CloseActivityClickListener(
                UserPodcastInputActivity.this));
        ImageView btnBrowseFolder = (ImageView) findViewById(R.id.imgBtnBrowseFolder);
        btnBrowseFolder.setOnClickListener(new BrowseFolderClickListener(
                UserPodcastInputActivity.this));

        nameInput = (EditText) findViewById(R.id.editTextName);
        userInput = (EditText) findViewById(R.id.editTextUsername);
        urlInput = (EditText) findViewById(R.id.editTextFeedURL);
        passwordInput = (EditText) findViewById(R.id.editTextPassword);
        descriptionInput = (EditText) findViewById(R.id.editTextDescription);
        fetchUrlInput = (EditText) findViewById(R.id.editTextURL_Fetch);

        final Intent intent = this.getIntent();
        if (intent != null) {
            String feedUrl = null;
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                feedUrl = this.getIntent().getDataString();
            } else if (Intent.ACTION_SEND.equals(intent.getAction())) {
                feedUrl = intent.getStringExtra(Intent.EXTRA_TEXT);
            }
            if (feedUrl != null) {
                feedUrl = normalizeUrl(feedUrl);
                fetchUrlInput.setText(feedUrl);
                AuthConfig authentication = (AuthConfig) btnAuthentication
                        .getTag();
                fetchFeed(feedUrl, authentication);
            }
        }
    }

    /**
     * Fetches the typed URL without passing it through normalizeUrl, unlike a URL that arrives by
     * intent. An empty field does nothing, and any exception closes the activity.
     */
    @OnClick(R.id.button_fetch_feed)
    public void onFetchFeedClicked() {
        try {
            String url = readText(fetchUrlInput);
            if (url != null) {
                AuthConfig authentication = (AuthConfig) btnAuthentication
                        .getTag();
                fetchFeed(url, authentication);
            }
        } catch (Exception e) {
            finish();
            e.printStackTrace();
        }
    }

}
