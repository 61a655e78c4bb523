/*
 * Empty marker event posted by the default onQueueEmpty, right before the service stops itself.
 */
package msa.app.downloader.event;

public class QueueEmptyEvent {
}
