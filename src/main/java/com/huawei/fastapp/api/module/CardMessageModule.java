/*
 * Carries messages between a card's script and its host: sendMessage forwards script text through
 * FastCardInstance.sendCardMessage, and assigning onmessage registers a listener that passes each
 * host message back to the script. Both take effect only when the Weex instance is a
 * FastCardInstance, and the listener is cleared when onmessage is set to null and when the
 * activity is destroyed.
 */
package com.huawei.fastapp.api.module;

import com.huawei.fastapp.FastCardInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.IFastCardMessage;
import com.taobao.weex.annotation.JSField;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

/**
 * API Card message feature definition.
 */
public class CardMessageModule extends WXModule {
    private static final String TAG = "CardMessageModule";

    /**
     * Assigned through setOnmessage, and left unset when the instance is not a FastCardInstance.
     */
    @JSField(uiThread = true)
    private JSCallback onmessage;

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();

        // Unregistering stops host messages from reaching a callback whose page is gone.
        if (mWXSDKInstance instanceof FastCardInstance) {
            FastCardInstance fastCardInstance = (FastCardInstance) mWXSDKInstance;
            fastCardInstance.registerFastCardMessageToCard(null);
        }
    }

    /**
     * Send message.
     *
     * @param message message to be sent
     * @param jsCallback callback
     */
    @JSMethod(uiThread = false)
    public void sendMessage(String message, JSCallback jsCallback) {
        FastLogUtils.d(TAG, "Render| onMessage()," + message);

        if (mWXSDKInstance == null) {
            FastLogUtils.e(TAG, "mWXSDKInstance is null!");

            if (jsCallback != null) {
                jsCallback.invoke(Result.builder()
                        .fail("sdk instance is null!", 200));
            }
        } else if (mWXSDKInstance instanceof FastCardInstance) {
            FastLogUtils.d(TAG, "Render| onMessage()");
            FastCardInstance fastCardInstance = (FastCardInstance) mWXSDKInstance;
            // Success is reported as soon as the message is handed to the instance, without
            // waiting for any reply.
            fastCardInstance.sendCardMessage(message);
            if (jsCallback != null) {
                jsCallback.invoke(Result.builder().success());
            }
        } else {

            if (jsCallback != null) {
                jsCallback.invoke(Result.builder()
                        .fail("sdk instance is not FastSDKInstanceWrapper  type!", 200));
            }
        }
    }

    public void setOnmessage(final JSCallback jsCallback) {
        if (mWXSDKInstance == null) {
            return;
        }

        if (mWXSDKInstance instanceof FastCardInstance) {
            onmessage = jsCallback;
            FastCardInstance fastCardInstance = (FastCardInstance) mWXSDKInstance;

            // Null removes the current listener, the same as on activity destroy.
            if (null == jsCallback) {
                fastCardInstance.registerFastCardMessageToCard(null);
            } else {
                fastCardInstance.registerFastCardMessageToCard(new IFastCardMessage() {
                    @Override
                    public void ondCardMessage(String message) {
                        if (jsCallback != null) {
                            // invokeAndKeepAlive keeps the callback usable, so each later host
                            // message reaches the same script function.
                            jsCallback.invokeAndKeepAlive(Result.builder().callback(message));
                        }
                    }
                });
            }
        }
    }
}
