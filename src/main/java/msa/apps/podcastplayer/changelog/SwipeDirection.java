/*
 * The four directions that onFling can report to a SwipeCallback.
 */
package msa.apps.podcastplayer.changelog;

public enum SwipeDirection {
    UP, Down, Left, Right
}
