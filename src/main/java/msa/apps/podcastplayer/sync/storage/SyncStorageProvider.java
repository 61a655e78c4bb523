/*
 * Holds the chosen sync storage type in a process-wide instance; setStorageType writes the enum
 * name under "storage_type" in the default preferences with a synchronous commit and also caches
 * it in a field.
 */
package msa.apps.podcastplayer.sync.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

public final class SyncStorageProvider {
	public static final SyncStorageType DEFAULT_STORAGE_TYPE = SyncStorageType.Database;
	private Context context;
	private SyncStorageType storageType = null;
	private volatile boolean initialized = false;

	private static SyncStorageProvider instance = null;

	private SyncStorageProvider(Context context) {
		this.context = context;
	}

	public static SyncStorageProvider getInstance(Context context) {
		// Lazy and unsynchronized; later calls ignore their context argument.
		if (instance == null) {
			instance = new SyncStorageProvider(context);
		}
		return instance;
	}

	public void setStorageType(SyncStorageType type) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		Editor edit = pref.edit();
		// A null type throws here before anything is written; Dropbox is stored as the text
		// "Dropbox".
		edit.putString("storage_type", type.toString());
		edit.commit();
		storageType = type;
	}
}
