/*
 * Pager adapter for the player tabs. It creates each page fragment once, keeps it in a field and
 * returns that same instance on later requests. In landscape it removes the artwork tab from the
 * count and shifts later positions past it.
 */
package msa.apps.podcastplayer.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

class PodPlayerPagerAdapter extends FragmentStatePagerAdapter {
private InfoPageFragment infoPage;
private ChaptersFragment chaptersPage;
private PodPlayerArtworkPageFragment artworkPage;
private UpNextPageFragment upNextPage;
private final PodPlayerFragment fragment;

public PodPlayerPagerAdapter(PodPlayerFragment fragment, FragmentManager fm) {
super(fm);
this.fragment = fragment;
}

// POSITION_NONE: pages are always recreated on data set change
@Override
public int getItemPosition(Object object) {
return -2;
}

@Override
public Fragment getItem(int position) {
int tabIndex = position;
// skip the artwork tab when it is hidden
if (fragment.isLandscape && tabIndex >= PodPlayerTab.ARTWORK.getIndex()) {
    tabIndex++;
}
// Any index not matched below, the artwork tab's included, falls through to the artwork page.
if (tabIndex == PodPlayerTab.INFO.getIndex()) {
    if (infoPage == null) {
        infoPage = new InfoPageFragment();
    }

    return infoPage;

} else if (tabIndex == PodPlayerTab.CHAPTERS.getIndex()) {
    if (chaptersPage == null) {
        chaptersPage = new ChaptersFragment();
    }

    return chaptersPage;

} else if (tabIndex == PodPlayerTab.UPNEXT.getIndex()) {
    if (upNextPage == null) {
        upNextPage = new UpNextPageFragment();
    }

    return upNextPage;
} else {
    if (artworkPage == null) {
        artworkPage = new PodPlayerArtworkPageFragment();
    }

    return artworkPage;
}
}

@Override
public int getCount() {
// Having one position fewer in landscape matches the artwork tab that getItem skips.
int tabCount = PodPlayerTab.values().length;
return fragment.isLandscape ? tabCount - 1 : tabCount;
}

public void refreshUpNext() {
// Does nothing until getItem has created the up-next page.
if (upNextPage != null) {
    upNextPage.onPageVisibilityChanged(true);
}
}
}
