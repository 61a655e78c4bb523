package msa.apps.podcastplayer.utility;

import android.content.Context;

import msa.app.downloader.impl.NetworkMonitor;

public class DownloadState
{
  private static Context context;

  public static void setContext(Context ctx)
  {
    context = ctx;
  }

  /**
   * Polls first so the answer reflects the current network; true on Wi-Fi (a connected network,
   * neither cellular nor Ethernet) or Ethernet.
   * setContext must run before this.
   */
  public static boolean isOnWifiOrEthernet()
  {
    NetworkMonitor monitor = NetworkMonitor.getInstance(context);
    monitor.pollNetworkState();
    return (monitor.isNetworkUsable()) || (monitor.isEthernetConnected());
  }
}
