/*
 * The four tabs of the player screen. Each has a position index equal to its declaration order and
 * a string resource for its title.
 */
package msa.apps.podcastplayer.app;

public enum PodPlayerTab
{
  UPNEXT(0, R.string.upnext), ARTWORK(1, R.string.artwork), INFO(2, R.string.info), CHAPTERS(3, R.string.chapters);

  private final int index;
  private final int titleResId;

  private PodPlayerTab(int index, int titleResId)
  {
    this.index = index;
    this.titleResId = titleResId;
  }

  public int getIndex()
  {
    return this.index;
  }

  public int getTitleResId()
  {
    return this.titleResId;
  }
}
