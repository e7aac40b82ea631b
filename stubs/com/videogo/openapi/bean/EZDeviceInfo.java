// Stand-in for the EZVIZ SDK (not served here): an added device.
package com.videogo.openapi.bean;

public class EZDeviceInfo {
    private final String mDeviceSerial;
    private final int mVideoLevel;

    public EZDeviceInfo(String deviceSerial, int videoLevel) {
        mDeviceSerial = deviceSerial;
        mVideoLevel = videoLevel;
    }

    public String getDeviceSerial() {
        return mDeviceSerial;
    }

    public int getVideoLevel() {
        return mVideoLevel;
    }
}
