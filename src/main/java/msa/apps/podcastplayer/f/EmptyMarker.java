/*
 * Declares no fields or methods, so an instance carries nothing beyond its type.
 */
package msa.apps.podcastplayer.f;

public class EmptyMarker {
}
