/*
 * Reads the current Wi-Fi SSID through the application context's WifiManager.
 */
package com.velrotor.ezviz.util;

import android.content.Context;
import android.net.wifi.WifiManager;

public class NetStateUtil {
    /** The connected Wi-Fi's SSID, without the quotes Android puts round it. */
    public static String getSSID(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ssid = wifiManager.getConnectionInfo().getSSID();
        // The length check stops a lone quote character, which both starts and ends with a quote,
        // from reaching substring(1, 0). A quoted "Home" becomes Home, and a null SSID passes
        // through.
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
