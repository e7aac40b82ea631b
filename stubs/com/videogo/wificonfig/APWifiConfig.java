// Stand-in for the EZVIZ SDK (not served here): the AP Wi-Fi config's callback.
package com.videogo.wificonfig;

public class APWifiConfig {
    public interface APConfigCallback {
        void onSuccess();

        void onErrorNew(ConfigWifiErrorEnum error);

        void OnError(int code);
    }
}
