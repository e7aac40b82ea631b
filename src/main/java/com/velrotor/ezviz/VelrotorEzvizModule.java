/*
 * Exposes the EZOpenSDK camera SDK to uni-app JavaScript. Each method marked @UniJSMethod can be
 * called from JS, and it either forwards straight to the SDK or runs the SDK call and reports the
 * result through a UniJSCallback. SDK calls for PTZ control, video level, record searches, device
 * info, probing and adding devices run on a new Thread. Their results, or their BaseException
 * errors, are posted back to the UI thread through the host Activity before the callback fires.
 * Permission requests go through the PermissionUtil singleton, which receives the Android result
 * via onRequestPermissionsResult. Most callback-taking methods act only when the instance context
 * is an Activity; otherwise they do nothing and never invoke the callback.
 */
package com.velrotor.ezviz;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZOpenSDKListener;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZProbeDeviceInfoResult;
import com.videogo.wificonfig.APWifiConfig;
import com.videogo.wificonfig.ConfigWifiErrorEnum;
import com.velrotor.ezviz.util.CallbackUtil;
import com.velrotor.ezviz.util.NetStateUtil;
import com.velrotor.ezviz.util.PermissionUtil;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.Calendar;
import java.util.List;

public class VelrotorEzvizModule extends UniModule {
    /**
     * Android delivers permission results to the module, so they are forwarded to the
     * PermissionUtil singleton. That singleton holds the listener passed to requestPermissions or
     * requestLocPermissions, and without this forwarding those listeners would never complete.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Requests the permission set held by PermissionUtil and answers JS with an object holding
     * "result" (granted or not) and "msg". If the context is not an Activity, nothing is requested
     * and the callback is never invoked.
     */
    @UniJSMethod
    public void checkPermission(final UniJSCallback jsCallback) {
        if (mWXSDKInstance.getContext() instanceof Activity) {
            Activity activity = (Activity) mWXSDKInstance.getContext();
            PermissionUtil.getInstance().requestPermissions(activity, new PermissionUtil.OnPermissionListener() {
                @Override
                public void onCompleted(boolean result, String msg) {
                    if (jsCallback != null) {
                        JSONObject json = new JSONObject();
                        json.put("result", result);
                        json.put("msg", msg);
                        jsCallback.invoke(json);
                    }
                }
            });
        }
    }

    /**
     * Same flow as checkPermission, but it asks PermissionUtil for the location permission set
     * instead. It answers with the same {result, msg} shape.
     */
    @UniJSMethod
    public void checkLocationPermission(final UniJSCallback jsCallback) {
        if (mWXSDKInstance.getContext() instanceof Activity) {
            Activity activity = (Activity) mWXSDKInstance.getContext();
            PermissionUtil.getInstance().requestLocPermissions(activity, new PermissionUtil.OnPermissionListener() {
                @Override
                public void onCompleted(boolean result, String msg) {
                    if (jsCallback != null) {
                        JSONObject json = new JSONObject();
                        json.put("result", result);
                        json.put("msg", msg);
                        jsCallback.invoke(json);
                    }
                }
            });
        }
    }

    /**
     * Direct pass-through to the static SDK switch; there is no callback, so JS gets no
     * confirmation.
     */
    @UniJSMethod
    public void showSDKLog(boolean showLog) {
        EZOpenSDK.showSDKLog(showLog);
    }

    @UniJSMethod
    public void enableP2P(boolean isEnable) {
        EZOpenSDK.enableP2P(isEnable);
    }

    /**
     * Must run before the EZOpenSDK.getInstance() calls made by the other methods, since it hands
     * the app key to the SDK.
     */
    @UniJSMethod
    public void initLib(String appKey) {
        // initLib uses the application held by VelrotorEzvizAppProxy, so that proxy must have set
        // sApplication before JS calls this.
        EZOpenSDK.initLib(VelrotorEzvizAppProxy.sApplication, appKey);
    }

    /**
     * Stores the token in the SDK singleton; later SDK calls in this module run with whatever
     * token was set last.
     */
    @UniJSMethod
    public void setAccessToken(String token) {
        EZOpenSDK.getInstance().setAccessToken(token);
    }

    /**
     * The receiver that will report the login result to jsCallback is registered with EzvizManager
     * before the SDK login page opens. This order means it is already in place when the page
     * reports back.
     */
    @UniJSMethod
    public void openLoginPage(final UniJSCallback jsCallback) {
        EzvizManager.getInstance().registerLoginResultReceiver(mUniSDKInstance.getContext(), jsCallback);
        EZOpenSDK.getInstance().openLoginPage();
    }

    /**
     * The SDK logout runs on its own thread and nothing reports completion, so JS cannot tell when
     * it has finished.
     */
    @UniJSMethod
    public void logout() {
        new Thread(new Runnable() {
            @Override public void run() {
                EZOpenSDK.getInstance().logout();
            }
        }).start();
    }

    /**
     * Runs synchronously on the calling thread and passes the SDK's boolean straight to JS.
     */
    @UniJSMethod
    public void isLogin(final UniJSCallback jsCallback) {
        Boolean result = EZOpenSDK.getInstance().isLogin();
        if (jsCallback != null) jsCallback.invoke(result);
    }

    /**
     * Answers with the token string, or "" when the SDK holds no EZAccessToken, so JS never
     * receives null from this path.
     */
    @UniJSMethod
    public void getEZAccessToken(final UniJSCallback jsCallback) {
        EZAccessToken accessToken = EZOpenSDK.getInstance().getEZAccessToken();
        String result = "";
        if (accessToken != null){
            result = accessToken.getAccessToken();
        }
        if (jsCallback != null) jsCallback.invoke(result);
    }

    /**
     * The int command and action from JS are mapped to SDK enum values by EzvizManager before the
     * call. The SDK call runs on a new thread. Its Boolean result is posted to the UI thread
     * before the callback is invoked, and a BaseException goes through onError as an "onError"
     * event instead.
     */
    @UniJSMethod
    public void controlPTZ(final String deviceSerial, final int cameraNo, final int command, final int action, final int speed, final UniJSCallback jsCallback) {
        if (mUniSDKInstance.getContext() instanceof Activity) {
            final Activity activity = (Activity) mUniSDKInstance.getContext();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Boolean result = EZOpenSDK.getInstance().controlPTZ(deviceSerial, cameraNo, EzvizManager.convertToEZPTZCommand(command), EzvizManager.convertToEZPTZAction(action), speed);
                        if (jsCallback != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    jsCallback.invoke(result);
                                }
                            });
                        }
                    } catch (BaseException e) {
                        onError(activity, e, jsCallback);
                    }
                }
            }).start();
        }
    }

    /**
     * Same thread-and-post pattern as controlPTZ. videoLevel is passed to the SDK unchanged, and
     * the Boolean result goes back to JS.
     */
    @UniJSMethod
    public void setVideoLevel(final String deviceSerial, final int cameraNo, final int videoLevel, final UniJSCallback jsCallback) {
        if (mUniSDKInstance.getContext() instanceof Activity) {
            final Activity activity = (Activity) mUniSDKInstance.getContext();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Boolean result = EZOpenSDK.getInstance().setVideoLevel(deviceSerial, cameraNo, videoLevel);
                        if (jsCallback != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    jsCallback.invoke(result);
                                }
                            });
                        }
                    } catch (BaseException e) {
                        onError(activity, e, jsCallback);
                    }
                }
            }).start();
        }
    }

    /**
     * startTime and endTime arrive in seconds and are turned into milliseconds for Calendar. For
     * example, startTime 60 gives setTimeInMillis(60000). The raw list from the SDK is converted
     * by EzvizConverter on the UI thread before it reaches JS.
     */
    @UniJSMethod
    public void searchRecordFileFromCloud(final String deviceSerial, final int cameraNo, final long startTime, final long endTime, final UniJSCallback jsCallback) {
        if (mUniSDKInstance.getContext() instanceof Activity) {
            final Activity activity = (Activity) mUniSDKInstance.getContext();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Calendar start = Calendar.getInstance();
                        start.setTimeInMillis(startTime * 1000);
                        Calendar end = Calendar.getInstance();
                        end.setTimeInMillis(endTime * 1000);
                        final List result = EZOpenSDK.getInstance().searchRecordFileFromCloud(deviceSerial, cameraNo, start, end);
                        if (jsCallback != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    jsCallback.invoke(EzvizConverter.convertEZCloudRecordFiles(result));
                                }
                            });
                        }
                    } catch (BaseException e) {
                        onError(activity, e, jsCallback);
                    }
                }
            }).start();
        }
    }

    /**
     * Same as searchRecordFileFromCloud, but it queries the device's own storage and converts the
     * list with the device-record converter.
     */
    @UniJSMethod
    public void searchRecordFileFromDevice(final String deviceSerial, final int cameraNo, final long startTime, final long endTime, final UniJSCallback jsCallback) {
        if (mUniSDKInstance.getContext() instanceof Activity) {
            final Activity activity = (Activity) mUniSDKInstance.getContext();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Calendar start = Calendar.getInstance();
                        start.setTimeInMillis(startTime * 1000);
                        Calendar end = Calendar.getInstance();
                        end.setTimeInMillis(endTime * 1000);
                        final List result = EZOpenSDK.getInstance().searchRecordFileFromDevice(deviceSerial, cameraNo, start, end);
                        if (jsCallback != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    jsCallback.invoke(EzvizConverter.convertEZDeviceRecordFiles(result));
                                }
                            });
                        }
                    } catch (BaseException e) {
                        onError(activity, e, jsCallback);
                    }
                }
            }).start();
        }
    }

    /**
     * The SDK's EZDeviceInfo bean is turned into fastjson structures by JSON.toJSON on the UI
     * thread, so JS receives plain objects built from the bean's properties.
     */
    @UniJSMethod
    public void getDeviceInfo(final String deviceSerial, final UniJSCallback jsCallback) {
        if (mUniSDKInstance.getContext() instanceof Activity) {
            final Activity activity = (Activity) mUniSDKInstance.getContext();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final EZDeviceInfo result = EZOpenSDK.getInstance().getDeviceInfo(deviceSerial);
                        if (jsCallback != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    jsCallback.invoke(JSON.toJSON(result));
                                }
                            });
                        }
                    } catch (BaseException e) {
                        onError(activity, e, jsCallback);
                    }
                }
            }).start();
        }
    }

    /**
     * Calls the SDK probe off the UI thread and returns only the inner probe-info object from the
     * result, converted with JSON.toJSON.
     */
    @UniJSMethod
    public void probeDeviceInfo(final String deviceSerial, final String deviceType, final UniJSCallback jsCallback) {
        if (mUniSDKInstance.getContext() instanceof Activity) {
            final Activity activity = (Activity) mUniSDKInstance.getContext();
            new Thread(new Runnable() {
                @Override public void run() {
                    final EZProbeDeviceInfoResult result = EZOpenSDK.getInstance().probeDeviceInfo(deviceSerial, deviceType);
                    if (jsCallback != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override public void run() {
                                jsCallback.invoke(JSON.toJSON(result.getEZProbeDeviceInfo()));
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * Binds the device with its verify code through the SDK on a worker thread and reports the
     * Boolean outcome; any BaseException is routed through onError.
     */
    @UniJSMethod
    public void addDevice(final String deviceSerial, final String verifyCode, final UniJSCallback jsCallback) {
        if (mUniSDKInstance.getContext() instanceof Activity) {
            final Activity activity = (Activity) mUniSDKInstance.getContext();
            new Thread(new Runnable() {
                @Override public void run() {
                    try {
                        final Boolean result = EZOpenSDK.getInstance().addDevice(deviceSerial, verifyCode);
                        if (jsCallback != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override public void run() {
                                    jsCallback.invoke(result);
                                }
                            });
                        }
                    } catch (BaseException e) {
                        onError(activity, e, jsCallback);
                    }
                }
            }).start();
        }
    }

    /**
     * Opens the system Wi-Fi settings screen from the instance context; nothing reports back to
     * JS.
     */
    @UniJSMethod
    public void goWifiSetting() {
        mUniSDKInstance.getContext().startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    /**
     * Reading the SSID is done only after location permission is granted. On refusal, the
     * permission message is sent as an "onError" event and the method returns without reading the
     * network state. Otherwise JS receives the SSID string from NetStateUtil.
     */
    @UniJSMethod
    public void getCurrentSsid(final UniJSCallback jsCallback) {
        if (mWXSDKInstance.getContext() instanceof Activity) {
            Activity activity = (Activity) mWXSDKInstance.getContext();
            PermissionUtil.getInstance().requestLocPermissions(activity, new PermissionUtil.OnPermissionListener() {
                @Override
                public void onCompleted(boolean result, String msg) {
                    if (!result) {
                        CallbackUtil.onCallback("onError", msg, jsCallback);
                        return;
                    }
                    String wifiSSID = NetStateUtil.getSSID(mUniSDKInstance.getContext());
                    if (jsCallback != null) jsCallback.invoke(wifiSSID);
                }
            });
        }
    }

    /**
     * Starts AP-mode Wi-Fi configuration, passing the JS arguments positionally with false for the
     * SDK's direct flag.
     */
    @UniJSMethod
    public void startAPConfigWifi(final String ssId, final String password, final String cameraCode, final String deviceSmsCode, final String prefix, final String suffix, final UniJSCallback jsCallback) {
        if (mUniSDKInstance.getContext() instanceof Activity) {
            final Activity activity = (Activity) mUniSDKInstance.getContext();
            EZOpenSDK.getInstance().startAPConfigWifiWithSsid(ssId, password, cameraCode, deviceSmsCode, prefix, suffix, false, new APWifiConfig.APConfigCallback() {
                @Override
                public void onSuccess() {
                    //配置成功回调
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Success is reported before the configuration is stopped. Both steps
                            // run on the UI thread because the SDK callback is posted through the
                            // Activity.
                            CallbackUtil.onCallback("onSuccess",null, jsCallback);
                            //停止配置功能，释放资源
                            EZOpenSDK.getInstance().stopAPConfigWifiWithSsid();
                        }
                    });
                }

                @Override
                public void onErrorNew(final ConfigWifiErrorEnum configWifiErrorEnum) {
                    //配置失败回调
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Sends the numeric code of the ConfigWifiErrorEnum to JS, then stops
                            // the configuration so that this failure ends the session.
                            CallbackUtil.onCallback("onError", configWifiErrorEnum.code, jsCallback);
                            //停止配置功能，释放资源
                            EZOpenSDK.getInstance().stopAPConfigWifiWithSsid();
                        }
                    });
                }

                // This older error callback only stops the configuration. It runs on the SDK's
                // calling thread and sends nothing to JS.
                @Override
                public void OnError(int i) {
                    EZOpenSDK.getInstance().stopAPConfigWifiWithSsid();
                }
            });
        }
    }

    /**
     * Lets JS end an AP configuration started by either start method, for example after a timeout
     * it keeps on its own side.
     */
    @UniJSMethod
    public void stopAPConfigWifi() {
        EZOpenSDK.getInstance().stopAPConfigWifiWithSsid();
    }

    /**
     * Variant that takes the device SSID, device password, host and direct flag from JS and passes
     * them to the SDK in the same order.
     */
    @UniJSMethod
    public void startAPConfigWifiWithSsid(final String deviceSsid, final String wifiPassword, final String deviceVerifyCode, final String phone, String devicePassword, String host, boolean bDirect, final UniJSCallback jsCallback) {
        if (mUniSDKInstance.getContext() instanceof Activity) {
            final Activity activity = (Activity) mUniSDKInstance.getContext();
            EZOpenSDK.getInstance().startAPConfigWifiWithSsid(deviceSsid, wifiPassword, deviceVerifyCode, phone, devicePassword, host, bDirect, new APWifiConfig.APConfigCallback() {
                @Override
                public void onSuccess() {
                    //配置成功回调
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //停止配置功能，释放资源
                            EZOpenSDK.getInstance().stopAPConfigWifiWithSsid();
                            // In this variant the configuration is stopped first and success is
                            // reported afterwards.
                            CallbackUtil.onCallback("onSuccess", null, jsCallback);
                        }
                    });
                }

                @Override
                public void onErrorNew(final ConfigWifiErrorEnum configWifiErrorEnum) {
                    //配置失败回调
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Here the error is reported but the configuration is left running, so
                            // JS has to call stopAPConfigWifiWithSsid or stopAPConfigWifi to end
                            // it.
                            CallbackUtil.onCallback("onError", configWifiErrorEnum.code, jsCallback);
                        }
                    });
                }

                // The SDK's int error callback is ignored in this variant, so such errors reach
                // neither JS nor the stop call.
                @Override
                public void OnError(int i) {
                }
            });
        }
    }

    @UniJSMethod
    public void stopAPConfigWifiWithSsid() {
        EZOpenSDK.getInstance().stopAPConfigWifiWithSsid();
    }

    /**
     * Starts the SDK's Wi-Fi configuration with the chosen connectWiFiMode. Each status report
     * from the SDK is sent to JS as an object holding deviceSerial and the numeric status code.
     */
    @UniJSMethod
    public void startConfigWifi(String ssId, String password, String deviceVerificationCode, int connectWiFiMode, final UniJSCallback jsCallback) {
        if (mUniSDKInstance.getContext() instanceof Activity) {
            final Activity activity = (Activity) mUniSDKInstance.getContext();
            EZOpenSDK.getInstance().startConfigWifi(activity, ssId, password, deviceVerificationCode, connectWiFiMode, new EZOpenSDKListener.EZStartConfigWifiCallback() {
                @Override
                public void onStartConfigWifiCallback(final String deviceSerial, final EZConstants.EZWifiConfigStatus status) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject object = new JSONObject();
                            object.put("deviceSerial", deviceSerial);
                            object.put("status", status.code);
                            // This is the only method in the module that uses onKeepAliveCallback
                            // rather than onCallback, so status reports are sent as keep-alive
                            // events to the same JS callback.
                            CallbackUtil.onKeepAliveCallback("onStartConfigWifiCallback", object, jsCallback);
                        }
                    });
                }
            });
        }
    }

    /**
     * Runs synchronously on the calling thread and returns the SDK's Boolean for whether the
     * configuration was stopped.
     */
    @UniJSMethod
    public void stopConfigWiFi(final UniJSCallback jsCallback) {
        Boolean result = EZOpenSDK.getInstance().stopConfigWiFi();
        if (jsCallback != null) jsCallback.invoke(result);
    }

    /** Tells JS of a failed SDK call as an "onError" event with the error's message, on the UI thread. */
    private static void onError(Activity activity, final BaseException e, final UniJSCallback jsCallback) {
        // The stack trace goes to the log first; then only the exception message is posted to the
        // UI thread for JS. It is called from the worker threads of controlPTZ, setVideoLevel, the
        // record searches, getDeviceInfo and addDevice.
        e.printStackTrace();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CallbackUtil.onCallback("onError", e.getMessage(), jsCallback);
            }
        });
    }
}
