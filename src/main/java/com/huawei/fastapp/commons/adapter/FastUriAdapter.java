/*
 * Rewrites resource URIs for an SDK instance: relative paths become file URIs resolved against the
 * instance, the internal scheme is mapped to a real path, and everything else, including null,
 * passes through unchanged.
 */
package com.huawei.fastapp.commons.adapter;

import android.net.Uri;

import com.huawei.fastapp.FileUriUtils;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.adapter.URIAdapter;

import java.io.File;

/**
 * uri adapter
 *
 */
public class FastUriAdapter implements URIAdapter {

    private static final String TAG = "FastUriAdapter";

    @Override
    public Uri rewrite(WXSDKInstance instance, String type, Uri rawUri) {
        if (rawUri == null) {
            return rawUri;
        }
        if (rawUri.isRelative()) {
            if (instance instanceof FastSdkInstance) {
                String path = ((FastSdkInstance) instance).getCallbackHelper().resolvePath(rawUri.toString());
                File file = new File(path);
                return Uri.fromFile(file);
            }
            return rawUri;
        } else if ("internal".equalsIgnoreCase(rawUri.getScheme())) {
            return Uri.parse(FileUriUtils.transformToPath(instance, rawUri.toString()));
        } else {
            // 其他使用默认的逻辑
            FastLogUtils.d(TAG, "Other cases.");
            return rawUri;
        }
    }
}
