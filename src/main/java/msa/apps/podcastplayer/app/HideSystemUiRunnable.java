/*
 * Posted by SystemUiVisibilityListener; when it runs it reapplies the system UI flags to that
 * listener's view, but only if the listener was built with hideControls set.
 */
package msa.apps.podcastplayer.app;

class HideSystemUiRunnable implements Runnable {


    final SystemUiVisibilityListener listener;

    HideSystemUiRunnable(SystemUiVisibilityListener systemUiVisibilityListener) {
        this.listener = systemUiVisibilityListener;
    }

    @Override
    public void run() {
        if (listener.hideControls) {
            // immersive fullscreen with hidden navigation and stable layout
            listener.view.setSystemUiVisibility(3846);
        }
    }
}
