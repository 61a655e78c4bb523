/*
 * Starts one episode on a worker thread. The favorite-state widget update and the play-history
 * entry each sit in their own try, so a database error doesn't block playback. Audio episodes go
 * straight to the local player. Any other episode stops local audio, becomes the controller's
 * current episode and, if its URL may play on this network, opens the YouTube or video activity.
 */
package msa.apps.podcastplayer.player;

import android.content.Intent;

import msa.apps.podcastplayer.app.VideoPlayerActivity;
import msa.apps.podcastplayer.app.YoutubePlayerActivity;
import msa.apps.podcastplayer.app.service.WidgetUpdater;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.model2.Episode;
import msa.apps.podcastplayer.player.types.PlaybackTarget;
import msa.apps.podcastplayer.player.types.StopReason;

class PlayEpisodeTask implements Runnable {
    final Episode episode;
    final PlaybackController2 controller;

    PlayEpisodeTask(PlaybackController2 controller, Episode episode) {
        this.controller = controller;
        this.episode = episode;
    }

    @Override
    public void run() {
        try {
            final String uuid = episode.getUuid();
            try {
                boolean isFav = DatabaseManager.INSTANCE.episodeDb.isFavorite(uuid);
                WidgetUpdater.sendFavoriteUpdate(controller.context, uuid, isFav);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                DatabaseManager.INSTANCE.playHistoryDb.add(uuid, System.currentTimeMillis());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (PlaybackService.getPlayerType() == PlaybackTarget.LOCAL){
                controller.stopCast();
            }
            if(episode.isAudioMedia())
            {
                controller.localPlayer.play(episode);
                // Returning here means the audio path skips setEpisode and the network check,
                // which the video path below does itself.
                return;
            }
            try {
                if(controller.localPlayer.isPlaying())
                    controller.localPlayer.handleAction(StopReason.STOP_REQUESTED);
            } catch (Exception e) {
                e.printStackTrace();
            }

            controller.setEpisode(episode);
            episode.setMediaPlayerType(PlaybackPreparer.selectPlayer(episode.getUuid()));
            // setEpisode already calls makeCurrent; this second call comes after the player type
            // has been set on the episode.
            episode.makeCurrent();
            // If the check fails, the episode stays current but no activity is started.
            if (!PlaybackPreparer.canPlayOnCurrentNetwork(controller.context, episode.getPlaybackUrl()))
                return;
            Intent intent;
            if (episode.isYouTube())
                intent = new Intent(controller.context, YoutubePlayerActivity.class);
            else
                intent = new Intent(controller.context, VideoPlayerActivity.class);
            intent.setAction("podcastrepublic.playback.action.play");
            // NEW_TASK is required when an activity is started from a non-Activity context.
            // SINGLE_TOP with CLEAR_TOP reuses a running instance instead of stacking another one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            controller.context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
