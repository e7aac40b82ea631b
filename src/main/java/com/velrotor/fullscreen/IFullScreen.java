package com.velrotor.fullscreen;

import android.view.View;

import com.taobao.weex.ui.component.WXComponent;

/**
 * Moves a player view into a full-window container on the component's Activity and back.
 */
public interface IFullScreen {
    /**
     * Each call gives a new FullScreen with its own saved state, so use one per player view.
     */
    static IFullScreen createInstance() {
        return new FullScreen();
    }

    void setFullScreenId(String fullScreenId);

    void setPlayerView(View playerView);

    void showFullScreen(WXComponent component);

    void quitFullScreen();

    boolean isFullScreen();
}
