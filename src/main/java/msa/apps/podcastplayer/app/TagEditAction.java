/*
 * Pending tag-edit state: ADD replaces only NONE, and DELETE replaces either.
 */
package msa.apps.podcastplayer.app;

enum TagEditAction {
    NONE, ADD, DELETE;
}
