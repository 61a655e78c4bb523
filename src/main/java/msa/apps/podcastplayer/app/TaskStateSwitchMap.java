/*
 * Declares an empty package-private class with no members.
 */
package msa.apps.podcastplayer.app;

class TaskStateSwitchMap {

}
