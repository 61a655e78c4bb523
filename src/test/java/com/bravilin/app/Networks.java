package com.bravilin.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** The device's active network, as the connectivity and Wi-Fi services report it to the app. */
public final class Networks {

    private Networks() {
    }

    /** Wi-Fi, connected to the network "home" (Robolectric's default network is mobile data). */
    public static void wifi() {
        Context app = RuntimeEnvironment.getApplication();
        connect(ConnectivityManager.TYPE_WIFI, 0);
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID("\"home\"");
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifiInfo);
    }

    /** Mobile data (LTE). */
    public static void mobile() {
        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
    }

    private static void connect(int type, int subtype) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, subtype, true, NetworkInfo.State.CONNECTED));
    }
}
