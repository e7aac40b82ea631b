/*
 * Exposes the video player to page JS. Each annotated method forwards to the host view, an
 * EzvizVideoPlayerView created when uni-app asks for it. Creating, playing, stopping and releasing
 * go through the view's player, so the play calls do nothing until one of the create methods has
 * run. Full screen moves the view, and its state can be read back through a callback.
 */
package com.velrotor.ezviz.videoplayer;

import android.content.Context;

import com.taobao.weex.WXSDKInstance;
import com.videogo.openapi.EZPlayer;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

/**
 * The component uni-app creates for the video player; JS drives the player through it.
 */
public class EzvizVideoPlayerComponent extends UniComponent<EzvizVideoPlayerView> {
    public EzvizVideoPlayerComponent(WXSDKInstance instance) {
        super(instance);
    }

    @Override
    protected EzvizVideoPlayerView initComponentHostView(Context context) {
        return new EzvizVideoPlayerView(context);
    }

    @UniJSMethod
    public void setHandlerCallback(UniJSCallback jsCallback) {
        getHostView().setHandlerCallback(jsCallback);
    }

    @UniJSMethod
    public void createPlayer(String deviceSerial, int cameraNo) {
        getHostView().createPlayer(deviceSerial, cameraNo);
    }

    @UniJSMethod
    public void createPlayerWithUrl(String url) {
        getHostView().createPlayerWithUrl(url);
    }

    @UniJSMethod
    public void createPlayerWithUserId(int iUserID, int iViewID, int iStartChan) {
        getHostView().createPlayerWithUserId(iUserID, iViewID, iStartChan);
    }

    @UniJSMethod
    public void startRealPlay() {
        // A null player makes this a no-op rather than an error; stopRealPlay below works the same
        // way.
        EZPlayer player = getHostView().getVideoPlayer();
        if (player != null) player.startRealPlay();
    }

    @UniJSMethod
    public void stopRealPlay() {
        EZPlayer player = getHostView().getVideoPlayer();
        if (player != null) player.stopRealPlay();
    }

    @UniJSMethod
    public void releasePlayer() {
        getHostView().releasePlayer();
    }

    @UniJSMethod
    public void fullScreen() {
        getHostView().fullScreen(this);
    }

    @UniJSMethod
    public void quitFullScreen() {
        getHostView().quitFullScreen();
    }

    @UniJSMethod
    public void isFullScreen(UniJSCallback jsCallback) {
        // Answers once with a boolean. A null callback is skipped.
        if (jsCallback != null) jsCallback.invoke(getHostView().isFullScreen());
    }
}
