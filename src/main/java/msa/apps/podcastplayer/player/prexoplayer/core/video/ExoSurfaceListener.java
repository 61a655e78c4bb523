/*
 * Connects a TextureView's surface lifecycle to the view's player. When the texture becomes
 * available, it is wrapped in a Surface and handed to the player, and playback starts only if the
 * view already recorded a play request. When the texture is destroyed, the view's backgroundPlay
 * flag chooses between detaching the surface so the player can keep running, and stopping and
 * releasing the view.
 */
package msa.apps.podcastplayer.player.prexoplayer.core.video;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

/**
 * Listener for availability and destruction of the surface texture.
 */
public class ExoSurfaceListener
        implements TextureView.SurfaceTextureListener {

    final ExoVideoView view;

    protected ExoSurfaceListener(ExoVideoView exoVideoView) {
        view = exoVideoView;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        view.surface = new Surface(surface);
        view.player.setSurface(view.surface);

        // The surface-created callback fires only together with a pending play request; a surface
        // that appears while no play was requested is attached silently.
        if (view.playRequested) {
            view.player.setPlayWhenReady(true);
            if (view.surfaceCreatedCallback != null) {
                view.surfaceCreatedCallback.onSurfaceCreated();
            }
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (view.backgroundPlay) {
            // get back to expected state & detach surface
            view.player.clearSurface();
            surface.release();
        } else {
            // force release to get back to clean state
            surface.release();
            view.stop();
            view.release();
        }
        // Returning true tells TextureView that nothing will render into this texture after this
        // callback.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
