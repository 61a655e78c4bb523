/*
 * Empty marker event; on receipt DownloaderService reloads its preferences after a short delay.
 */
package msa.app.downloader.event;

public class PreferencesChangedEvent {
}
