// Stand-in for the EZVIZ SDK (not served here): why an AP Wi-Fi config failed.
package com.videogo.wificonfig;

public enum ConfigWifiErrorEnum {
    WIFI_SSID_EMPTY(1);

    public final int code;

    ConfigWifiErrorEnum(int code) {
        this.code = code;
    }
}
