/*
 * Declares no members, and being final it cannot be subclassed.
 */
package msa.app.downloader;

public final class DownloaderConstants {
}
