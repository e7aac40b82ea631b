/*
 * Holds the plugin's SDK glue that makes no device call. It has one lazily created shared instance
 * and a one-shot receiver that turns the SDK's login-success broadcast into a JS callback carrying
 * the token. It also has two static tables that map JS's integer PTZ codes onto SDK enums; these
 * need no instance and share no state.
 */
package com.velrotor.ezviz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZAccessToken;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

public class EzvizManager {
    private static EzvizManager sInstance;

    /**
     * The method is synchronized so that two threads asking at the same time still get one
     * instance.
     */
    public static synchronized EzvizManager getInstance() {
        if (sInstance == null) sInstance = new EzvizManager();
        return sInstance;
    }

    /**
     * Waits for the SDK's login-success broadcast once: then unregisters itself and gives JS the
     * access token the SDK holds.
     */
    public void registerLoginResultReceiver(final Context context, final UniJSCallback jsCallback) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                // Unregistering first makes the receiver one-shot: a second broadcast reaches no
                // one, so JS is called at most once for each registration.
                context.unregisterReceiver(this);
                EZAccessToken token = EZOpenSDK.getInstance().getEZAccessToken();
                // If the SDK holds no token, JS gets null rather than a string.
                if (jsCallback != null) jsCallback.invoke(token == null ? null : token.getAccessToken());
            }
        };
        IntentFilter filter = new IntentFilter(EZOpenSDK.LOGIN_SUCCESS_ACTION);
        // From Android 13 the receiver is registered as not exported, so broadcasts from other
        // apps do not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /** JS's PTZ command codes, as in the EZVIZ open API; null for any other code. */
    public static EZConstants.EZPTZCommand convertToEZPTZCommand(int command) {
        // Codes 4 to 7 are not mapped, so 5 gives null, as does any negative code.
        switch (command) {
            case 0: return EZConstants.EZPTZCommand.UP;
            case 1: return EZConstants.EZPTZCommand.DOWN;
            case 2: return EZConstants.EZPTZCommand.LEFT;
            case 3: return EZConstants.EZPTZCommand.RIGHT;
            case 8: return EZConstants.EZPTZCommand.ZOOM_IN;
            case 9: return EZConstants.EZPTZCommand.ZOOM_OUT;
            default: return null;
        }
    }

    /** JS's PTZ action codes: 0 start, 1 stop; null for any other code. */
    public static EZConstants.EZPTZAction convertToEZPTZAction(int action) {
        switch (action) {
            case 0: return EZConstants.EZPTZAction.START;
            case 1: return EZConstants.EZPTZAction.STOP;
            default: return null;
        }
    }
}
