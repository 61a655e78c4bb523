/*
 * Has no fields or methods, so an instance holds nothing beyond its type.
 */
package msa.apps.podcastplayer.f;

public class EmptyPayload {
}
