/*
 * Marker event the manager posts before a transfer; the sync screen then shows its loader and
 * status text.
 */
package msa.apps.podcastplayer.sync.events;

public class SyncStartedEvent {
}
