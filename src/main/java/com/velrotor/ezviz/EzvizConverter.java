/*
 * Converts lists of EZVIZ SDK cloud or device record files into fastjson arrays, with one object
 * per file built by the shared private helper. Both public methods take a raw List and cast each
 * element to their own record type, so a list holding anything else fails with ClassCastException.
 */
package com.velrotor.ezviz;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.util.Calendar;
import java.util.List;

/**
 * Turns the SDK's record files into JS arrays of {startTime, stopTime}, both in seconds.
 */
public class EzvizConverter {
    public static JSONArray convertEZCloudRecordFiles(List files) {
        JSONArray array = new JSONArray();
        for (Object file : files) {
            array.add(convertRecordFile(((EZCloudRecordFile) file).getStartTime(), ((EZCloudRecordFile) file).getStopTime()));
        }
        return array;
    }

    public static JSONArray convertEZDeviceRecordFiles(List files) {
        JSONArray array = new JSONArray();
        for (Object file : files) {
            array.add(convertRecordFile(((EZDeviceRecordFile) file).getStartTime(), ((EZDeviceRecordFile) file).getStopTime()));
        }
        return array;
    }

    private static JSONObject convertRecordFile(Calendar startTime, Calendar stopTime) {
        JSONObject json = new JSONObject();
        // Integer division truncates milliseconds to whole seconds, so 1700000000999 ms becomes
        // 1700000000. An empty list gives an empty array.
        json.put("startTime", startTime.getTimeInMillis() / 1000);
        json.put("stopTime", stopTime.getTimeInMillis() / 1000);
        return json;
    }
}
