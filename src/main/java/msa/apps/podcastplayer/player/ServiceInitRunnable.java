/*
 * Runs the service's pullBluetoothReconnected step with the PlaybackController2 singleton,
 * printing and swallowing any exception so the runnable ends normally.
 */
package msa.apps.podcastplayer.player;

class ServiceInitRunnable implements Runnable {
    final PlaybackService service;

    ServiceInitRunnable(PlaybackService service) {
        this.service = service;
    }

    @Override
    public void run() {
        try {
            PlaybackController2 playerController = PlaybackController2.getInstance();
            this.service.pullBluetoothReconnected(playerController);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
