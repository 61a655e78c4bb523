/*
 * Up-next page of the player that lists playlist episodes in a swipe-capable recycler view. The
 * adapter is built empty in onViewCreated and filled by loads the base class runs, each using an
 * EpisodeListLoader. Reloads come from visibility changes, bus events, backgrounding and playback
 * preparation. onDestroyView drops the adapter and the recycler view again.
 */
package msa.apps.podcastplayer.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.List;

import msa.app.downloader.event.DownloadEvent;
import msa.apps.podcastplayer.adapter.EpisodeSwipeAdapter;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.ViewType;
import msa.apps.podcastplayer.model2.Episode;
import msa.apps.podcastplayer.f.ArgumentsHolder;
import msa.apps.podcastplayer.feed.LoadMethod;
import msa.apps.podcastplayer.ui.familiarrecyclerview.FamiliarRecyclerView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpNextPageFragment extends BasePodcastFragment {
/**
 * Static, so every instance shares it; getCurrentId reports this value.
 */
static long lastUpdate;
EpisodeSwipeAdapter adapter;
TextView emptyView;
FamiliarRecyclerView recyclerView;
View placeholderView;

static {
lastUpdate = 0;
}

void setupAdapter(List list) {
// Each call replaces the adapter and wires its dismiss, click, long-click and swipe callbacks to
// this fragment. The caller still has to attach the adapter to the recycler view.
adapter = new EpisodeSwipeAdapter(getActivity(), list, new UpNextItemListener(this));
adapter.setItemClickListener(new SwipeClickListener(this));
adapter.setItemLongClickListener(new SwipeLongClickListener2(this));
adapter.setSwipeActionListener(new SwipeChildClickListener(this));
}

private boolean loadPlaylist() {
try {
    startLoading(LoadMethod.LOAD_PLAYLIST);
} catch (Exception e) {
    e.printStackTrace();
}
// Always reports true; a failure to start loading is only printed.
return true;
}

@Override
protected LoadTask createTask() {
return new EpisodeListLoader(this);
}

@Override
protected void onItemClick(AdapterView parent, View view, int position, long id) {
saveScrollState();
onEpisodeClicked(view);
}

@Override
protected boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
// Long clicks are never consumed.
return false;
}

@Override
protected void onTagSelected(String uuid) {
try {
    if (adapter != null) {
        // Refreshes only the row with the given uuid; before the view exists there is no adapter
        // to refresh.
        adapter.refreshItem(uuid);
    }
} catch (Exception e) {
    e.printStackTrace();
}
}

@Override
protected LoadTask createTaskFor(LoadMethod method) {
// The load method is not used, so every method gets the same loader.
return new EpisodeListLoader(this);
}

protected PodPlayerTab getPageType() {
return PodPlayerTab.UPNEXT;
}


@Override
public ViewType getNavigationTarget() {
return ViewType.VIEW_POD_PLAYING;
}

@Override
public void onHostVisible() {
}

public void onPageVisibilityChanged(boolean visible) {
// Scroll state is cleared only when the page is hidden, but the playlist reloads in both cases.
if (!visible) {
    clearScrollState();
}
loadPlaylist();
}

@Override
public void onBackgrounded() {
restartLoading();
}

@Override
protected void onPlaybackPreparing(Episode episode) {
restartLoading();
}

@Override
public void loadData() {
}

@Subscribe(threadMode = ThreadMode.MAIN)
public void onEventMainThread(ArgumentsHolder event) {
if (event == null)
    return;

loadPlaylist();
}

@Subscribe(threadMode = ThreadMode.MAIN)
public void onEventMainThread(DownloadEvent event) {
if (event == null) {
    return;
}
// A download triggers a reload only when auto-add is on, and only if there is no adapter or the
// adapter has no item whose id is the event's URL.
if (AppSettings.getAutoAddToPlaylist() && 
        (adapter == null || !adapter.containsItemId(event.getUrl()))) {
    try {
        onBackgrounded();
    } catch (Exception e) {
        e.printStackTrace();
    }
}
}

@Override
public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
return null;
}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
ViewGroup root = (ViewGroup) inflater.inflate(R.layout.pod_playlistdrawer_page, container, false);
emptyView = (TextView) root.findViewById(R.id.emptyView);
placeholderView = root.findViewById(R.id.placeholderView);
return root;
}

@Override
public void onDestroyView() {
if (recyclerView != null) {
    // The animator and adapter are detached before the field is cleared. The adapter field is
    // nulled as well, so onTagSelected skips it until onViewCreated builds a new one.
    recyclerView.setItemAnimator(null);
    recyclerView.setAdapter(null);
    recyclerView = null;
}

adapter = null;
super.onDestroyView();
}

@Override
protected RecyclerView getRecyclerView() {
return recyclerView;
}

@Override
public void onViewCreated(View view, Bundle savedInstanceState) {
super.onViewCreated(view, savedInstanceState);
recyclerView = (FamiliarRecyclerView) view.findViewById(R.id.recyclerView);
// Starts with a null list; the content arrives through later loads.
setupAdapter(null);
recyclerView.setAdapter(adapter);
recyclerView.init();
}

@Override
public void setUserVisibleHint(boolean isVisibleToUser) {
super.setUserVisibleHint(isVisibleToUser);
if (isVisibleToUser) {
    Fragment fragment = getParentFragment();
    // When this page sits inside the player fragment, it reports itself as the selected tab.
    if (fragment != null && fragment instanceof PodPlayerFragment) {
        ((PodPlayerFragment) fragment).setSelectedTab(getPageType());
        return;
    }
}
}

@Override
protected String getStateKey() {
// Fixed key handed to the base class; renaming it separates this page from any state stored under
// the old key.
return "PodPlayerUpNextListPageFragment";
}

@Override
protected long getCurrentId() {
return lastUpdate;
}
}
