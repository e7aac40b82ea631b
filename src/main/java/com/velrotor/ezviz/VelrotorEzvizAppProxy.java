package com.velrotor.ezviz;

import android.app.Application;

import io.dcloud.feature.uniapp.UniAppHookProxy;

/**
 * Registered as the plugin's hooksClass; keeps the application for initLib.
 */
public class VelrotorEzvizAppProxy implements UniAppHookProxy {
    /**
     * This stays null until uni-app calls onCreate, so initLib must come after it.
     */
    public static Application sApplication;

    @Override
    public void onCreate(Application application) {
        sApplication = application;
    }

    /**
     * A sub-process has its own statics, so sApplication stays unset there.
     */
    @Override
    public void onSubProcessCreate(Application application) {
    }
}
