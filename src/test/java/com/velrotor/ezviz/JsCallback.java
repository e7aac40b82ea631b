package com.velrotor.ezviz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.weex.WXSDKInstance;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.List;

/** A JS function for tests, keeping what it is given in order; and what uni-app does for them. */
public class JsCallback implements UniJSCallback {
    /**
     * Values are kept in arrival order. Tests read the list directly.
     */
    public final List<Object> mValues = new ArrayList<Object>();
    /**
     * Set by any invokeAndKeepAlive and never reset.
     */
    public boolean mKeptAlive;

    @Override
    public void invoke(Object data) {
        mValues.add(data);
    }

    @Override
    public void invokeAndKeepAlive(Object data) {
        mKeptAlive = true;
        mValues.add(data);
    }

    /** Runs the main looper until count values have come from module threads (at most 5 s). */
    public List<Object> await(int count) throws InterruptedException {
        // 500 rounds of 10 ms gives at most about 5 s. The list is returned even if short, so the
        // assertion shows what is missing.
        for (int i = 0; i < 500 && mValues.size() < count; i++) settle(10);
        return mValues;
    }

    /** Runs the main looper for about millis, so that a call that must give nothing has had its time. */
    public static void settle(int millis) throws InterruptedException {
        // settle(200) runs 20 rounds. settle(0) skips the loop and still idles once below.
        for (int i = 0; i < millis; i += 10) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Compares JSON values as text with sorted keys, whatever their number and map types. */
    public static void assertJson(String expected, Object actual) {
        // Parsing the expected text first lets tests write single quotes and bare keys. Integer
        // and Long values print alike.
        assertEquals(JSON.toJSONString(JSON.parse(expected), SerializerFeature.MapSortField),
                JSON.toJSONString(actual, SerializerFeature.MapSortField));
    }

    /** As uni-app starts the plugin: the app proxy gets the application, one instance fills both fields, initLib. */
    public static VelrotorEzvizModule startModule(Activity activity) {
        // The proxy must run before initLib, which takes the application it keeps.
        new VelrotorEzvizAppProxy().onCreate(activity.getApplication());
        VelrotorEzvizModule module = new VelrotorEzvizModule();
        // Both fields get the same instance, as the module may read either.
        module.mUniSDKInstance = module.mWXSDKInstance = new WXSDKInstance(activity);
        module.initLib("appKey");
        return module;
    }

    /** Gives the view its surface, as Android does once it is laid out. */
    public static void createSurface(SurfaceView surfaceView) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surfaceView).getFakeSurfaceHolder();
        // Calls surfaceCreated on each registered callback by hand, since no surface is created
        // otherwise.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
    }
}
