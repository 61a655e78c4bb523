/*
 * Kind of list reported to LoadStateListener when loading finishes.
 */
package msa.apps.podcastplayer.adapter;

public enum ListType {
    Subscription,
    Category,
    Search
}
