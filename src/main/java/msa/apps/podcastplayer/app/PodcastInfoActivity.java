/*
 * Shows one podcast's details, passed in as a serializable extra, and lets the user subscribe,
 * unsubscribe or reset its episodes. onCreate binds the views with ButterKnife, fills in the
 * title, description, author, link and artwork, and sets the subscribe button and settings section
 * from the podcast's subscription flag. Clicks and dialog buttons go to listener objects that are
 * given this activity. The final package-visible methods here open dialogs, start background tasks
 * and refresh the UI. While resumed, the activity listens on the EventBus for updated settings of
 * the same feed and rebinds the details.
 */
package msa.apps.podcastplayer.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import msa.apps.podcastplayer.changelog.ArtworkSize;
import msa.apps.podcastplayer.changelog.MessageType;
import msa.apps.podcastplayer.changelog.SnackbarHelper;
import msa.apps.podcastplayer.f.PodcastSettings;
import msa.apps.podcastplayer.imageloader.ImageLoaderBuilder;
import msa.apps.podcastplayer.model.Podcast;
import msa.apps.podcastplayer.ui.htmltextview.HtmlLoadMode;
import msa.apps.podcastplayer.ui.htmltextview.HtmlTextView;
import msa.apps.podcastplayer.utility.ThemeColors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity to show podcast information including ones to subscribe.
 */
public class PodcastInfoActivity extends BaseLanguageLocaleActivity {

    /**
     * Replaced when a settings event for the same feed arrives; if it is null after reading the
     * extra, onCreate finishes.
     */
    Podcast podSource;
    @Bind(R.id.btnSubscribe)
    Button btnSubscribe;
    @Bind(R.id.btnResetEpisode)
    Button btnResetEpisode;
    @Bind(R.id.descriptionView)
    HtmlTextView descriptionView;
    @Bind(R.id.descriptionSectionView)
    TextView descriptionSectionView;
    @Bind(R.id.detailsSectionView)
    TextView settingsSectionView;
    @Bind(R.id.settingsView)
    View settingsView;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbarLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_podcastinfo);
        // Must run right after setContentView and before any bound field is touched.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (intent == null)
            finish();

        try {
            podSource = (Podcast) intent.getSerializableExtra("podSource");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Also covers a failed cast or a missing extra; the return stops setup so that no view is
        // bound to a null podcast.
        if (podSource == null) {
            finish();
            return;
        }

        //setup toolbar
        collapsingToolbarLayout.setExpandedTitleColor(Color.WHITE);
        collapsingToolbarLayout.setCollapsedTitleTextColor(Color.WHITE);

        bindPodcastInfo();
        updateSubscribeState(podSource.isSubscribed());

        btnSubscribe.setOnClickListener(new PlayToggleClickListener(this));
        btnResetEpisode.setOnClickListener(new PodcastInfoClickListener(this));
    }

    private void showSnackbar(String message)
    {
        try {
            SnackbarHelper.show(findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT, MessageType.Confirm);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * When subscribed, it shows the unsubscribe label and the reset button, puts a new settings
     * fragment holding podSource into settingsView, and hides the description. When not
     * subscribed, it hides the settings header and reset button and removes the settings fragment
     * found by its tag.
     */
    private void updateSubscribeState(boolean status)
    {
        if (status) {
            btnSubscribe.setText(R.string.unsubscribe);
        }
        else {
            btnSubscribe.setText(R.string.subscribe);
        }

        btnResetEpisode.setVisibility(status ? View.VISIBLE : View.GONE);
        if (!status) {
            settingsSectionView.setVisibility(View.GONE);
            Fragment fragment = this.getSupportFragmentManager().findFragmentByTag("podcast_settings_fragment");
            if (fragment != null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.remove(fragment);
                fragmentTransaction.commit();
            }
        }
        else
        {
            Bundle bundle = new Bundle();
            bundle.putSerializable("podSource", podSource);
            PodcastSettingsFragment fragment = new PodcastSettingsFragment();
            fragment.setArguments(bundle);

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // Replacing with one fixed tag keeps at most one settings fragment, which the other
            // branch finds by that tag.
            fragmentTransaction.replace(R.id.settingsView, fragment, "podcast_settings_fragment");
            fragmentTransaction.commit();
            settingsSectionView.setVisibility(View.VISIBLE);
            descriptionView.setVisibility(View.GONE);
            descriptionSectionView.setVisibility(View.GONE);

        }
    }

    /**
     * Also rerun when updated settings arrive, so it only sets texts and images. The website
     * becomes an anchor whose text is the same URL. A null artwork URL shows the placeholder
     * instead of loading at the HD size.
     */
    private void bindPodcastInfo()
    {
        ImageView artworkView = (ImageView) findViewById(2131755652);
        artworkView.setColorFilter(ThemeColors.getScrimColor());
        TextView authorView = (TextView) findViewById(R.id.author);
        HtmlTextView linkView = (HtmlTextView) findViewById(R.id.link);


        collapsingToolbarLayout.setTitle(podSource.getTitle());
        descriptionView.setHtml(podSource.getDescription(), HtmlLoadMode.LoadRemote);
        authorView.setText(podSource.getAuthor());
        linkView.setHtml("<a href=\"" + podSource.getWebsite() + "\">" + podSource.getWebsite() + "</a>", HtmlLoadMode.LoadLocal);


        String artwork = podSource.getArtworkUrl();

        if (artwork == null)
            artworkView.setImageResource(R.drawable.placeholder);
        else {
            ImageLoaderBuilder.create(this).setWidth(ArtworkSize.HDArtwork.getSize()).setHeight(ArtworkSize.HDArtwork.getSize())
                    .setUrl(artwork).build().load(artworkView);
        }
    }

    final void showUnsubscribeDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(String.format(getString(R.string.unsubscribe_title), podSource.getTitle()));
        alertDialogBuilder.setPositiveButton(2131296837, new PodcastInfoConfirmListener(
                this));
        alertDialogBuilder.setNegativeButton(R.string.cancel, new DismissDialogListener7(this));
        alertDialogBuilder.create().show();
    }

    /**
     * Subscribes in the background. Does nothing without a podcast uuid.
     */
    final void subscribePodcast()
    {
        String podUuid = podSource.getDisplayName();
        if (podUuid == null)
            return;

        PodcastSubscribeTask task = new PodcastSubscribeTask(this, podUuid);
        task.execute((Object[]) new Void[0]);
    }

    final void updateSubscription() {
        // Reads the flag from podSource, so any change to the subscription must be stored there
        // before this is called; the snackbar then confirms the new state.
        boolean status = podSource.isSubscribed();
        updateSubscribeState(status);

        try {
            if (status)
                showSnackbar(getString(R.string.subscribe_success_message));
            else
                showSnackbar(getString(R.string.unsubscribe_success_message));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    final void showResetConfirmation()
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The detail text and the warning are separated by one blank line.
        String message = getString(R.string.reset_podcast_detail) +
                "\n\n" + getString(R.string.warning);
        builder.setTitle(R.string.reset_tag_title)
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.reset_button), new ConfirmDialogListener2(this))
                .setNegativeButton(
                        getResources().getString(2131296404),
                        new CancelDialogListener5(this));

        builder.create().show();


    }

    /**
     * Starts the reset task for this podcast.
     */
    final void resetEpisode() {


        ClearPodcastTask task = new ClearPodcastTask(this);
        task.execute((Object[]) new Void[0]);
    }

    /**
     * Does nothing without a feed URL, although the task receives only the activity.
     */
    public void unsubscribePodcast() {
        String feedUrl = podSource.getFeedUrl();
        if (feedUrl == null)
            return;

        PodcastRemoveTask task = new PodcastRemoveTask(this);
        task.execute((Object[]) new Void[0]);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PodcastSettings result) {
        // Applies only to the podcast shown, matched by feed URL, and the event's podcast must
        // have a feed URL because equals is called on it. The new object replaces podSource, is
        // passed to EpisodeListFragment, and the header views are bound again.
        if (result == null)
            return;
        Podcast pod = result.getPodcast();
        if (pod == null)
            return;

        if (pod.getFeedUrl().equals(podSource.getFeedUrl())) {
            this.podSource = pod;
            EpisodeListFragment.setPodcast(this.podSource);
            bindPodcastInfo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pairs with the register in onResume, so settings events arrive only while the activity
        // is resumed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        EventBus.getDefault().register(this);
    }
}
