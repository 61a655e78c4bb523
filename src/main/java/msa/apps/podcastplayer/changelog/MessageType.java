/*
 * Severity categories for user messages; SnackbarHelper maps each one to a background color.
 */
package msa.apps.podcastplayer.changelog;

public enum MessageType {
    Info,
    Warning,
    Error,
    Confirm
}
