// Stand-in for the EZVIZ SDK (not served here): the Wi-Fi config's status callback.
package com.videogo.openapi;

public class EZOpenSDKListener {
    public interface EZStartConfigWifiCallback {
        void onStartConfigWifiCallback(String deviceSerial, EZConstants.EZWifiConfigStatus status);
    }
}
