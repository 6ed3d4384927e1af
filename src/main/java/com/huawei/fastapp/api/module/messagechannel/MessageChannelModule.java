/*
 * Script-facing module for one message channel to another app. The constructor stores the target
 * package, signature list and activity flag, then posts a handler message so that createChannel
 * runs 200 ms later rather than inside the constructor. createChannel wraps the target in a
 * PackageVerifier and builds a MessageChannel, whose events are forwarded to the onopen, onclose,
 * onerror and onmessage callbacks that script sets as fields. send and close act only while the
 * channel reports status 2. destroy closes an open channel with a reason and otherwise calls
 * closeChannel.
 */
package com.huawei.fastapp.api.module.messagechannel;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.annotation.JSField;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Destroyable;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;

/**
 * MessageChannelModule
 *
 */
public class MessageChannelModule extends WXModule implements Destroyable {

    private static final String TAG = "MessageChannelModule";

    /**
     * what value of the handler message that triggers createChannel.
     */
    private static final int CHNANNEL_MSG = 12345;

    /**
     * Null until the delayed createChannel succeeds; while it is null, send and close return
     * without invoking the callback.
     */
    MessageChannel mMessageChannel;

    @JSField(uiThread = false)
    private JSCallback onopen;

    @JSField(uiThread = false)
    private JSCallback onclose;

    @JSField(uiThread = false)
    private JSCallback onerror;

    @JSField(uiThread = false)
    private JSCallback onmessage;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && msg.what == CHNANNEL_MSG) {
                createChannel(mPackageName, mSignatureArray, mIsNeedTransparentActivity);
            }
        }
    };

    private JSONArray mSignatureArray;

    private String mPackageName;

    private Boolean mIsNeedTransparentActivity;

    /**
     * initial MessageChannelModule
     *
     * @param packageName the target app's package name
     * @param sigArray the target app's signature
     * @param needActivity if need activity
     */
    public MessageChannelModule(String packageName, JSONArray sigArray, Boolean needActivity) {
        this.mPackageName = packageName;
        this.mSignatureArray = sigArray;
        this.mIsNeedTransparentActivity = needActivity;

        // If the instance or its context is still missing after the 200 ms delay, createChannel
        // logs and the channel stays null.
        mHandler.sendEmptyMessageDelayed(CHNANNEL_MSG, 200);
    }

    /**
     * channelEventListener
     */
    private ChannelEventListener channelEventListener = new ChannelEventListener() {


        @Override
        public void onClose(HashMap<String,Object> result) {
            super.onClose(result);
            if (onclose != null) {
                // In Weex, invoke is a one-time call, so open and close fire once, while error and
                // message use invokeAndKeepAlive so the callback stays usable for later events.
                onclose.invoke(Result.builder().callback(result));
            }
        }

        @Override
        public void onError(HashMap<String,Object> result) {
            super.onError(result);
            if (onerror != null) {
                onerror.invokeAndKeepAlive(Result.builder().callback(result));
            }
        }

        @Override
        public void onOpen() {
            super.onOpen();
            if (onopen != null) {
                onopen.invoke(Result.builder().callback());
            }
        }

        @Override
        public void onMessage(HashMap<String, HashMap<String, Object>> message) {
            super.onMessage(message);
            if (onmessage != null) {
                // A null message is not passed to script.
                if (message != null) {
                    onmessage.invokeAndKeepAlive(Result.builder().callback(message));
                }
            }
        }
    };

    /**
     * create messageChannel
     *
     * @param packageName String
     * @param sigArray JSONArray
     * @param needActivity boolean
     */
    private void createChannel(String packageName, JSONArray sigArray, Boolean needActivity) {
        // info is null when the instance is not a FastSdkInstance or has no package name, and it
        // is still passed to MessageChannel.
        RpkInfo info = getRpkInfomation();
        FastLogUtils.i(TAG, "createChannel");

        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            FastLogUtils.e("context is null");
            return;
        }

        String[] array = null;
        // A null or empty signature list becomes a null array, for which
        // PackageVerifier.verifySignature returns false.
        if (sigArray != null && !sigArray.isEmpty()) {
            array = sigArray.toArray(new String[sigArray.size()]);
        }

        PackageVerifier verifier =
                new PackageVerifier(mWXSDKInstance.getContext(), packageName, array);
        mMessageChannel = new MessageChannel(mWXSDKInstance.getContext(), verifier, info,
                channelEventListener, needActivity, mWXSDKInstance.getInstanceId());
    }

    /**
     * Returns a bundle only for {message: {code, data?}}. Each invalid shape reports 1002 through
     * sendFail and returns null, so the caller needs only a null check. Example: {message: {code:
     * 1}} gives a bundle with code 1 and no data.
     */
    private Bundle getMessageBundle(Object args, final JSCallback callback) {
        if (args != null) {
            if (args instanceof JSONObject) {
                JSONObject messageInfo = (JSONObject)args;
                if (!messageInfo.containsKey("message")) {
                    sendFail(callback, "message is null");
                    return null;
                }
                JSONObject messageObj = messageInfo.getJSONObject("message");
                if (messageObj == null) {
                    sendFail(callback, "message is null");
                    return null;
                }

                if (messageObj.containsKey("code")) {
                    int code = messageObj.getInteger("code");
                    ChannelMessage message = new ChannelMessage();
                    message.setCode(code);

                    if (messageObj.containsKey("data")) {
                        String data = messageObj.getString("data");
                        // A null data value is sent as an empty string.
                        if (data == null) {
                            data = "";
                        }
                        message.setData(data);

                        // A payload larger than 524288 (512 × 1024), as measured by
                        // ChannelMessage, is rejected before any bundle is built.
                        if (message.getPayloadSize() > 524288) {
                            sendFail(callback, "data is too large");
                            return null;
                        }

                        return message.toBundle();
                    }


                    // Without a data key the message carries only its code.
                    return message.toBundle();
                } else {
                    sendFail(callback, "there is no code");
                    return null;
                }
            }
        }
        // Reached for null or non-JSON arguments.
        sendFail(callback, "message is null");
        return null;
    }

    /**
     * Returns null when the arguments are not a JSON object or have no reason key; close turns
     * null into an empty reason.
     */
    private String getReason(Object args) {
        if (args != null) {
            if (args instanceof JSONObject) {
                JSONObject messageInfo = (JSONObject)args;
                if (!messageInfo.containsKey("reason")) {
                    return null;
                }
                String reason = messageInfo.getString("reason");
                return reason;
            }
        }
        return null;
    }

    /**
     * get rpk configuration
     *
     * @return an rpk configuration
     */
    private RpkInfo getRpkInfomation() {
        RpkInfo info = null;

        // A package name is required, while the version name may be null.
        if (mWXSDKInstance != null && mWXSDKInstance instanceof FastSdkInstance) {
            String packageName = ((FastSdkInstance)mWXSDKInstance).getPageConfig().getPackageName();
            String versionName = ((FastSdkInstance)mWXSDKInstance).getPageConfig().getVersionName();

            if (TextUtils.isEmpty(packageName)) {
                return info;
            }

            info = new RpkInfo(packageName, versionName);
        }
        return info;
    }

    /**
     * report a failure to the js callback
     *
     * @param callback the js callback
     * @param errMsg the error message
     */
    private void sendFail(JSCallback callback, String errMsg) {
        if (callback == null) {
            return;
        }

        // Every failure from this module uses the code string "1002".
        callback.invoke(Result.builder().fail(errMsg, "1002"));
    }

    /**
     * closeMessageChannel
     *
     * @param channelParams the channel params
     * @param callback the js callback
     */
    @JSMethod(uiThread = false)
    public void close(Object channelParams, final JSCallback callback) {

        if (mMessageChannel != null) {
            // Only status 2 lets close proceed. Otherwise the callback gets 1002 "channel has not
            // been open". On success the callback is not invoked here.
            if (mMessageChannel.getStatus() != 2) {
                if (callback != null) {
                    callback.invoke(Result.builder().fail("channel has not been open", "1002"));
                }
                return;
            }

            String reason = getReason(channelParams);
            if (reason == null) {
                reason = "";
            }
            FastLogUtils.iF(TAG,"closeMessageChannel" + " close");
            mMessageChannel.close(reason);
        }
    }

    @Override
    public void destroy() {
        if (mMessageChannel != null) {
            // An open channel is closed with the reason "rpk exit"; any other status falls back to
            // closeChannel.
            if (mMessageChannel.getStatus() == 2) {
                FastLogUtils.iF(TAG,"closeMessageChannel" + " rpk exit");
                mMessageChannel.close("rpk exit");
            } else {
                FastLogUtils.iF(TAG,"closeMessageChannel" + " destroy" + " mHandlerThread.quit");
                mMessageChannel.closeChannel();
            }
        }
    }

    /**
     * Accessors for the event callbacks that script sets as fields.
     */
    public JSCallback getOnclose() {
        return onclose;
    }

    public JSCallback getOnerror() {
        return onerror;
    }

    public JSCallback getOnmessage() {
        return onmessage;
    }

    public JSCallback getOnopen() {
        return onopen;
    }

    /**
     * send message
     *
     * @param args message channel message
     * @param callback the js callback
     */
    @JSMethod(uiThread = false)
    public void send(JSONObject args, final JSCallback callback) {
        if (mMessageChannel != null) {
            // Same status-2 rule as close; without a channel the call returns silently.
            if (mMessageChannel.getStatus() != 2) {
                if (callback != null) {
                    callback.invoke(Result.builder().fail("channel has not been open", "1002"));
                }
                return;
            }

            Bundle msgBundle = getMessageBundle(args, callback);
            if (msgBundle == null) {
                FastLogUtils.e("the message to send is error");
                return;
            }
            mMessageChannel.sendMessage(msgBundle);

            // Success is reported right after sendMessage returns.
            if (callback != null) {
                callback.invoke(Result.builder().success());
            }
        }
    }

    /**
     * Setters for the script-set event callbacks; the channel listener reads these fields each
     * time an event arrives.
     */
    public void setOnclose(JSCallback onclose) {
        this.onclose = onclose;
    }

    public void setOnerror(JSCallback onerror) {
        this.onerror = onerror;
    }

    public void setOnmessage(JSCallback onmessage) {
        this.onmessage = onmessage;
    }

    public void setOnopen(JSCallback onopen) {
        this.onopen = onopen;
    }
}
