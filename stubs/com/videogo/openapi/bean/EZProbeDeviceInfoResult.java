// Stand-in for the EZVIZ SDK (not served here): what a probe found out about a device.
package com.videogo.openapi.bean;

public class EZProbeDeviceInfoResult {
    private final EZProbeDeviceInfo mProbeDeviceInfo;

    public EZProbeDeviceInfoResult(String deviceSerial, String deviceType, boolean added) {
        mProbeDeviceInfo = new EZProbeDeviceInfo(deviceSerial, deviceType, added);
    }

    public EZProbeDeviceInfo getEZProbeDeviceInfo() {
        return mProbeDeviceInfo;
    }

    public static class EZProbeDeviceInfo {
        public final String deviceSerial;
        public final String deviceType;
        public final boolean added;

        EZProbeDeviceInfo(String deviceSerial, String deviceType, boolean added) {
            this.deviceSerial = deviceSerial;
            this.deviceType = deviceType;
            this.added = added;
        }
    }
}
