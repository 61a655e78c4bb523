/*
 * Declares an empty package-private class with no members.
 */
package msa.apps.podcastplayer.model2;

class EpisodeStub {
}
