/*
 * Results of NetworkMonitor.getNetworkStatus, which returns four of these six values.
 */
package msa.app.downloader.impl;

public enum NetworkStatus {
    NetworkOK, NetworkNoConnection, NetworkUnusableDueToSize, NetworkRecommendedUnusableDueToSize,
    NetworkCannotUseRoming, NetworkTypeDisallowedByRequestor
}
