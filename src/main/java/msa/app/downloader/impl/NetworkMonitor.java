/*
 * Tracks the device's active network for the downloader and turns it into a NetworkStatus.
 * pollNetworkState fetches the connectivity and Wi-Fi services on first use and passes the active
 * NetworkInfo to updateFromNetworkInfo. That method refreshes the connected, roaming, failover,
 * cellular and ethernet flags and raises the changed flag. getNetworkStatus then checks those
 * flags against static policy set through the setters: cellular refusal, roaming permission, and
 * an SSID allow or block list. Callers share one instance through getInstance, and the policy
 * fields are static.
 */
package msa.app.downloader.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.util.Set;

import msa.app.downloader.WifiAccessType;
import msa.app.downloader.log.Logger;

public class NetworkMonitor {
    private final Context context;
    private static NetworkMonitor instance;
    /**
     * Starts true, so getNetworkStatus refuses cellular networks until
     * setRequestorDisallowed(false) is called.
     */
    private static boolean requestorDisallowed = true;
    private static boolean roamingAllowed = true;
    /**
     * Only WifiAccessType.Allowed makes ssidFilter an allow list; any other value, including null,
     * makes it a block list.
     */
    private static WifiAccessType filterMode;
    private static Set ssidFilter;
    private boolean failover;
    private boolean roaming;
    private WifiManager wifiManager;
    private ConnectivityManager connectivityManager;
    private boolean ethernet;
    private boolean cellular;
    private boolean connected;
    /**
     * The new comparison is OR-ed into this flag, so once it becomes true it stays true.
     */
    private boolean changed;

    private NetworkMonitor(final Context context) {
        this.context = context;
    }

    /**
     * The context from the first call is kept, and contexts passed in later calls are ignored.
     */
    public static NetworkMonitor getInstance(final Context mContext) {
        if (instance == null) {
            instance = new NetworkMonitor(mContext);
        }
        return instance;
    }

    /**
     * Mobile networks with a listed subtype keep cellular true; any other subtype, including an
     * unknown one, clears cellular, so the network is treated like Wi-Fi. WiMAX counts as
     * cellular, Bluetooth and Wi-Fi clear both flags, and an unrecognised type such as -1 leaves
     * both flags unchanged.
     */
    private void updateTypeFlags(final int type, final int subType) {
        switch (type) {
            case ConnectivityManager.TYPE_MOBILE:
                cellular = true;
                ethernet = false;
                switch (subType) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_GPRS:

                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        break;

                    default:
                        cellular = false;
                        break;
                }

                break;
            case ConnectivityManager.TYPE_ETHERNET:
                ethernet = true;
                cellular = false;
                break;
            case ConnectivityManager.TYPE_BLUETOOTH:
            case ConnectivityManager.TYPE_WIFI:
                cellular = false;
                ethernet = false;
                break;
            case ConnectivityManager.TYPE_WIMAX:
                cellular = true;
                ethernet = false;
                break;
            default:
                break;
        }
    }

    /**
     * The old values are captured first so the changed flag can compare the state before and after
     * the update; ethernet is not part of that comparison.
     */
    private void updateFromNetworkInfo(final NetworkInfo ni) {
        final boolean oldConnected = connected;
        final boolean oldFailover = failover;

        final boolean oldCellular = cellular;
        final boolean oldRoaming = roaming;

        if (ni != null) {
            roaming = ni.isRoaming();
            failover = ni.isFailover();
            connected = ni.isConnected();
            updateTypeFlags(ni.getType(), ni.getSubtype());
        } else {
            // A null NetworkInfo means there is no active network. Ethernet is cleared here
            // because the -1 type reaches the default case, which changes nothing, so cellular
            // keeps its previous value.
            roaming = false;
            failover = false;
            connected = false;
            ethernet = false;
            updateTypeFlags(-1, -1);
        }

        // Example: a device that was connected over cellular and now reports a Wi-Fi connection
        // flips cellular from true to false, so changed becomes true.
        changed = (changed || oldConnected != connected || oldFailover != failover || oldCellular != cellular || oldRoaming != roaming);
    }

    public static void setSsidFilter(final Set lSSId) {
        NetworkMonitor.ssidFilter = lSSId;
    }

    public static void setFilterMode(final WifiAccessType access) {
        NetworkMonitor.filterMode = access;
    }

    public static void setRequestorDisallowed(final boolean enabled) {
        NetworkMonitor.requestorDisallowed = enabled;
    }

    public static void setRoamingAllowed(final boolean enabled) {
        NetworkMonitor.roamingAllowed = enabled;
    }

    /**
     * Needs wifiManager, which pollNetworkState sets, and getNetworkStatus calls this for every
     * connected non-cellular network, including ethernet. A null SSID or the <unknown ssid>
     * placeholder is reported as not allowed.
     */
    private boolean isSsidAllowed() {
        boolean allowed = false;
        // get the connected SSID
        final String currSSId = wifiManager.getConnectionInfo().getSSID();

        if (currSSId == null || "<unknown ssid>".equals(currSSId)) {
            return allowed;
        }

        // remove the quotes around the SSID
        final String trimmedSSId = currSSId.replaceAll("\"", "");

        // A null or empty filter allows every SSID in both modes. Otherwise allow-list mode needs
        // the SSID in the set, and block-list mode needs it absent.
        if (filterMode == WifiAccessType.Allowed) {
            if (ssidFilter != null && !ssidFilter.isEmpty()) {
                allowed = ssidFilter.contains(trimmedSSId);
            } else {
                allowed = true;
            }
        } else {
            if (ssidFilter != null && !ssidFilter.isEmpty()) {
                allowed = !ssidFilter.contains(trimmedSSId);
            } else {
                allowed = true;
            }
        }
        return allowed;
    }

    /**
     * True only for a connected network that is neither cellular nor ethernet, for example Wi-Fi.
     * A mobile connection with an unlisted subtype also qualifies, because its cellular flag was
     * cleared.
     */
    public boolean isNetworkUsable() {
        return (connected && !cellular && !ethernet);
    }

    public boolean hasChanged() {
        return changed;
    }

    /**
     * Checks run in this order: a disconnected network gives NoConnection; on cellular, the
     * requestor refusal is tested before roaming, so a roaming cellular network that is refused on
     * both counts reports NetworkTypeDisallowedByRequestor; otherwise the network is OK if its
     * SSID passes the filter or it is ethernet.
     */
    public NetworkStatus getNetworkStatus() {
        if (connected) {
            if (cellular) {
                if (requestorDisallowed) {
                    return NetworkStatus.NetworkTypeDisallowedByRequestor;
                }

                if (roaming && !roamingAllowed) {
                    return NetworkStatus.NetworkCannotUseRoming;
                }

                return NetworkStatus.NetworkOK;
            } else {
                if (!isSsidAllowed() && !isEthernetConnected()) {
                    return NetworkStatus.NetworkNoConnection;
                } else {
                    return NetworkStatus.NetworkOK;
                }
            }
        } else {
            return NetworkStatus.NetworkNoConnection;
        }
    }

    public boolean isEthernetConnected() {
        if (connected && ethernet) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Must run before hasChanged or getNetworkStatus so they reflect the current network. If the
     * connectivity service is unavailable, a warning is logged and the stored state is left as it
     * was.
     */
    public void pollNetworkState() {
        NetworkInfo info;
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        if (wifiManager == null) {
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        }

        if (connectivityManager == null) {
            Logger.warn("couldn't get connectivity manager to poll network state");
            return;
        }

		/* get the network info and update the states accordingly */
        info = connectivityManager.getActiveNetworkInfo();
        updateFromNetworkInfo(info);
    }
}
