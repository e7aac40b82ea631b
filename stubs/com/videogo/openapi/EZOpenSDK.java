// Stand-in for the EZVIZ SDK (not served here): its cloud and cameras kept in memory; no network, no video.
package com.videogo.openapi;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZProbeDeviceInfoResult;
import com.videogo.wificonfig.APWifiConfig;
import com.videogo.wificonfig.ConfigWifiErrorEnum;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EZOpenSDK {
    /** The broadcast the sign-in service sends once a user has signed in. */
    public static final String LOGIN_SUCCESS_ACTION = "com.videogo.action.LOGIN_SUCCESS";
    static final String[] VIDEO_SIZES = {"640:360", "1280:720", "1920:1080"};
    private static final long RECORD_FILE_MILLIS = 3600000L;
    public static boolean sShowSDKLog;
    public static boolean sP2PEnabled;
    private static EZOpenSDK sInstance;

    private final Map<String, String> mVerifyCodes = new LinkedHashMap<String, String>();
    private final Map<String, Integer> mVideoLevels = new LinkedHashMap<String, Integer>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile String mAccessToken;
    private Runnable mAPConfig;
    private boolean mConfigWifiRunning;

    public static boolean initLib(Application application, String appKey) {
        if (application == null || isEmpty(appKey)) return false;
        sInstance = new EZOpenSDK();
        return true;
    }

    public static EZOpenSDK getInstance() {
        return sInstance;
    }

    public static void showSDKLog(boolean showLog) {
        sShowSDKLog = showLog;
    }

    public static void enableP2P(boolean enable) {
        sP2PEnabled = enable;
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    public EZAccessToken getEZAccessToken() {
        return mAccessToken == null ? null : new EZAccessToken(mAccessToken);
    }

    public boolean isLogin() {
        return mAccessToken != null;
    }

    public void logout() {
        mAccessToken = null;
    }

    /** The sign-in service is not rebuilt: it signs nobody in and sends nothing. */
    public void openLoginPage() {
    }

    public boolean addDevice(String deviceSerial, String verifyCode) throws BaseException {
        if (isEmpty(deviceSerial) || isEmpty(verifyCode) || mVerifyCodes.containsKey(deviceSerial)) {
            throw new BaseException("cannot add device " + deviceSerial);
        }
        mVerifyCodes.put(deviceSerial, verifyCode);
        mVideoLevels.put(deviceSerial, 1);
        return true;
    }

    public EZDeviceInfo getDeviceInfo(String deviceSerial) throws BaseException {
        return new EZDeviceInfo(deviceSerial, videoLevel(deviceSerial));
    }

    public EZProbeDeviceInfoResult probeDeviceInfo(String deviceSerial, String deviceType) {
        return new EZProbeDeviceInfoResult(deviceSerial, deviceType, mVerifyCodes.containsKey(deviceSerial));
    }

    /**
     * Only checks that the device was added and that command and action are non-null; cameraNo and
     * speed are ignored and nothing moves, whereas the real SDK sends the command to the camera.
     */
    public boolean controlPTZ(String deviceSerial, int cameraNo, EZConstants.EZPTZCommand command,
                              EZConstants.EZPTZAction action, int speed) throws BaseException {
        videoLevel(deviceSerial);
        if (command == null || action == null) throw new BaseException("no PTZ command or action");
        return true;
    }

    public boolean setVideoLevel(String deviceSerial, int cameraNo, int videoLevel) throws BaseException {
        videoLevel(deviceSerial);
        if (videoLevel < 0 || videoLevel >= VIDEO_SIZES.length) throw new BaseException("no video level " + videoLevel);
        mVideoLevels.put(deviceSerial, videoLevel);
        return true;
    }

    /**
     * Builds hour-long slices over the whole range whether or not anything was recorded, unlike
     * the real SDK, which returns the recordings it finds; cameraNo is ignored.
     */
    public List<EZCloudRecordFile> searchRecordFileFromCloud(String deviceSerial, int cameraNo, Calendar start, Calendar end) throws BaseException {
        return recordFiles(deviceSerial, start, end, false);
    }

    public List<EZDeviceRecordFile> searchRecordFileFromDevice(String deviceSerial, int cameraNo, Calendar start, Calendar end) throws BaseException {
        return recordFiles(deviceSerial, start, end, true);
    }

    public void startAPConfigWifiWithSsid(final String wifiSsid, String wifiPassword, String deviceSerial, String verifyCode,
                                          String devicePassword, String host, boolean direct, final APWifiConfig.APConfigCallback callback) {
        stopAPConfigWifiWithSsid();
        mAPConfig = new Runnable() {
            @Override
            public void run() {
                if (isEmpty(wifiSsid)) {
                    callback.onErrorNew(ConfigWifiErrorEnum.WIFI_SSID_EMPTY);
                } else {
                    callback.onSuccess();
                }
            }
        };
        mHandler.post(mAPConfig);
    }

    public void stopAPConfigWifiWithSsid() {
        mHandler.removeCallbacks(mAPConfig);
    }

    /**
     * Ignores context, ssid, password and mode and sends nothing to a device, unlike the real SDK,
     * which passes the credentials on; here both statuses come at once, on the calling thread, for
     * each added device whose verify code matches.
     */
    public void startConfigWifi(Context context, String ssid, String password, String verifyCode, int mode,
                                EZOpenSDKListener.EZStartConfigWifiCallback callback) {
        mConfigWifiRunning = true;
        for (Map.Entry<String, String> device : mVerifyCodes.entrySet()) {
            if (device.getValue().equals(verifyCode)) {
                callback.onStartConfigWifiCallback(device.getKey(), EZConstants.EZWifiConfigStatus.DEVICE_WIFI_CONNECTED);
                callback.onStartConfigWifiCallback(device.getKey(), EZConstants.EZWifiConfigStatus.DEVICE_PLATFORM_REGISTED);
            }
        }
    }

    public boolean stopConfigWiFi() {
        boolean running = mConfigWifiRunning;
        mConfigWifiRunning = false;
        return running;
    }

    /**
     * cameraNo is ignored here, though the real SDK plays that camera channel.
     */
    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer(deviceSerial, null);
    }

    /**
     * Only whether url is empty matters; the real SDK plays the stream at that address.
     */
    public EZPlayer createPlayerWithUrl(String url) {
        return new EZPlayer(null, isEmpty(url) ? null : VIDEO_SIZES[1]);
    }

    public EZPlayer createPlayerWithUserId(int userId, int viewId, int startChannel) {
        return new EZPlayer(null, userId >= 0 ? VIDEO_SIZES[1] : null);
    }

    /** The "width:height" a device plays at, or null for a device that is not added. */
    String videoSize(String deviceSerial) {
        Integer level = mVideoLevels.get(deviceSerial);
        return level == null ? null : VIDEO_SIZES[level];
    }

    private int videoLevel(String deviceSerial) throws BaseException {
        Integer level = mVideoLevels.get(deviceSerial);
        if (level == null) throw new BaseException("device not added: " + deviceSerial);
        return level;
    }

    /** Files of at most an hour each that cover start to end. */
    @SuppressWarnings("unchecked")
    private List recordFiles(String deviceSerial, Calendar start, Calendar end, boolean onDevice) throws BaseException {
        videoLevel(deviceSerial);
        if (end.before(start)) throw new BaseException("search ends before it starts");
        List files = new ArrayList();
        for (long from = start.getTimeInMillis(); from < end.getTimeInMillis(); from += RECORD_FILE_MILLIS) {
            Calendar fileStart = calendar(from);
            Calendar fileStop = calendar(Math.min(from + RECORD_FILE_MILLIS, end.getTimeInMillis()));
            files.add(onDevice ? new EZDeviceRecordFile(fileStart, fileStop) : new EZCloudRecordFile(fileStart, fileStop));
        }
        return files;
    }

    private static Calendar calendar(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
