package com.velrotor.ezviz.util;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/**
 * Sends JS an event as {"type": type, "data": data}; a null callback is skipped.
 */
public class CallbackUtil {
    public static void onCallback(String type, Object data, UniJSCallback jsCallback) {
        // invoke lets uni-app drop the JS function after this one event. Use onKeepAliveCallback
        // for repeated events.
        if (jsCallback != null) jsCallback.invoke(event(type, data));
    }

    /** The same, keeping the JS function usable for later events. */
    public static void onKeepAliveCallback(String type, Object data, UniJSCallback jsCallback) {
        if (jsCallback != null) jsCallback.invokeAndKeepAlive(event(type, data));
    }

    private static JSONObject event(String type, Object data) {
        JSONObject json = new JSONObject();
        json.put("type", type);
        // A null data is still put. fastjson leaves null values out when writing, so JS then sees
        // only the type.
        json.put("data", data);
        return json;
    }
}
