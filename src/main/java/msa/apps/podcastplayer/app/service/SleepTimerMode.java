/*
 * Sleep timer modes; only Normal lets countdown ticks reach listeners.
 */
package msa.apps.podcastplayer.app.service;

public enum SleepTimerMode {
    Normal, End_Current_Episode
}
