/*
 * Declares an activity that adds nothing to AbstractPodcastPlayerActivity; onCreate only forwards
 * to its superclass.
 */
package com.bravilin.app;

import android.os.Bundle;

import msa.apps.podcastplayer.app.AbstractPodcastPlayerActivity;

public class StartupActivity extends AbstractPodcastPlayerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
