/*
 * Adds a buttonShare JS method that shares the app at the current page path. It refuses in
 * APK-loader developing mode, logging to both the IDE and logcat. Otherwise it requires the
 * instance to be a FastSdkInstance, reads the page path from its page config, and passes it with
 * the UI context to the adapter's shareApp. Nothing is returned to JS and the callback is never
 * invoked.
 */
package com.huawei.fastapp.webapp.module;

import android.content.Context;
import android.util.Log;

import com.huawei.fastapp.api.service.share.ServiceShareModule;
import com.huawei.fastapp.commons.adapter.CommonAdapterApi;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

/**
 * Implement the Share API
 */
public class ServiceShareModulePlus extends ServiceShareModule {

    private static final String TAG = ServiceShareModulePlus.class.getSimpleName();

    /**
     * Implement the function of sharing, an addition is to find the current page path
     *
     * @param param share parameters (not used)
     * @param callback js callback (not used)
     */
    @JSMethod
    public void buttonShare(String param, JSCallback callback) {
        // In APK-loader mode sharing is skipped, with the message sent to the IDE and the warning
        // log.
        if (WXEnvironment.isApkLoader()) {
            FastLogUtils.print2Ide(Log.ERROR, "Developing mode do not support sharing!");
            FastLogUtils.w(TAG, "Developing mode do not support sharing!");
            return;
        }

        FastSdkInstance fastSdkInstance = null;
        // Any other instance type leaves this null and ends the call with an error log.
        if (mWXSDKInstance instanceof FastSdkInstance) {
            fastSdkInstance = (FastSdkInstance) mWXSDKInstance;
        }
        if (fastSdkInstance == null) {
            FastLogUtils.e(TAG, "instance is err!");
            return;
        }
        // The shared path comes from the current page's configuration.
        String path = fastSdkInstance.getPageConfig().getPath();
        Context context = fastSdkInstance.getUIContext();
        CommonAdapterApi shareApi = fastSdkInstance.getAdapter();
        // Without an adapter the call ends silently.
        if (shareApi != null) {
            shareApi.shareApp(context, path);
        }
    }
}
