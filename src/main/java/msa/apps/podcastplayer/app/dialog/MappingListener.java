/*
 * Callback that receives the full key mapping after the user saves, as the JSON text from
 * PlaybackActionMap.toJson.
 */
package msa.apps.podcastplayer.app.dialog;

public interface MappingListener {
    void onMappingDone(String jsonMapping);
}
