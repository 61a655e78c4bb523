/*
 * Handles update broadcasts for the 4x4 home-screen widget by starting UpdateWidgetService through
 * the application context. The widget manager and the id array are not read, so every update runs
 * through the service, whichever ids were passed.
 */
package msa.apps.podcastplayer.app;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import msa.apps.podcastplayer.app.service.UpdateWidgetService;

public class PodcastWidgetProvider4x4 extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {

        Intent intent = new Intent(context.getApplicationContext(), UpdateWidgetService.class);
        context.startService(intent);
    }
}
