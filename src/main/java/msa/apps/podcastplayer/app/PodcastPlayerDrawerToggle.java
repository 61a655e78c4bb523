/*
 * Drawer toggle for AbstractPodcastPlayerActivity. It refreshes the activity's menu fragment
 * whenever the drawer leaves the idle state, and it sets the keep-playing flag each time the
 * drawer closes.
 */
package msa.apps.podcastplayer.app;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import msa.apps.podcastplayer.changelog.AppSettings;

class PodcastPlayerDrawerToggle extends ActionBarDrawerToggle {
    final AbstractPodcastPlayerActivity activity;

    PodcastPlayerDrawerToggle(AbstractPodcastPlayerActivity abstractPodcastPlayerActivity, Activity activity,
            DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.activity = abstractPodcastPlayerActivity;
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        // 0 is DrawerLayout's idle state, so the refresh runs as soon as dragging or settling
        // starts.
        if (newState != 0 && activity.drawMenuFragment != null) {
            activity.drawMenuFragment.refreshIfChanged();
        }
    }

    /**
     * These empty overrides replace the base class handling, so these callbacks do not move or
     * switch the toolbar icon.
     */
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        if (activity.ratingPending) {
        }
        AppSettings.setKeepPlayingFlag(true);
    }
}
