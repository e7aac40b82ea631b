/*
 * Hosts an EZVIZ player inside a FrameLayout, drawing video onto a SurfaceView it creates itself.
 * The surface callback and the createPlayer methods each bind the player to the surface, whichever
 * comes second, then raise onPlayReady. Player messages arrive on a Handler and are forwarded to
 * the JavaScript callback as named events. Full-screen handling is delegated to an IFullScreen
 * helper that is given the same SurfaceView.
 */
package com.velrotor.ezviz.videoplayer;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.ui.component.WXComponent;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.velrotor.ezviz.util.CallbackUtil;
import com.velrotor.fullscreen.IFullScreen;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

public class EzvizVideoPlayerView extends FrameLayout {

    /**
     * Holds at most one player; each create method releases the previous one before replacing it,
     * and releasePlayer sets it back to null.
     */
    private EZPlayer mVideoPlayer = null;
    private UniJSCallback mHandlerCallback = null;
    private SurfaceView mSurfaceView = null;
    /**
     * Non-null only between surfaceCreated and surfaceDestroyed, so the create methods can tell
     * whether they may bind the new player to a surface immediately.
     */
    private SurfaceHolder mSurfaceHolder = null;
    private IFullScreen mFullScreen = null;

    public EzvizVideoPlayerView(Context context) {
        this(context, null);
    }

    public EzvizVideoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EzvizVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mSurfaceView.setBackgroundColor(Color.TRANSPARENT);
        // If a player already exists when the surface appears, it is bound here; otherwise the
        // next create call binds it. Either way onPlayReady is sent only once both the player and
        // the surface exist.
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mSurfaceHolder = holder;
                if (null != mVideoPlayer) {
                    mVideoPlayer.setSurfaceHold(mSurfaceHolder);
                    CallbackUtil.onKeepAliveCallback("onPlayReady", null, mHandlerCallback);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Clearing the holder means a player created from now on waits for the next
                // surfaceCreated before it is bound and onPlayReady is sent.
                mSurfaceHolder = null;
            }
        });
        this.addView(mSurfaceView);

        // The full-screen helper gets the SurfaceView rather than this layout, so the video
        // surface itself is what is shown full screen.
        mFullScreen = IFullScreen.createInstance();
        mFullScreen.setFullScreenId("ezviz_video_fullscreen_view");
        mFullScreen.setPlayerView(mSurfaceView);
    }

    public void createPlayer(String deviceSerial, int cameraNo) {
        // Releasing first means only one player is held, and only the newest one's messages reach
        // mHandler.
        if (null != mVideoPlayer) {
            mVideoPlayer.release();
        }
        mVideoPlayer = EZOpenSDK.getInstance().createPlayer(deviceSerial, cameraNo);
        // Every player created here reports through the same mHandler, so events keep flowing to
        // the current JavaScript callback.
        mVideoPlayer.setHandler(mHandler);
        if (null != mSurfaceHolder) {
            mVideoPlayer.setSurfaceHold(mSurfaceHolder);
            CallbackUtil.onKeepAliveCallback("onPlayReady", null, mHandlerCallback);
        }
    }

    public void createPlayerWithUrl(String url) {
        if (null != mVideoPlayer) {
            mVideoPlayer.release();
        }
        mVideoPlayer = EZOpenSDK.getInstance().createPlayerWithUrl(url);
        mVideoPlayer.setHandler(mHandler);
        if (null != mSurfaceHolder) {
            mVideoPlayer.setSurfaceHold(mSurfaceHolder);
            CallbackUtil.onKeepAliveCallback("onPlayReady", null, mHandlerCallback);
        }
    }

    public void createPlayerWithUserId(int iUserID, int iViewID, int iStartChan) {
        if (null != mVideoPlayer) {
            mVideoPlayer.release();
        }
        mVideoPlayer = EZOpenSDK.getInstance().createPlayerWithUserId(iUserID, iViewID, iStartChan);
        mVideoPlayer.setHandler(mHandler);
        if (null != mSurfaceHolder) {
            mVideoPlayer.setSurfaceHold(mSurfaceHolder);
            CallbackUtil.onKeepAliveCallback("onPlayReady", null, mHandlerCallback);
        }
    }

    /**
     * Calling this again after the player is gone does nothing, because of the null check.
     */
    public void releasePlayer() {
        if (null != mVideoPlayer) {
            mVideoPlayer.release();
            mVideoPlayer = null;
        }
    }

    /**
     * Returns null before any create call and after releasePlayer.
     */
    public EZPlayer getVideoPlayer() {
        return mVideoPlayer;
    }

    /**
     * The callback in place when a message is handled receives it, so replacing the callback
     * redirects all later events.
     */
    public void setHandlerCallback(UniJSCallback callback) {
        mHandlerCallback = callback;
    }

    /**
     * Turns player messages into named events: 102 and 103 become onPlaySuccess and onPlayFail,
     * 134 becomes onVideoSizeChanged, and any other code becomes a generic onPlayEvent.
     */
    private Handler mHandler =  new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 102) {
                /**
                 * 获取解码库playSuccess接口返回码
                 */
                CallbackUtil.onKeepAliveCallback("onPlaySuccess", null, mHandlerCallback);
            } else if (msg.what == 103) {
                /**
                 * 获取解码库playFail接口返回码
                 */
                CallbackUtil.onKeepAliveCallback("onPlayFail", JSON.toJSON(msg.obj), mHandlerCallback);
            } else if (msg.what == 134) {
                // The payload is expected to be a "width:height" string, for example "1920:1080",
                // which gives videoWidth 1920 and videoHeight 1080. A null payload, a missing
                // colon or a non-numeric part throws; the exception is only printed and no event
                // is sent.
                try {
                    String videoSize = (String) msg.obj;
                    String[] dimensions = videoSize.split(":");
                    int w = Integer.parseInt(dimensions[0]);
                    int h = Integer.parseInt(dimensions[1]);
                    JSONObject params = new JSONObject();
                    params.put("videoWidth", w);
                    params.put("videoHeight", h);
                    CallbackUtil.onKeepAliveCallback("onVideoSizeChanged", params, mHandlerCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Unhandled codes are passed through unchanged, with what and the payload
                // converted to JSON, so the script side can handle them itself.
                JSONObject params = new JSONObject();
                params.put("what", msg.what);
                params.put("obj", JSON.toJSON(msg.obj));
                CallbackUtil.onKeepAliveCallback("onPlayEvent", params, mHandlerCallback);
            }
        }
    };

    /**
     * All three full-screen methods delegate to the helper created in the constructor.
     */
    public boolean isFullScreen() {
        return mFullScreen.isFullScreen();
    }

    public void fullScreen(WXComponent component) {
        mFullScreen.showFullScreen(component);
    }

    public void quitFullScreen() {
        mFullScreen.quitFullScreen();
    }
}
