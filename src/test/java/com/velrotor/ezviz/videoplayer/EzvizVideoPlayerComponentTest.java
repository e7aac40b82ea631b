/*
 * Tests the player component under Robolectric, on a module started as uni-app would start it,
 * with D1 added and one recording callback set as the player's event handler. Surface creation is
 * driven by hand, so the tests can check that onPlayReady needs both a player and a surface. The
 * view's handler is read by reflection to post messages to it directly.
 */
package com.velrotor.ezviz.videoplayer;

import static com.velrotor.ezviz.JsCallback.assertJson;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Handler;
import android.view.SurfaceView;

import com.velrotor.ezviz.JsCallback;
import com.velrotor.ezviz.VelrotorEzvizModule;
import com.videogo.openapi.EZOpenSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class EzvizVideoPlayerComponentTest {
    private final JsCallback mEvents = new JsCallback();
    private EzvizVideoPlayerComponent mComponent;
    private SurfaceView mSurfaceView;

    @Before
    public void setUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VelrotorEzvizModule module = JsCallback.startModule(activity);
        EZOpenSDK.getInstance().addDevice("D1", "ABCDEF");
        mComponent = new EzvizVideoPlayerComponent(module.mUniSDKInstance);
        activity.setContentView(mComponent.getHostView());
        mComponent.setHandlerCallback(mEvents);
        // The host view's first child is the surface the player draws on.
        mSurfaceView = (SurfaceView) mComponent.getHostView().getChildAt(0);
    }

    @Test
    public void playReadyComesWhenSurfaceAndPlayerAreBoth() {
        mComponent.createPlayerWithUserId(0, 0, 1);
        JsCallback.createSurface(mSurfaceView);
        mComponent.createPlayer("D1", 1);
        mComponent.createPlayerWithUrl("rtsp://camera");
        // The first player waits for the surface, and the two created after it report ready at
        // once, giving three events.
        assertJson("[{type: 'onPlayReady'}, {type: 'onPlayReady'}, {type: 'onPlayReady'}]", mEvents.mValues);
    }

    @Test
    public void realPlayReportsSuccessThenSize() throws Exception {
        JsCallback.createSurface(mSurfaceView);
        mComponent.createPlayer("D1", 1);
        mComponent.startRealPlay();
        // Lets the success and size messages run before stopRealPlay.
        JsCallback.settle(0);
        mComponent.stopRealPlay();
        assertJson("[{type: 'onPlayReady'}, {type: 'onPlaySuccess'},"
                + "{type: 'onVideoSizeChanged', data: {videoWidth: 1280, videoHeight: 720}}]", mEvents.mValues);
    }

    @Test
    public void failuresAndOtherMessagesReachJs() throws Exception {
        JsCallback.createSurface(mSurfaceView);
        // With an empty URL, startRealPlay fails with error code 2.
        mComponent.createPlayerWithUrl("");
        mComponent.startRealPlay();
        Field field = EzvizVideoPlayerView.class.getDeclaredField("mHandler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(mComponent.getHostView());
        // Message 134 adds nothing to the expected list, while 200 is passed on as onPlayEvent
        // with its what and obj.
        handler.obtainMessage(134, "1280x720").sendToTarget();
        handler.obtainMessage(200, "event").sendToTarget();
        JsCallback.settle(0);
        assertJson("[{type: 'onPlayReady'}, {type: 'onPlayFail', data: {errorCode: 2, description: 'source cannot play'}},"
                + "{type: 'onPlayEvent', data: {what: 200, obj: 'event'}}]", mEvents.mValues);
    }

    @Test
    public void fullScreenMovesTheSurfaceAndBack() {
        JsCallback fullScreen = new JsCallback();
        mComponent.fullScreen();
        mComponent.isFullScreen(fullScreen);
        // In full screen the surface sits in a container whose parent is the window's root view.
        assertSame(mSurfaceView.getParent().getParent(), mComponent.getHostView().getRootView());
        mComponent.quitFullScreen();
        mComponent.isFullScreen(fullScreen);
        // After quitting, the surface is back directly under the host view.
        assertSame(mComponent.getHostView(), mSurfaceView.getParent());
        assertJson("[true, false]", fullScreen.mValues);
    }

    @Test
    public void releasedPlayerBindsNoSurface() {
        mComponent.createPlayerWithUrl("rtsp://camera");
        mComponent.releasePlayer();
        // A surface that arrives after release brings no onPlayReady.
        JsCallback.createSurface(mSurfaceView);
        assertJson("[]", mEvents.mValues);
    }
}
