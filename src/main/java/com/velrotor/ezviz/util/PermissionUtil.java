/*
 * Keeps one shared instance that checks either of two fixed permission sets, audio with storage or
 * the two location permissions, against an Activity. Permissions already held are filtered out
 * before asking. Answers must be forwarded by the host Activity to onRequestPermissionsResult.
 * Both paths end in complete, which builds the listener's result.
 */
package com.velrotor.ezviz.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks an Activity for run-time permissions. Each request that has to ask gets its own request
 * code, and its listener waits until onRequestPermissionsResult brings that code.
 */
public class PermissionUtil {
    private static final String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] LOC_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static PermissionUtil sInstance;

    /**
     * Holds the listeners still waiting for an answer, keyed by request code.
     */
    private final SparseArray<OnPermissionListener> mListeners = new SparseArray<OnPermissionListener>();
    /**
     * Request codes start at 1000 and rise by one for each request that has to ask, so no two
     * waiting requests share a code.
     */
    private int mNextRequestCode = 1000;

    public interface OnPermissionListener {
        /** result is true when all are granted; msg names the denied ones. */
        void onCompleted(boolean result, String msg);
    }

    public static synchronized PermissionUtil getInstance() {
        if (sInstance == null) sInstance = new PermissionUtil();
        return sInstance;
    }

    public void requestPermissions(Activity activity, OnPermissionListener listener) {
        request(activity, PERMISSIONS, listener);
    }

    public void requestLocPermissions(Activity activity, OnPermissionListener listener) {
        request(activity, LOC_PERMISSIONS, listener);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        OnPermissionListener listener = mListeners.get(requestCode);
        // A code not handed out here, or one already answered, is ignored. Removing the entry
        // before completing means a repeated result cannot call the listener twice.
        if (listener == null) return;
        mListeners.remove(requestCode);
        List<String> denied = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            // grantResults is read in step with permissions, so it must be at least as long.
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) denied.add(permissions[i]);
        }
        complete(denied, listener);
    }

    private void request(Activity activity, String[] permissions, OnPermissionListener listener) {
        List<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) denied.add(permission);
        }
        // When everything is already held, the listener is called at once, on this thread, with
        // true and an empty message.
        if (denied.isEmpty()) {
            complete(denied, listener);
        } else {
            int requestCode = mNextRequestCode++;
            mListeners.put(requestCode, listener);
            activity.requestPermissions(denied.toArray(new String[0]), requestCode);
        }
    }

    private void complete(List<String> denied, OnPermissionListener listener) {
        if (listener == null) return;
        StringBuilder msg = new StringBuilder();
        // Denied names are joined with commas and no spaces, so A and B give "A,B".
        for (String permission : denied) msg.append(msg.length() == 0 ? "" : ",").append(permission);
        listener.onCompleted(denied.isEmpty(), msg.toString());
    }
}
