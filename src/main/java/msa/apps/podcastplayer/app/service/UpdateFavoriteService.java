/*
 * Handles each intent by flipping the favorite flag of the episode named in its
 * msa.app.action.set_uuid extra, storing the result and pushing it to widgets through
 * WidgetUpdater.
 */
package msa.apps.podcastplayer.app.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import msa.apps.podcastplayer.database.DatabaseManager;

public class UpdateFavoriteService extends IntentService {

    public UpdateFavoriteService() {
        super("UpdateFavoriteService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // get context
        Context context = getApplicationContext();
        // validate input
        if (intent == null) {
            return;
        }
        // get uuid
        String uuid = intent.getStringExtra("msa.app.action.set_uuid");

        try {
            // The new value negates the stored one, so a repeated intent toggles back; failures
            // are only printed.
            boolean isFavorite = !DatabaseManager.INSTANCE.episodeDb.isFavorite(uuid);
            DatabaseManager.INSTANCE.episodeDb.updateFavorite(uuid, isFavorite);

            WidgetUpdater.sendFavoriteUpdate(context, uuid, isFavorite);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
