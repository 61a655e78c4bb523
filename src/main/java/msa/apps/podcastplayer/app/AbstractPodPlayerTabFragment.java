/*
 * Base for the tabs of a PodPlayerFragment: each subclass names its tab and reacts to episode
 * updates. The fragment is registered on the default EventBus from onActivityCreated until
 * onDestroy. Each PodcastUpdate it receives is unpacked and passed to handleItemEvent on the main
 * thread. When the tab becomes visible, it reports its tab to a PodPlayerFragment parent.
 */
package msa.apps.podcastplayer.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import msa.apps.podcastplayer.f.PodcastUpdate;
import msa.apps.podcastplayer.model.Podcast;
import msa.apps.podcastplayer.model2.PodcastItem;

public abstract class AbstractPodPlayerTabFragment extends Fragment
{
  protected abstract PodPlayerTab getTab();

  protected abstract void handleItemEvent(PodcastItem item,
      Podcast pod, String url);

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    // EventBus throws if the same subscriber registers twice, so a repeated onActivityCreated must
    // not register again.
    if (!EventBus.getDefault().isRegistered(this))
    {
      EventBus.getDefault().register(this);
    }
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  /**
   * Because the subscription is sticky, the last posted PodcastUpdate is also delivered right
   * after registration.
   */
  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void onEventMainThread(final PodcastUpdate event)
  {
    if (event == null) return;

    handleItemEvent(event.getInfo(), event.getPodcast(),
        event.getUrl());
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser)
  {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser)
    {
      Fragment parent = getParentFragment();
      if (parent != null && parent instanceof PodPlayerFragment)
      {
        ((PodPlayerFragment)parent).setSelectedTab(getTab());
      }
    }
  }

}
