/*
 * Assembles the User-Agent string for a page. It starts with the base agent, then a fixed hap
 * marker with the host app's package and version name, then the running fast app's package,
 * version and JSON source info. The app values fall back to "unknown" when the instance is not a
 * FastSDKInstance or reports no package name. A null base agent is replaced with the one
 * WXHttpUtil assembles.
 */
package com.huawei.fastapp.account;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.huawei.fastapp.api.module.AppModule;
import com.huawei.fastapp.runtime.AppInfo;
import com.huawei.fastapp.runtime.FastSDKInstance;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.utils.WXHttpUtil;

/**
 * UserAgentProvider
 */
public class UserAgentProvider {

    private static final String UNKNOWN = "unknown";

    public static String buildUserAgent(String baseUserAgent, String packageName,
                                        String versionName, String sourceInfo) {
        String hostPkg = WXEnvironment.getApplication().getPackageName();
        StringBuilder userAgentBuilder = new StringBuilder(baseUserAgent);
        userAgentBuilder.append(" hap/1075/huawei ").append(hostPkg).append("/")
                .append(PackageUtils.getVersionNameQuietly(WXEnvironment.getApplication(), hostPkg)).append(" ");
        // Example: base "B", host "h.pkg" at 1.0, app "a.pkg" at 2.0 and unknown source gives "B
        // hap/1075/huawei h.pkg/1.0 a.pkg/2.0 (unknown)".
        userAgentBuilder.append(packageName).append("/").append(versionName).append(" (").append(sourceInfo).append(")");
        return userAgentBuilder.toString();

    }

    public String getUserAgent(WXSDKInstance instance, String baseUserAgent) {
        String sourceInfo = UNKNOWN;
        String packageName = UNKNOWN;
        String versionName = UNKNOWN;
        if (instance instanceof FastSDKInstance) {
            FastSDKInstance fastSDKInstance = (FastSDKInstance) instance;
            AppInfo appInfo = fastSDKInstance.getPageState();
            // All three app values are replaced together, and the choice depends on the package
            // name alone.
            if (!TextUtils.isEmpty(appInfo.getPackageName())) {
                packageName = appInfo.getPackageName();
                versionName = appInfo.getVersionName();
                sourceInfo = JSON.toJSONString(
                        AppModule.getSourceInfo(fastSDKInstance.getPageState().getSource(),
                                fastSDKInstance.getContext()));
            }
        }
        if (baseUserAgent == null) {
            baseUserAgent = WXHttpUtil.assembleUserAgent();
        }

        return buildUserAgent(baseUserAgent, packageName, versionName, sourceInfo);
    }

    /**
     * Same as the two-argument form with a null base, so the WXHttpUtil default agent is used.
     */
    public String getUserAgent(WXSDKInstance instance) {
        return getUserAgent(instance, null);
    }

}
