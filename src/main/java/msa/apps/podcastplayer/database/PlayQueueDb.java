/*
 * Singleton enum holding a cached count, a static update time and two string-keyed maps, with no
 * methods.
 */
package msa.apps.podcastplayer.database;

import java.util.HashMap;

public enum PlayQueueDb {
	PLAYQUEUE_DB;

	private int count = -1;
	private static long lastUpdateTime = 0;
	final private HashMap<String, Integer> entries = new HashMap<String, Integer>();
	final private HashMap<String, Long> durations = new HashMap<String, Long>();

}
