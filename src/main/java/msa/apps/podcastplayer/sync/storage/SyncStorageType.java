/*
 * Lists the storage types sync can use; SyncStorageProvider persists their names as text.
 */
package msa.apps.podcastplayer.sync.storage;

public enum SyncStorageType {
	Database, Dropbox
}
