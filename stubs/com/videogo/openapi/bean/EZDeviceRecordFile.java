// Stand-in for the EZVIZ SDK (not served here): a record file on the device.
package com.videogo.openapi.bean;

import java.util.Calendar;

public class EZDeviceRecordFile extends EZCloudRecordFile {
    public EZDeviceRecordFile(Calendar startTime, Calendar stopTime) {
        super(startTime, stopTime);
    }
}
