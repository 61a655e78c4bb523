/*
 * Names whether an item was created, deleted or updated.
 */
package msa.apps.podcastplayer.f;

public enum ChangeType {
    Created,
    Deleted,
    Updated
}
