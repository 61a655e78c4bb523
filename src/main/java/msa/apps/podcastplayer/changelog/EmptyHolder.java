/*
 * Declares a package-private class with no fields or methods.
 */
package msa.apps.podcastplayer.changelog;

class EmptyHolder {
}
