// Stand-in for the EZVIZ SDK (not served here): its PTZ and Wi-Fi config constants.
package com.videogo.openapi;

public class EZConstants {
    public enum EZPTZCommand { UP, DOWN, LEFT, RIGHT, ZOOM_IN, ZOOM_OUT }

    public enum EZPTZAction { START, STOP }

    public enum EZWifiConfigStatus {
        DEVICE_WIFI_CONNECTED(1), DEVICE_PLATFORM_REGISTED(2);

        public final int code;

        EZWifiConfigStatus(int code) {
            this.code = code;
        }
    }
}
