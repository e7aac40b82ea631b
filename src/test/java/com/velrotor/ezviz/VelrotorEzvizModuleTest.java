/*
 * Tests the module's JS methods under Robolectric. Each test starts from a fresh Activity and
 * module, with device D1 already added. It calls methods with one recording callback and compares
 * everything that callback got, in order, as JSON. Asynchronous answers are waited for with await
 * or settle before the next call, so their order is fixed.
 */
package com.velrotor.ezviz;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.velrotor.ezviz.JsCallback.assertJson;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.videogo.openapi.EZOpenSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VelrotorEzvizModuleTest {
    /**
     * Shared by every call in a test, so one assertion covers the whole sequence of answers,
     * including any that should not have come.
     */
    private final JsCallback mCallback = new JsCallback();
    private Activity mActivity;
    private VelrotorEzvizModule mModule;

    @Before
    public void setUp() throws Exception {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mModule = JsCallback.startModule(mActivity);
        // The tests rely on D1 being added and D2 not.
        EZOpenSDK.getInstance().addDevice("D1", "ABCDEF");
    }

    /** Answers the Activity's last permission request as uni-app forwards it, each with result. */
    private void answerPermissions(int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(mActivity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        // Every requested permission gets the same result.
        Arrays.fill(results, result);
        mModule.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    @Test
    public void checkPermissionAnswersAtOnceWhenGranted() {
        // Both permissions are already held, so checkPermission answers without asking, before any
        // looper runs.
        shadowOf(mActivity.getApplication()).grantPermissions(RECORD_AUDIO, WRITE_EXTERNAL_STORAGE);
        mModule.checkPermission(mCallback);
        assertJson("[{result: true, msg: ''}]", mCallback.mValues);
    }

    @Test
    public void checkLocationPermissionAnswersOnceTheUserHas() {
        // Nothing is granted, so the module asks and answers only after answerPermissions.
        mModule.checkLocationPermission(mCallback);
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        assertJson("[{result: true, msg: ''}]", mCallback.mValues);
    }

    @Test
    public void deniedPermissionsAreNamed() {
        // With audio held, only storage is asked for, so denying it names just storage.
        shadowOf(mActivity.getApplication()).grantPermissions(RECORD_AUDIO);
        mModule.checkPermission(mCallback);
        answerPermissions(PackageManager.PERMISSION_DENIED);
        assertJson("[{result: false, msg: '" + WRITE_EXTERNAL_STORAGE + "'}]", mCallback.mValues);
    }

    @Test
    public void sdkOptionsAreSwitched() {
        mModule.showSDKLog(true);
        mModule.enableP2P(true);
        assertTrue(EZOpenSDK.sShowSDKLog && EZOpenSDK.sP2PEnabled);
    }

    @Test
    public void initLibStartsTheSdkWithTheKeptApplication() {
        EZOpenSDK first = EZOpenSDK.getInstance();
        mModule.initLib("appKey");
        // initLib replaces the SDK instance, so the instance read before differs from the one
        // after.
        assertNotSame(first, EZOpenSDK.getInstance());
    }

    @Test
    public void tokenIsSetReadAndLoggedOut() throws Exception {
        mModule.setAccessToken("token");
        mModule.isLogin(mCallback);
        mModule.getEZAccessToken(mCallback);
        mModule.logout();
        // logout finishes on another thread, so this polls isLogin for up to 5 s (500 times 10
        // ms).
        for (int i = 0; i < 500 && EZOpenSDK.getInstance().isLogin(); i++) Thread.sleep(10);
        mModule.getEZAccessToken(mCallback);
        // The expected values are logged in, the token set above, and then an empty token once
        // logged out.
        assertJson("[true, 'token', '']", mCallback.mValues);
    }

    @Test
    public void openLoginPageAnswersOnceOnTheLoginBroadcast() throws Exception {
        mModule.openLoginPage(mCallback);
        // The token is set before the broadcast, because the receiver reads it from the SDK when
        // the broadcast arrives.
        mModule.setAccessToken("token");
        Intent loggedIn = new Intent(EZOpenSDK.LOGIN_SUCCESS_ACTION);
        mActivity.sendBroadcast(loggedIn);
        JsCallback.settle(0);
        // The second broadcast adds nothing, because the receiver unregistered on the first.
        mActivity.sendBroadcast(loggedIn);
        JsCallback.settle(0);
        assertJson("['token']", mCallback.mValues);
    }

    @Test
    public void devicesAreAddedReadAndProbed() throws Exception {
        mModule.addDevice("D2", "GHIJKL", mCallback);
        // Each await finishes before the next call, so answers arrive in call order.
        mCallback.await(1);
        mModule.getDeviceInfo("D2", mCallback);
        mCallback.await(2);
        mModule.probeDeviceInfo("D2", "C6", mCallback);
        // A newly added device reports video level 1, and probing it reports added true.
        assertJson("[true, {deviceSerial: 'D2', videoLevel: 1}, {deviceSerial: 'D2', deviceType: 'C6', added: true}]",
                mCallback.await(3));
    }

    @Test
    public void controlPTZMapsTheCodes() throws Exception {
        mModule.controlPTZ("D1", 1, 8, 0, 4, mCallback);
        assertJson("[true]", mCallback.await(1));
        String codes = "";
        // Commands 0 to 9 and actions 0 to 2 are printed; the unmapped ones show as null, so codes
        // 4 to 7 and action 2 appear in the string.
        for (int code = 0; code < 10; code++) codes += EzvizManager.convertToEZPTZCommand(code) + " ";
        for (int code = 0; code < 3; code++) codes += EzvizManager.convertToEZPTZAction(code) + " ";
        assertEquals("UP DOWN LEFT RIGHT null null null null ZOOM_IN ZOOM_OUT START STOP null ", codes);
    }

    @Test
    public void setVideoLevelKeepsTheLevel() throws Exception {
        mModule.setVideoLevel("D1", 1, 2, mCallback);
        mCallback.await(1);
        mModule.getDeviceInfo("D1", mCallback);
        // getDeviceInfo reads back the level 2 set above.
        assertJson("[true, {deviceSerial: 'D1', videoLevel: 2}]", mCallback.await(2));
    }

    @Test
    public void recordSearchesTakeAndGiveSeconds() throws Exception {
        mModule.searchRecordFileFromCloud("D1", 1, 1700000000L, 1700005400L, mCallback);
        mCallback.await(1);
        mModule.searchRecordFileFromDevice("D1", 1, 1700000000L, 1700001800L, mCallback);
        // Times go in and come out in seconds. The 5400 s cloud range comes back as a 3600 s file
        // and an 1800 s file, and the 1800 s device range as one file.
        assertJson("[[{startTime: 1700000000, stopTime: 1700003600}, {startTime: 1700003600, stopTime: 1700005400}],"
                + "[{startTime: 1700000000, stopTime: 1700001800}]]", mCallback.await(2));
    }

    @Test
    public void wifiSettingOpensAndSsidIsReadWithoutQuotes() {
        mModule.goWifiSetting();
        // goWifiSetting starts the system Wi-Fi settings screen from the Activity.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(mActivity).getNextStartedActivity().getAction());
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID("Home");
        shadowOf((WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        mModule.getCurrentSsid(mCallback);
        // getCurrentSsid answers only after its permission request is granted, and the SSID comes
        // back as Home.
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        assertJson("['Home']", mCallback.mValues);
    }

    @Test
    public void apConfigSucceedsAndStops() throws Exception {
        mModule.startAPConfigWifi("Home", "secret", "D1", "ABCDEF", "", "", mCallback);
        // Lets the first configuration report onSuccess before the next one starts.
        JsCallback.settle(0);
        mModule.startAPConfigWifiWithSsid("Home", "secret", "ABCDEF", "", "", "", true, mCallback);
        mModule.stopAPConfigWifiWithSsid();
        mModule.startAPConfigWifi("Home", "secret", "D1", "ABCDEF", "", "", mCallback);
        // Both later runs are stopped at once and add nothing, so the expected list holds a single
        // onSuccess.
        mModule.stopAPConfigWifi();
        JsCallback.settle(0);
        assertJson("[{type: 'onSuccess'}]", mCallback.mValues);
    }

    @Test
    public void configWifiReportsEachStatusAndStops() throws Exception {
        mModule.startConfigWifi("Home", "secret", "ABCDEF", 0, mCallback);
        JsCallback.settle(0);
        // Status events come through the keep-alive path, and stopConfigWiFi answers true on the
        // same callback.
        mModule.stopConfigWiFi(mCallback);
        assertTrue(mCallback.mKeptAlive);
        assertJson("[{type: 'onStartConfigWifiCallback', data: {deviceSerial: 'D1', status: 1}},"
                + "{type: 'onStartConfigWifiCallback', data: {deviceSerial: 'D1', status: 2}}, true]", mCallback.mValues);
    }

    @Test
    public void failuresAreReportedAsErrors() throws Exception {
        mModule.addDevice("D1", "ABCDEF", mCallback);
        mCallback.await(1);
        mModule.getDeviceInfo("D2", mCallback);
        mModule.controlPTZ("D2", 1, 0, 0, 4, mCallback);
        mModule.setVideoLevel("D2", 1, 0, mCallback);
        mModule.searchRecordFileFromCloud("D2", 1, 0, 1, mCallback);
        mModule.searchRecordFileFromDevice("D2", 1, 0, 1, mCallback);
        // Waits for the failed add of D1, already added in setUp, and the five calls on D2.
        mCallback.await(6);
        // An empty SSID makes the AP configuration fail with error data 1.
        mModule.startAPConfigWifiWithSsid("", "secret", "ABCDEF", "", "", "", false, mCallback);
        JsCallback.settle(0);
        String notAdded = "{type: 'onError', data: 'device not added: D2'},";
        assertJson("[{type: 'onError', data: 'cannot add device D1'}," + notAdded + notAdded + notAdded + notAdded + notAdded
                + "{type: 'onError', data: 1}]", mCallback.mValues);
    }
}
