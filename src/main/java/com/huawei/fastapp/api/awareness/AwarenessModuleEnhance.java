/*
 * Wraps each script-callable awareness method of AwarenessModule with a usage report. Every
 * override first calls reportAwareness, then delegates to the parent method with the same
 * arguments, and returns the parent's result where there is one. A report is sent only when the
 * bound instance is a FastSdkInstance and the SDK manager has a BI reporter registered; otherwise
 * the call simply passes through. Each method is declared with uiThread = false, so it is not run
 * on the UI thread.
 */
package com.huawei.fastapp.api.awareness;

import androidx.annotation.Nullable;

import com.huawei.fastapp.commons.bi.BiReporter;
import com.huawei.fastapp.core.FastSdkInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

/**
 * A enhance version AwarenessModule, report awareness usage in each method to BI Platform.
 */
public class AwarenessModuleEnhance extends AwarenessModule {
    private static final String TAG = "AwarenessModuleEnhance";

    /**
     * Sends one usage event tagged with the calling page's package name and this class's TAG. The
     * text is the same for every method, so a report does not say which awareness call triggered
     * it.
     */
    private void reportAwareness() {
        if (mWXSDKInstance instanceof FastSdkInstance) {
            FastSdkInstance fastSdkInstance = (FastSdkInstance) mWXSDKInstance;

            BiReporter biReporter = WXSDKManager.getInstance().getmBiNormAdapter();
            if (biReporter != null) {
                biReporter.reportAppUsage(fastSdkInstance.getContext(), fastSdkInstance.getPageConfig().getPackageName(), "",
                        TAG, "report awareness", "report awareness");
            }
        }
    }

    @JSMethod(uiThread = false)
    @Override
    public void addBarrier(String barrierKey, @Nullable JSCallback callback) {
        // The report goes out before delegation, so it is sent even if the parent call then fails
        // or rejects the key.
        reportAwareness();
        super.addBarrier(barrierKey, callback);
    }

    @Override
    @JSMethod(uiThread = false)
    public void deleteBarrier(String barrierKey, @Nullable JSCallback callback) {
        reportAwareness();
        super.deleteBarrier(barrierKey, callback);
    }

    @Override
    @JSMethod(uiThread = false)
    public void enterLocationBarrier(String barrierKey, @Nullable JSCallback callback) {
        reportAwareness();
        super.enterLocationBarrier(barrierKey, callback);
    }

    @Override
    @JSMethod(uiThread = false)
    public void exitLocationBarrier(String barrierKey, @Nullable JSCallback callback) {
        reportAwareness();
        super.exitLocationBarrier(barrierKey, callback);
    }

    @Override
    @JSMethod(uiThread = false)
    public void getBarrierLastStatus(String barrierKey, @Nullable JSCallback callback) {
        reportAwareness();
        super.getBarrierLastStatus(barrierKey, callback);
    }

    @Override
    @JSMethod(promise = false, uiThread = false)
    public String getProvider(@Nullable JSCallback callback) {
        reportAwareness();
        return super.getProvider(callback);
    }

    @Override
    @JSMethod(uiThread = false)
    public void stayLocationBarrier(String barrierKey, @Nullable JSCallback callback) {
        reportAwareness();
        super.stayLocationBarrier(barrierKey, callback);
    }

}
