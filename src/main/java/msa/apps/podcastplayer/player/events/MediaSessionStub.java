/*
 * Declares a class with no fields or methods, so its instances hold no data.
 */
package msa.apps.podcastplayer.player.events;

public class MediaSessionStub {
}
