/*
 * Drives the now-playing screen: it inflates the tab icons, artwork and player bar, puts the
 * player tabs in a pager, and keeps the artwork in step with playback events from the EventBus.
 * The fragment is registered on the bus only between onResume and onPause. On resume it also reads
 * the playback controller singleton and passes the resulting snapshots straight to its own
 * handlers, so the screen shows the current state without waiting for a new event. The static
 * currentPodcast and currentEpisode fields are visible across the package and feed artwork choice
 * and duration filling. A cast session event hands the playing episode to the remote device.
 */
package msa.apps.podcastplayer.app;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.ArtworkSize;
import msa.apps.podcastplayer.changelog.ViewType;
import msa.apps.podcastplayer.imageloader.ImageLoaderBuilder;
import msa.apps.podcastplayer.model.Podcast;
import msa.apps.podcastplayer.model2.Episode;
import msa.apps.podcastplayer.model2.PodcastItem;
import msa.apps.podcastplayer.player.PlaybackController2;
import msa.apps.podcastplayer.player.PlayerUtils;
import msa.apps.podcastplayer.player.PlaybackService;
import msa.apps.podcastplayer.player.cast.CastHelper;
import msa.apps.podcastplayer.player.cast.events.CastSessionInfo;
import msa.apps.podcastplayer.player.events.MediaPosition;
import msa.apps.podcastplayer.player.events.PlaybackSnapshot;
import msa.apps.podcastplayer.player.types.PlaybackState;
import msa.apps.podcastplayer.player.types.PlaybackTarget;
import msa.apps.podcastplayer.player.types.StopReason;
import msa.apps.podcastplayer.utility.ThemeColors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PodPlayerFragment extends BaseToolbarFragment {


    //main UI
    private ImageView artworkTabIcon = null;
    private ImageView infoTabIcon = null;
    private ImageView chaptersTabIcon = null;
    private ImageView upNextTabIcon = null;
    private ImageView artworkView = null;
    private TextView tabTitleView = null;
    private Toolbar toolbar = null;

    private com.google.android.libraries.cast.companionlibrary.cast.l castManager;
    /**
     * Static, so every instance shares the podcast and episode last set, and they outlive a
     * recreated fragment; updateArtwork and the MediaPosition handler both read them.
     */
    static Podcast currentPodcast = null;
    static PodcastItem currentEpisode = null;
    private View playerBar;
    /**
     * Set in onActivityCreated from the current resource configuration.
     */
    boolean isLandscape = false;
    /**
     * Stays null if onActivityCreated finds no pager view, and refreshTabs uses it without a
     * check.
     */
    PodPlayerPagerAdapter pagerAdapter;

    @Override
    public void loadData() {

    }

    public PodPlayerFragment() {
    }



    /**
     * A null id is ignored; otherwise a LoadEpisodeTask3 holding this fragment and the id is
     * created and started at once.
     */
    private void loadImage(String episodeId) {
        if (episodeId == null)
            return;

        LoadEpisodeTask3 loadEpisodeTask3 = new LoadEpisodeTask3(this, episodeId);
        loadEpisodeTask3.execute();
    }

    public static PodcastItem getCurrentEpisode() {
        return currentEpisode;
    }

    /**
     * Replays the controller's state through this fragment's own handlers. Playing wins over
     * paused, and either one with an episode also posts the duration as a MediaPosition; any other
     * case, including a pause flag without an episode, is reported as IDLE. Any exception is
     * printed, and the result is true on every path.
     */
    private boolean postPlayerState()
    {
        try {
            PlaybackController2 controller2 = PlaybackController2.getInstance();

            boolean isPlaying = controller2.isActivelyPlaying();
            boolean isPaused = controller2.hasPauseFlags();

            if (isPlaying || isPaused) {
                if (controller2.hasEpisode()) {
                    if (isPlaying)
                        this.onEventMainThread(new PlaybackSnapshot(PlaybackState.PLAYING, controller2.getCurrentEpisode()));
                    else if (isPaused)
                        this.onEventMainThread(new PlaybackSnapshot(PlaybackState.PAUSED, controller2.getCurrentEpisode()));

                    // Goes through the MediaPosition handler, which copies the value onto
                    // currentEpisode only when that episode has no positive duration yet.
                    this.onEventMainThread(new MediaPosition(controller2.getDuration()));
                }
                else
                {
                    this.onEventMainThread(new PlaybackSnapshot(PlaybackState.IDLE, controller2.getCurrentEpisode()));

                }
            } else {
                this.onEventMainThread(new PlaybackSnapshot(PlaybackState.IDLE, controller2.getCurrentEpisode()));

            }

            // Runs whatever state was reported above, so artwork for Episode.getCurrent() is
            // requested even when the player is idle.
            Episode episode = Episode.getCurrent();
            if (episode != null)
                loadImage(episode.getUuid());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Uses the episode artwork URL when the setting allows it and the URL is not null, and
     * otherwise the podcast's URL; with no podcast nothing is loaded. For example, the setting on
     * but an episode URL of null gives the podcast URL, loaded at the HD artwork size for both
     * width and height.
     */
    final void updateArtwork() {
        if (currentPodcast == null)
            return;

        String artwork = null;
        if (currentEpisode != null && AppSettings.useEpisodeArtwork())
            artwork = currentEpisode.getArtworkUrl();

        if (artwork == null)
            artwork = currentPodcast.getArtworkUrl();

        ImageLoaderBuilder.create(getActivity()).setWidth(ArtworkSize.HDArtwork.getSize()).setHeight(ArtworkSize.HDArtwork.getSize())
                .setUrl(artwork).build().load(artworkView);
    }

    /**
     * Shows the player tutorial keyed by this view type's name, then has the pager rebuild its
     * pages; it needs pagerAdapter, which exists only after onActivityCreated found the pager.
     */
    public void refreshTabs()
    {
        showTutorialDialog(getNavigationTarget().toString(), 3, R.layout.tutorial_podplayer);
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onToolbarMenuCreated(Menu menu) {
        // A failure from the cast manager call is printed and the menu is kept as it is.
        try {
            if (castManager != null)
                castManager.a(menu, R.id.media_route_menu_item);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public ViewType getNavigationTarget() {
        return ViewType.VIEW_POD_PLAYING;
    }

    /**
     * Gives the selected drawable to the icon that matches selectedTab and the normal drawable to
     * the other three, then shows the tab's title. Views that are not inflated yet are skipped.
     * selectedTab must not be null once the title view exists, because its title resource is read.
     */
    public void setSelectedTab(PodPlayerTab selectedTab)
    {
        if (artworkTabIcon != null)
        {
            if (selectedTab == PodPlayerTab.ARTWORK)
                artworkTabIcon.setImageResource(R.drawable.tabs_icon2);
            else
                artworkTabIcon.setImageResource(R.drawable.tabs_icon_1);
        }
        if (infoTabIcon != null)
        {
            if (selectedTab == PodPlayerTab.INFO)
                infoTabIcon.setImageResource(R.drawable.tabs_icon2);
            else
                infoTabIcon.setImageResource(R.drawable.tabs_icon_1);
        }
        if (chaptersTabIcon != null)
        {
            if (selectedTab == PodPlayerTab.CHAPTERS)
                chaptersTabIcon.setImageResource(R.drawable.tabs_icon2);
            else
                chaptersTabIcon.setImageResource(R.drawable.tabs_icon_1);
        }
        if (upNextTabIcon != null)
        {
            if (selectedTab == PodPlayerTab.UPNEXT)
                upNextTabIcon.setImageResource(R.drawable.tabs_icon2);
            else
                upNextTabIcon.setImageResource(R.drawable.tabs_icon_1);
        }

        if (tabTitleView != null ) {
            tabTitleView.setText(selectedTab.getTitleResId());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setToolbar(null);
        // castManager must not be null by the time it is checked below, because that call has no
        // null check.
        castManager = CastHelper.getCastContext(getActivity());
        setupToolbar(toolbar, 2131820555);

        int orientation = getResources().getConfiguration().orientation;
        isLandscape = (orientation == Configuration.ORIENTATION_LANDSCAPE);

        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        if (viewPager != null) {
            pagerAdapter = new PodPlayerPagerAdapter(this, getChildFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            if (isLandscape)
                viewPager.setCurrentItem(PodPlayerTab.ARTWORK.getIndex());
            else
                viewPager.setCurrentItem(PodPlayerTab.ARTWORK.getIndex());
        }

        // Local is the default; it becomes remote only when the check below succeeds.
        PlaybackService.setPlayerType(PlaybackTarget.LOCAL);

        //check if remote playback is already started through other devices
        if(castManager.f())
        {
            PlaybackService.setPlayerType(PlaybackTarget.REMOTE);
            // Both values keep their defaults, 0 and false, if a cast call throws; so if both
            // calls fail, the current episode is still loaded remotely from position 0.
            int currentPosition = 0;
            boolean isConnecting = false;
            try {
                currentPosition = (int) castManager.N();
            } catch (com.google.android.libraries.cast.companionlibrary.cast.b.d e) {
                e.printStackTrace();
            } catch (com.google.android.libraries.cast.companionlibrary.cast.b.b_2 e) {
                e.printStackTrace();
            }

            try {
                isConnecting =  castManager.F();
            } catch (com.google.android.libraries.cast.companionlibrary.cast.b.d e) {
                e.printStackTrace();
            } catch (com.google.android.libraries.cast.companionlibrary.cast.b.b_2 e) {
                e.printStackTrace();
            }

            // Media is sent to the cast device only when the manager reports it is not connecting
            // and a current episode exists.
            if (!isConnecting) {
                Episode episode = Episode.getCurrent();
                if (episode != null) {
                    CastHelper.loadMedia(getContext(), episode.getUuid(), currentPosition, true);
                }
            }
        }

        if (playerBar != null) {
            playerBar.setOnClickListener(new PodPlayerClickListener(this));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_podplayer, container, false);

        // Caches the views the other methods use. The layout must contain the artwork view, since
        // its color filter is set here without a null check.
        artworkTabIcon = (ImageView)view.findViewById(R.id.tab_artwork);
        infoTabIcon = (ImageView)view.findViewById(R.id.tab_info);
        chaptersTabIcon = (ImageView)view.findViewById(R.id.tab_chapters);
        upNextTabIcon = (ImageView)view.findViewById(R.id.tab_upnext);
        artworkView = (ImageView)view.findViewById(R.id.artwork);
        artworkView.setColorFilter(ThemeColors.getScrimColor());
        tabTitleView = (TextView) view.findViewById(R.id.tab_title);
        toolbar = (Toolbar) view.findViewById(2131755664);
        playerBar = view.findViewById(R.id.playerBar);

        return view;
    }

    /**
     * Moves the playing episode to the cast session at its saved position, then stops local playback
     * if it was running. Nothing happens without a playing episode. If the load throws, local
     * playback continues and the error is printed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CastSessionInfo castSessionInfo)
    {
        if (castSessionInfo == null)
            return;
        PlaybackController2 controller2 = PlaybackController2.getInstance();
        if (controller2.getCurrentEpisode() == null)
            return;

        String episodeUid = controller2.getCurrentEpisode().getUuid();
        // The resume point is the saved position for the episode id, not the live player position.
        int currentPos = PlayerUtils.getSavedPosition(episodeUid);

        // Read before the load, so local playback is stopped only if it was running at the moment
        // of hand-off.
        boolean wasPlaying = controller2.isActivelyPlaying();

        try {
            CastHelper.loadMedia(getContext(), episodeUid, currentPos, true);
            if (wasPlaying)
                controller2.setStateAsync(StopReason.STOP_REQUESTED);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The unregister after the superclass pause pairs with the register in onResume, so no events
     * reach the fragment while it is paused.
     */
    @Override
    public void onPause() {
        if (castManager != null)
            castManager.c();

        super.onPause();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky, so the last posted position is delivered as soon as the fragment registers. It only
     * fills in a missing duration: values of zero or less are ignored, and a positive existing
     * duration is kept. For example, a duration of 0 and a value of 1200 gives 1200, and a later
     * value of 900 leaves it at 1200.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(MediaPosition position)
    {
        if (position == null)
            return;
        if (position.getValue() <= 0)
            return;

        if (currentEpisode == null)
            return;

        if (currentEpisode.getDuration() > 0)
            return;

        currentEpisode.setDuration(position.getValue());
    }

    /**
     * Sticky like the position handler. It decides whether to reload artwork: PREPARING, or no
     * currentEpisode, always reloads; otherwise it reloads only when the episode id differs from
     * currentEpisode's, ignoring case. An episode missing from the snapshot is taken from the
     * controller, and a missing episode or id means no reload. For example, ids abc and ABC give
     * no reload, while xyz against abc reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(PlaybackSnapshot playbackSnapshot)
    {
        if (playbackSnapshot == null)
            return;

        PlaybackState state = playbackSnapshot.getState();
        Episode ep = playbackSnapshot.getEpisode();
        if (ep == null) {
            PlaybackController2 controller2 = PlaybackController2.getInstance();
            ep = controller2.getCurrentEpisode();
        }

        boolean reload = true;
        if (state == PlaybackState.PREPARING)
            reload = true;
        else if (currentEpisode != null)
        {
            if (ep != null) {
                String currentId= ep.getUuid();
                if (currentId == null)
                    reload = false;
                else {
                    reload = !currentId.equalsIgnoreCase(currentEpisode.getUuid());
                }
            }
            else
                reload = false;
        }

        if (reload && ep != null) {
            try {
                loadImage(ep.getUuid());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }

    /**
     * The cast manager is fetched again with the application context before the superclass resume.
     * Registering on the bus delivers the sticky events, then postPlayerState pushes the
     * controller's current state through the same handlers directly.
     */
    @Override
    public void onResume() {
        castManager = CastHelper.getCastContext(getActivity().getApplicationContext());
        if (castManager != null)
            castManager.b();

        super.onResume();

        EventBus.getDefault().register(this);
        try {

            postPlayerState();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
