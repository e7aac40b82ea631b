/*
 * Plays the part of both uni-app and a page under Robolectric. It reads the plugin registration
 * from package.json and builds the hooks class, module and component by reflection. It wires them
 * to one WXSDKInstance and an Activity, and supplies the surface and the Wi-Fi state. It then
 * calls the JS methods in the order a page would and prints each callback value; it asserts
 * nothing.
 */
package com.velrotor.ezviz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;

import io.dcloud.feature.uniapp.UniAppHookProxy;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: does uni-app's part (loads the plugin as package.json registers it, gives it a page)
 * and calls what a page's JS would, printing each callback's value. Run by the README's command.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginExample {
    /** The page's Activity; like uni-app's, it hands permission results to the module. */
    public static class PageActivity extends Activity {
        /**
         * Set in run before any permission request, since each forwarded result goes to it.
         */
        UniModule mModule;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            mModule.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Test
    public void run() throws Exception {
        // package.json is read from the working directory, and only its _dp_nativeplugin.android
        // block is used.
        JSONObject android = JSON.parseObject(new String(Files.readAllBytes(Paths.get("package.json")), StandardCharsets.UTF_8))
                .getJSONObject("_dp_nativeplugin").getJSONObject("android");
        // The hooks class gets the application first, because initLib takes the application kept
        // there.
        UniAppHookProxy proxy = (UniAppHookProxy) Class.forName(android.getString("hooksClass")).newInstance();
        proxy.onCreate(RuntimeEnvironment.getApplication());
        PageActivity activity = Robolectric.buildActivity(PageActivity.class).setup().get();
        WXSDKInstance instance = new WXSDKInstance(activity);
        JSONArray plugins = android.getJSONArray("plugins");
        // The first plugin entry must be the module and the second the component. The component is
        // built with the shared instance.
        UniModule module = (UniModule) Class.forName(plugins.getJSONObject(0).getString("class")).newInstance();
        WXComponent<?> component = (WXComponent<?>) Class.forName(plugins.getJSONObject(1).getString("class"))
                .getConstructor(WXSDKInstance.class).newInstance(instance);
        module.mUniSDKInstance = module.mWXSDKInstance = instance;
        activity.mModule = module;
        activity.setContentView(component.getHostView());
        // The host view's first child must be a SurfaceView. Robolectric gives it no surface by
        // itself, so the surface callbacks are run here.
        JsCallback.createSurface((SurfaceView) ((ViewGroup) component.getHostView()).getChildAt(0));
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID("Example-WiFi");
        // The shadow WifiManager reports this SSID, which getCurrentSsid then prints.
        shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);

        call(module, "initLib", "example-app-key");
        call(module, "setAccessToken", "example-token");
        call(module, "isLogin", print("isLogin"));
        call(module, "addDevice", "C12345678", "ABCDEF", print("addDevice"));
        call(module, "addDevice", "C87654321", "GHIJKL", print("addDevice"));
        // Passes an empty verify code, to show what the module answers for one.
        call(module, "addDevice", "C00000000", "", print("addDevice, no verify code"));
        call(module, "getDeviceInfo", "C12345678", print("getDeviceInfo"));
        call(module, "probeDeviceInfo", "C87654321", "CS-C6", print("probeDeviceInfo"));
        call(module, "controlPTZ", "C12345678", 1, 0, 0, 4, print("controlPTZ"));
        call(module, "setVideoLevel", "C12345678", 1, 2, print("setVideoLevel"));
        // Times are in seconds: this range is 5400 s long, and the device range below is 1800 s.
        call(module, "searchRecordFileFromCloud", "C12345678", 1, 1700000000L, 1700005400L, print("searchRecordFileFromCloud"));
        call(module, "searchRecordFileFromDevice", "C12345678", 1, 1700000000L, 1700001800L, print("searchRecordFileFromDevice"));
        call(module, "checkPermission", print("checkPermission"));
        // Answers the permission request checkPermission just made, so its callback can fire.
        grantAsTheUser(activity);
        call(module, "getCurrentSsid", print("getCurrentSsid"));
        // getCurrentSsid also waits on a permission request, which this answers.
        grantAsTheUser(activity);
        call(module, "startAPConfigWifi", "Example-WiFi", "secret", "C12345678", "ABCDEF", "", "", print("startAPConfigWifi"));
        call(module, "startConfigWifi", "Example-WiFi", "secret", "GHIJKL", 0, print("startConfigWifi"));
        // The event callback is set before createPlayer so that the player's events are printed.
        call(component, "setHandlerCallback", print("player"));
        call(component, "createPlayer", "C12345678", 1);
        call(component, "startRealPlay");
        call(component, "fullScreen");
        // Printed once in full screen and once after quitting, so the two lines read true and then
        // false.
        call(component, "isFullScreen", print("isFullScreen"));
        call(component, "quitFullScreen");
        call(component, "isFullScreen", print("isFullScreen"));
        call(component, "releasePlayer");
        call(module, "logout");
        call(module, "isLogin", print("isLogin"));
    }

    /** Calls a @UniJSMethod by name, as uni-app does for JS, and gives its threads time to answer. */
    private static void call(Object plugin, String name, Object... args) throws Exception {
        for (Method method : plugin.getClass().getMethods()) {
            // Every public annotated method with this name is invoked with the arguments as given;
            // a wrong count or type makes invoke throw.
            if (method.getName().equals(name) && method.isAnnotationPresent(UniJSMethod.class)) method.invoke(plugin, args);
        }
        // Runs 200 ms of main-looper time so answers from the module's threads print before the
        // next call.
        JsCallback.settle(200);
    }

    private static UniJSCallback print(final String name) {
        return new UniJSCallback() {
            @Override
            public void invoke(Object data) {
                System.out.println(name + ": " + JSON.toJSONString(data));
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                // Kept-alive events print the same way.
                invoke(data);
            }
        };
    }

    /** The user grants what the Activity asked for last. */
    private static void grantAsTheUser(Activity activity) throws Exception {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Grants the permissions in the shadow application so later checks pass, then reports them
        // all granted. A new int array is all zeros, and PERMISSION_GRANTED is 0.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        // Runs queued main-thread work so the answer prints at once.
        JsCallback.settle(0);
    }
}
