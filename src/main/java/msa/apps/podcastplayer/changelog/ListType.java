package msa.apps.podcastplayer.changelog;

/**
 * Enumeration of list types
 */
enum ListType {
    NONE,
    ORDERED,
    UNORDERED
}
