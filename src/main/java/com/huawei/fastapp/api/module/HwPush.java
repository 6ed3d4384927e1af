/*
 * Answers every JavaScript push call without doing any push work: subscribe, unsubscribe and on
 * each send the same failure, code 203, through callbackJs, while off does nothing and getProvider
 * returns an empty string. No state is kept, so the methods may be called in any order.
 */
package com.huawei.fastapp.api.module;

import android.support.annotation.Nullable;

import com.huawei.fastapp.api.common.Result;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

/**
 * HwPush
 *
 */
public class HwPush extends WXModule {
    /**
     * subscribe topic
     *
     * @param callback JavaScript callback
     */
    @JSMethod
    public void subscribe(@Nullable JSCallback callback) {
        callbackJs(callback,
                Result.builder().fail("system is not support huawei push",
                        203));
    }

    /**
     * unsubscribe topic
     *
     * @param callback JavaScript callback
     */
    @JSMethod
    public void unsubscribe(@Nullable JSCallback callback) {
        callbackJs(callback,
                Result.builder().fail("system is not support huawei push",
                        203));
    }

    /**
     * on the huawei push
     */
    @JSMethod
    public void on(@Nullable JSCallback callback) {
        callbackJs(callback,
                Result.builder().fail("system is not support huawei push",
                        203));
    }

    /**
     * off the huawei push
     */
    @JSMethod
    public void off() {
    }

    /**
     * get provider
     *
     * @return always ""
     */
    @JSMethod(uiThread = false)
    public String getProvider() {
        return "";
    }

    private static void callbackJs(JSCallback callback, Result.Payload payload) {
        if (callback != null) {
            callback.invoke(payload);
        }
    }
}
