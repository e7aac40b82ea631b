/*
 * Lifts the player view out of its place in the layout into a new FrameLayout laid over the
 * Activity's decor view, and later puts it back. showFullScreen saves what quitFullScreen needs to
 * restore the view, and the container field doubles as the full-screen flag. setPlayerView must be
 * called first, with a view that has a parent.
 */
package com.velrotor.fullscreen;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.weex.ui.component.WXComponent;

public class FullScreen implements IFullScreen {
    private String mFullScreenId;
    private View mPlayerView;
    private ViewGroup mParent;
    private int mIndex;
    private ViewGroup.LayoutParams mLayoutParams;
    private FrameLayout mContainer;

    @Override
    public void setFullScreenId(String fullScreenId) {
        mFullScreenId = fullScreenId;
    }

    @Override
    public void setPlayerView(View playerView) {
        mPlayerView = playerView;
    }

    @Override
    public void showFullScreen(WXComponent component) {
        // Nothing happens if the view is already full screen or if the component's context is not
        // an Activity.
        if (isFullScreen() || !(component.getContext() instanceof Activity)) return;
        Activity activity = (Activity) component.getContext();
        mParent = (ViewGroup) mPlayerView.getParent();
        // The parent, index and layout params are saved so the view can return to the same slot
        // with the same size.
        mIndex = mParent.indexOfChild(mPlayerView);
        mLayoutParams = mPlayerView.getLayoutParams();
        mParent.removeView(mPlayerView);
        mContainer = new FrameLayout(activity);
        mContainer.setTag(mFullScreenId);
        mContainer.addView(mPlayerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) activity.getWindow().getDecorView()).addView(mContainer,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void quitFullScreen() {
        if (!isFullScreen()) return;
        mContainer.removeView(mPlayerView);
        ((ViewGroup) mContainer.getParent()).removeView(mContainer);
        // Clearing the container is what turns isFullScreen back to false.
        mContainer = null;
        mParent.addView(mPlayerView, mIndex, mLayoutParams);
    }

    @Override
    public boolean isFullScreen() {
        return mContainer != null;
    }
}
