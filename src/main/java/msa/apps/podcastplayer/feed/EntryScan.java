/*
 * Carries one date scan's result: validity flags plus the newest and oldest dated entries.
 */
package msa.apps.podcastplayer.feed;

import msa.apps.podcastplayer.model2.MediaEntry;

class EntryScan {
    boolean hasValid = false;
    boolean hasInvalid = false;
    long newestTime = 0;
    long oldestTime = -1;
    MediaEntry newestEntry;
    MediaEntry oldestEntry;
}
