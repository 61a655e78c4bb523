/*
 * Declares a class with no fields or methods, so its instances hold no data.
 */
package msa.apps.podcastplayer.player.cast.events;

public class CastSessionMarker {
}
