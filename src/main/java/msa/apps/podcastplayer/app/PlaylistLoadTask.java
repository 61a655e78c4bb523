/*
 * Loads the playlist for the currently selected tag in the background and pushes it into the
 * fragment's list. loadInBackground, locked on the task, closes earlier sources, reloads the tag
 * list, fetches the items and stores their count on the fragment. onLoadDone stops the refresh
 * spinner and shows the empty view according to the success flag. On success it also fills or
 * creates the adapter, restores the scroll position and collapses the panel.
 */
package msa.apps.podcastplayer.app;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.playlist.PlaylistManager;
import msa.apps.podcastplayer.utility.Logger;

class PlaylistLoadTask extends LoadTask {

  final PlaylistFragment fragment;
  private List playlist;

  public PlaylistLoadTask(PlaylistFragment paramPlaylistFragment) {
    super(paramPlaylistFragment);
    this.fragment = paramPlaylistFragment;
    if (this.playlist != null) {
      this.playlist.clear();
    }

    this.playlist = null;
  }

  /**
   * Makes the list view visible when the adapter has no rows. A null view or adapter, or an
   * adapter with rows, leaves visibility unchanged.
   */
  private void updateEmptyView(RecyclerView.Adapter paramdt, RecyclerView paramRecyclerView) {
    if ((paramRecyclerView != null) && (paramdt != null) && (paramdt.getItemCount() == 0)) {
      paramRecyclerView.setVisibility(View.VISIBLE);
    }
  }

  private void updateAdapter() {
    try {
      // A fragment without a context is detached, so the loaded list is dropped.
      if (this.fragment.getContext() == null) {
        return;
      }

      // The first load creates the adapter from the list and attaches it. Later loads swap the
      // list into the existing adapter and redraw every row.
      if (this.fragment.playlistAdapter == null) {
        this.fragment.initAdapter(this.playlist);
        this.fragment.recyclerView.setAdapter(this.fragment.playlistAdapter);
      } else {
        this.fragment.playlistAdapter.setItems(this.playlist);
        this.fragment.playlistAdapter.notifyDataSetChanged();
      }
      updateEmptyView(this.fragment.playlistAdapter, this.fragment.recyclerView);

    } catch (Exception localException) {
      localException.printStackTrace();
    }
  }

  protected Boolean loadInBackground(final Void... paramVarArgs) {
    boolean flag = true;
    // Locking on the task stops two calls on the same instance from interleaving the close, the
    // tag reload and the item load.
    synchronized (this) {
      closeSources();
      try {
        // A failure while reloading tags is printed, and the item load still runs.
        AppSettings.loadTagList(false, this.fragment.getContext());
      } catch (Exception localException2) {
        localException2.printStackTrace();
      }

      try {
        this.playlist = PlaylistManager.INSTANCE.loadItems(AppSettings.getPlaylistTagUuid());
        if (this.playlist != null) {
          this.fragment.itemCount = this.playlist.size();
        } else {
          // A null result counts as zero items and still reports success.
          this.fragment.itemCount = 0;
        }

      } catch (Exception localException1) {
        localException1.printStackTrace();
        flag = false;
      }
      PlaylistManager.INSTANCE.getPlaylistIndex();
    }
    return flag;
  }

  @Override
  protected void doLoad() {
    if (this.fragment.swipeRefreshLayout != null) {
      this.fragment.swipeRefreshLayout.setRefreshing(false);
    }
  }

  protected void onLoadDone(Boolean paramBoolean) {
    // The spinner stops even when the fragment is no longer ready for updates.
    doLoad();
    if (!this.fragment.isActivityReady())
      return;
    this.fragment.onHostVisible();
    this.fragment.showEmptyView(paramBoolean);
    // On failure the adapter is not updated and keeps its previous rows.
    if (!paramBoolean) {
      Logger.error("PlaylistLoadAsyncTask Error");
      return;
    }
    updateAdapter();
    try {
      this.fragment.restoreScrollState();
    } catch (Exception localException) {
      localException.printStackTrace();
    }
    this.fragment.onPanelCollapsed();
  }

  protected Object doInBackground(Object[] paramArrayOfObject) {
    return loadInBackground((Void[]) paramArrayOfObject);
  }

  protected void onPostExecute(Object paramObject) {
    onLoadDone((Boolean) paramObject);
  }

}
