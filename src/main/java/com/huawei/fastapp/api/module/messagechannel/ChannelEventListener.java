package com.huawei.fastapp.api.module.messagechannel;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.HashMap;

/**
 * What a message channel to a native app reports: opened, a message from the app, an error, closed.
 * The base only logs; the module's listener passes each on to the script's handler.
 */
public abstract class ChannelEventListener {
    private static final String TAG = "ChannelEventListener";

    public void onOpen() {
        FastLogUtils.i(TAG, "channel open");
    }

    public void onMessage(HashMap<String, HashMap<String, Object>> message) {
        FastLogUtils.d(TAG, "channel message");
    }

    public void onError(HashMap<String, Object> result) {
        FastLogUtils.w(TAG, "channel error " + result);
    }

    public void onClose(HashMap<String, Object> result) {
        FastLogUtils.i(TAG, "channel close " + result);
    }
}
