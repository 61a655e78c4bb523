/*
 * Looks up a podcast feed's details in a background step and then fills the input activity's form
 * with them. doInBackground runs fetchFeed, which tries an iTunes lookup when an id can be pulled
 * from the url and otherwise has the activity fetch the feed itself; it also records whether the
 * url is already subscribed. onPostExecute hands the result to showFeed, which reveals the form,
 * warns about duplicates, or shows a warning snackbar when nothing was found.
 */
package msa.apps.podcastplayer.app;

import android.app.AlertDialog;
import android.view.View;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.itunes.ItunesApi;
import msa.apps.podcastplayer.model.AuthConfig;
import msa.apps.podcastplayer.model.Podcast;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.MessageType;
import msa.apps.podcastplayer.changelog.SafeAsyncTask;
import msa.apps.podcastplayer.changelog.SnackbarHelper;

class FeedFetchTask extends SafeAsyncTask<Void, Void, FeedInfo> {
    final String url;
    final AuthConfig feedInfo;
    final UserPodcastInputActivity activity;
    /**
     * Written by fetchFeed and read by showFeed; it stays false if an exception is thrown before
     * the subscription check runs.
     */
    boolean alreadyAdded = false;

    FeedFetchTask(UserPodcastInputActivity activity, String url,
                  AuthConfig feedInfo) {
        super();
        this.activity = activity;
        this.url = url;
        this.feedInfo = feedInfo;
    }

    /**
     * Returns null when neither lookup gives a result or an exception is thrown before one is
     * stored; every exception is printed and swallowed, so the caller only ever sees a result or
     * null.
     */
    protected FeedInfo fetchFeed(Void... params) {
        FeedInfo result = null;
        try {

            String itunesId = Podcast.extractItunesId(url);
            if (itunesId != null) {
                Podcast podcast = ItunesApi.lookupPodcast(itunesId,
                        AppSettings.getCountryCode());
                // The iTunes answer is used only when a podcast came back with an image URL;
                // otherwise result stays null and the direct fetch below runs instead.
                if (podcast != null && podcast.getImageUrl() != null) {
                    result = new FeedInfo(activity);
                    result.title = podcast.getTitle();
                    result.author = podcast.getAuthor();
                    result.imageUrl = podcast.getCustomTitle();
                    if (result.imageUrl == null)
                        result.imageUrl = podcast.getSubtitle();
                    result.description = podcast.getWebsite();
                }
            }

            // Fallback for urls with no extractable iTunes id or an unusable lookup: the activity
            // fetches the feed from the url with the given auth settings.
            if (result == null)
                result = activity.fetchPodcastInfo(url, feedInfo);

            // Runs after either lookup path, so itunesId may be null here when the url carried no
            // id.
            alreadyAdded = activity.isAlreadySubscribed(url, itunesId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * A non-null result switches the screen from the fetch step to the editable form; null only
     * hides the progress view and reports the failure.
     */
    protected void showFeed(FeedInfo result) {

        if (result != null) {
            // A duplicate still fills the form, but the add button is made invisible, keeping its
            // layout space, and an alert explains why.
            if (alreadyAdded) {
                activity.buttonAdd.setVisibility(View.INVISIBLE);
                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(activity);
                builder.setMessage(R.string.url_duplicated)
                        .setPositiveButton(
                                activity.getResources().getString(R.string.ok),
                                new FeedAlertOkClickListener(this));
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                activity.buttonAdd.setVisibility(View.VISIBLE);
            }

            activity.formView.setVisibility(View.VISIBLE);
            activity.progressView.setVisibility(View.GONE);
            activity.buttonFetch.setVisibility(View.GONE);

            activity.urlInput.setText(url);
            activity.nameInput.setText(result.title);
            activity.descriptionInput.setText(result.description);
            activity.passwordInput.setText(result.imageUrl);
            activity.userInput.setText(result.author);
        } else {
            activity.progressView.setVisibility(View.GONE);

            try {

                // Anchored on the window's content view; any exception while showing the snackbar
                // is printed and ignored.
                SnackbarHelper.showSnackbar(
                        activity.findViewById(android.R.id.content),
                        activity.getString(R.string.feed_load_failed),
                        -1,
                        MessageType.Warning);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected FeedInfo doInBackground(Void... params) {
        return fetchFeed(params);
    }

    @Override
    protected void onPostExecute(FeedInfo result) {
        showFeed(result);
    }
}
