// Stand-in for uni-app's host (not served here): the base of a component; its view is made once.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;

import com.taobao.weex.WXSDKInstance;

public abstract class WXComponent<T extends View> {
    private final WXSDKInstance mInstance;
    private T mHostView;

    public WXComponent(WXSDKInstance instance) {
        mInstance = instance;
    }

    public Context getContext() {
        return mInstance.getContext();
    }

    /**
     * Made on first call here, while Weex's getHostView only returns a view already built.
     */
    public T getHostView() {
        if (mHostView == null) mHostView = initComponentHostView(getContext());
        return mHostView;
    }

    protected abstract T initComponentHostView(Context context);
}
