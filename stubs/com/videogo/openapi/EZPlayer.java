// Stand-in for the EZVIZ SDK's player (not served here): reports play and video size to its handler; decodes no video.
package com.videogo.openapi;

import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.errorlayer.ErrorInfo;

public class EZPlayer {
    private final String mDeviceSerial;
    private final String mVideoSize;
    private Handler mHandler;
    private SurfaceHolder mSurfaceHolder;
    private boolean mPlaying;

    /** Plays the added device deviceSerial, or else at videoSize; a null videoSize cannot play. */
    EZPlayer(String deviceSerial, String videoSize) {
        mDeviceSerial = deviceSerial;
        mVideoSize = videoSize;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public void setSurfaceHold(SurfaceHolder surfaceHolder) {
        mSurfaceHolder = surfaceHolder;
    }

    /**
     * Decides at once from the surface and source, where the real player connects first and
     * reports later.
     */
    public boolean startRealPlay() {
        String videoSize = mDeviceSerial == null ? mVideoSize : EZOpenSDK.getInstance().videoSize(mDeviceSerial);
        mPlaying = mSurfaceHolder != null && videoSize != null;
        if (mHandler == null) return mPlaying;
        if (mPlaying) {
            mHandler.obtainMessage(102).sendToTarget();
            mHandler.obtainMessage(134, videoSize).sendToTarget();
        } else {
            String reason = mSurfaceHolder == null ? "no surface" : "source cannot play";
            mHandler.obtainMessage(103, new ErrorInfo(mSurfaceHolder == null ? 1 : 2, reason)).sendToTarget();
        }
        return mPlaying;
    }

    public boolean stopRealPlay() {
        boolean playing = mPlaying;
        mPlaying = false;
        return playing;
    }

    public void release() {
        stopRealPlay();
        mHandler = null;
        mSurfaceHolder = null;
    }
}
