// Stand-in for the Cast Companion Library's VideoCastManager (obfuscated name l; the library and
// play-services-cast are not served by any registry). It drives one stand-in cast device: the
// media-route menu item selects it (and a second click leaves it), loaded media "plays" on it from
// the given position, one second per second, and its state and position are reported back to the
// consumers (d) and progress watchers (ai) the app registered. Names as the obfuscated callers use:
// static a(ctx, cfg) = initialize, z() = getInstance, f() = isConnected, h() = disconnect,
// N() = getCurrentMediaPosition, F() = isRemoteMediaLoaded, D() = getRemoteMediaPlayer,
// a(menu, id) = addMediaRouterButton, b()/c() = increment/decrementUiCounter,
// a(info, autoPlay, position) = loadMedia, a(ctx, bundle, position, autoPlay) =
// startVideoCastControllerActivity, d(step) = setVolumeStep, c(immersive) =
// setCastControllerImmersive, u() = getPreferenceAccessor.
package com.google.android.libraries.cast.companionlibrary.cast;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.ah;
import com.google.android.libraries.cast.companionlibrary.a.e;
import com.google.android.libraries.cast.companionlibrary.cast.b.b_2;

import java.util.ArrayList;
import java.util.List;

public final class l {
    public static final String DEVICE_NAME = "Stand-in Cast Device";
    private static final long TICK = 1000;

    private static l instance;

    private final Context context;
    private final g configuration;
    private final List<com.google.android.libraries.cast.companionlibrary.cast.a.d> consumers = new ArrayList<>();
    private final List<ai> progressWatchers = new ArrayList<>();
    private final ah remoteMediaPlayer = new ah();
    private final e preferenceAccessor = new e();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private boolean connected = false;
    private int position = 0;
    private int uiCounter = 0;
    private double volumeStep;
    private boolean immersive;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!connected || remoteMediaPlayer.c().c() != MediaStatus.PLAYER_STATE_PLAYING)
                return;
            position += (int) TICK;
            for (ai watcher : new ArrayList<>(progressWatchers))
                watcher.a(remoteMediaPlayer, position, 0);
            handler.postDelayed(this, TICK);
        }
    };

    private l(Context context, g configuration) {
        this.context = context;
        this.configuration = configuration;
    }

    public static synchronized l a(Context context, g configuration) {
        if (instance == null)
            instance = new l(context.getApplicationContext(), configuration);
        return instance;
    }

    public static l z() {
        if (instance == null)
            throw new IllegalStateException("No VideoCastManager instance was found, did you forget to initialize it?");
        return instance;
    }

    public void a(com.google.android.libraries.cast.companionlibrary.cast.a.d consumer) {
        if (consumer != null && !consumers.contains(consumer))
            consumers.add(consumer);
    }

    public void a(ai watcher) {
        if (watcher != null && !progressWatchers.contains(watcher))
            progressWatchers.add(watcher);
    }

    /**
     * The menu item selects the stand-in device, and leaves it when it is already selected.
     */
    public MenuItem a(Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        if (item == null)
            return null;
        item.setVisible(true);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (connected)
                    h();
                else
                    selectDevice();
                return true;
            }
        });
        return item;
    }

    /**
     * Connects to the stand-in device and starts its receiver application.
     */
    public void selectDevice() {
        if (connected)
            return;
        connected = true;
        ApplicationMetadata metadata = new ApplicationMetadata(configuration.getApplicationId(), DEVICE_NAME);
        for (com.google.android.libraries.cast.companionlibrary.cast.a.d consumer : new ArrayList<>(consumers))
            consumer.a(metadata, "stand-in-session", true);
    }

    public boolean f() {
        return connected;
    }

    public void h() {
        if (!connected)
            return;
        connected = false;
        handler.removeCallbacks(tick);
        remoteMediaPlayer.setMediaInfo(null);
        remoteMediaPlayer.setMediaStatus(new MediaStatus(MediaStatus.PLAYER_STATE_IDLE, MediaStatus.IDLE_REASON_NONE));
        position = 0;
        for (com.google.android.libraries.cast.companionlibrary.cast.a.d consumer : new ArrayList<>(consumers))
            consumer.b();
    }

    public long N() throws com.google.android.libraries.cast.companionlibrary.cast.b.d, b_2 {
        if (!connected)
            throw new b_2();
        return position;
    }

    public boolean F() throws com.google.android.libraries.cast.companionlibrary.cast.b.d, b_2 {
        if (!connected)
            throw new b_2();
        return remoteMediaPlayer.d() != null;
    }

    public ah D() {
        return remoteMediaPlayer;
    }

    /**
     * Loads the media on the device, playing from position when autoPlay is set. Nothing is
     * loaded while no device is selected.
     */
    public void a(MediaInfo info, boolean autoPlay, int position)
            throws com.google.android.libraries.cast.companionlibrary.cast.b.d, b_2 {
        if (!connected)
            throw new b_2();
        load(info, autoPlay, position);
    }

    public void a(Context context, Bundle mediaWrapper, int position, boolean autoPlay) {
        if (!connected || mediaWrapper == null)
            return;
        load(com.google.android.libraries.cast.companionlibrary.a.d.b(mediaWrapper), autoPlay, position);
    }

    private void load(MediaInfo info, boolean autoPlay, int startPosition) {
        handler.removeCallbacks(tick);
        position = Math.max(0, startPosition);
        remoteMediaPlayer.setMediaInfo(info);
        remoteMediaPlayer.setMediaStatus(new MediaStatus(autoPlay ? MediaStatus.PLAYER_STATE_PLAYING
                : MediaStatus.PLAYER_STATE_PAUSED, MediaStatus.IDLE_REASON_NONE));
        notifyStatus();
        if (autoPlay)
            handler.postDelayed(tick, TICK);
    }

    /**
     * Ends the loaded media on the device, as a receiver does when the media is over.
     */
    public void finishMedia() {
        if (remoteMediaPlayer.d() == null)
            return;
        handler.removeCallbacks(tick);
        remoteMediaPlayer.setMediaStatus(new MediaStatus(MediaStatus.PLAYER_STATE_IDLE, MediaStatus.IDLE_REASON_FINISHED));
        notifyStatus();
    }

    private void notifyStatus() {
        for (com.google.android.libraries.cast.companionlibrary.cast.a.d consumer : new ArrayList<>(consumers))
            consumer.e();
    }

    public void b() {
        uiCounter++;
    }

    public void c() {
        if (uiCounter > 0)
            uiCounter--;
    }

    public void c(boolean immersive) {
        this.immersive = immersive;
    }

    public void d(double volumeStep) {
        this.volumeStep = volumeStep;
    }

    public e u() {
        return preferenceAccessor;
    }
}
