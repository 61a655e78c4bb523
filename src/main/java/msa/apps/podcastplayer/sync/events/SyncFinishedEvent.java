/*
 * Marker event with no data; the sync screen hides its loader and status text when it arrives.
 */
package msa.apps.podcastplayer.sync.events;

public class SyncFinishedEvent {
}
