/*
 * Sends widget updates by starting UpdateWidgetService with an explicit intent, whose action
 * string and extra keys the service must read back unchanged. One call carries an episode uuid and
 * a favorite flag; the other carries a playing flag and a progress value.
 */
package msa.apps.podcastplayer.app.service;

import android.content.Context;
import android.content.Intent;

public class WidgetUpdater {
	
	public static void sendFavoriteUpdate(Context context, String uuid, boolean favorite) {
		Intent intent = new Intent(context, UpdateWidgetService.class);
	    intent.setAction("msa.app.action.update_favorite");
	    intent.putExtra("msa.app.action.set_uuid", uuid);
	    intent.putExtra("msa.app.action.set_favorite", favorite);
	    context.startService(intent);
	}
	
	public static void sendPlaybackUpdate(Context context, boolean isPlaying, int progress) {
		Intent intent = new Intent(context, UpdateWidgetService.class);
	    intent.setAction("msa.app.action.update_playback_status");
	    intent.putExtra("podcastrepublic.playback.state.update.playing", isPlaying);
	    intent.putExtra("msa.app.action.set_percentage", progress);
	    context.startService(intent);
	}
}
