/*
 * Reacts to each broadcast by reading the current network status string and forwarding it to
 * native code through JNI.nativeOnNetworkStatusChange, after moving onto the Cocos2dx GL thread.
 */
package com.cocos.game;

import android.content.Context;
import android.content.Intent;

import com.huawei.fastapp.NetworkTypeUtils;
import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;

import org.cocos2dx.lib.Cocos2dxHelper;

public class NetworkStatusReceiver extends SafeBroadcastReceiver {

    @Override
    public void onReceiveMsg(Context context, Intent intent) {
        final String status = NetworkTypeUtils.getNetworkStatus(context);
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public final void run() {
                JNI.nativeOnNetworkStatusChange(status);
            }
        });
    }
}
