// Stand-in for uni-app's host (not served here): the base of a uni-app component.
package io.dcloud.feature.uniapp.ui.component;

import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;

public abstract class UniComponent<T extends View> extends WXComponent<T> {
    public UniComponent(WXSDKInstance instance) {
        super(instance);
    }
}
