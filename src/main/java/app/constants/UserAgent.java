/*
 * Builds the User-Agent string from a store-type prefix, this package's version name and the
 * device brand, and caches it in a static field. A failed build is not cached, so later calls try
 * again.
 */
package app.constants;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appmarket.sdk.foundation.pkg.PackageUtils;
import com.huawei.appmarket.sdk.log.HiAppLogger;
import com.huawei.appmarket.sdk.foundation.util.StringUtils;
import com.huawei.appmarket.sdk.foundation.util.SystemPropertiesUtil;
import com.huawei.appmarket.sdk.context.SdkContext;

/**
 * 此类定义User-Agent.
 */
public abstract class UserAgent
{
    private final static String TAG = "a";
    
    public static final String APP_MARKET_PACKAGE = "com.huawei.gamebox";

    public static final String APP_MARKET_PACKAGE_NAME = "com.huawei.appmarket";

    public static final String EDUCENTER_PACKAGE = "com.huawei.educenter";
    
    // 用于保存UserAgent,提升效率
    private static String userAgent;
    
    /**
     * A private constructor on an abstract class means it can be neither instantiated nor extended
     * from outside, so only the static methods are used.
     */
    private UserAgent()
    {

    }
    
    public static String getUserAgent2()
    {
        // Once built, the cached string is returned without reading the package or brand again.
        if (userAgent != null)
        {
            return userAgent;
        }
        String preffix = AppStoreType.getUserAgentPrefix();
        Context context = SdkContext.getInstance().getContext();
        String packageName = context.getPackageName();
        // 获取当前应用包
        PackageInfo packageInfo = PackageUtils.getPackageInfo(packageName, context, 0);
        // If package info cannot be read, a warning is logged and null is returned. Nothing is
        // cached, so the next call rebuilds.
        if (null != packageInfo)
        {
            String versionName = packageInfo.versionName;
            // 获取品牌
            String brand = SystemPropertiesUtil.get("ro.product.brand");
            // An empty brand property is replaced with "other".
            brand = StringUtils.isEmpty(brand) ? "other" : brand;
            // Example: prefix "P/", version "1.2.0" and brand "acme" give "P/1.2.0_acme". If the
            // brand is empty, the result is "P/1.2.0_other".
            setUserAgent(preffix + versionName + "_" + brand);
            return userAgent;
        }
        else
        {
            HiAppLogger.warn2(TAG, "getUserAgent() packageInfo exception.");
            return null;
        }
    }

    private static void setUserAgent(String ua)
    {
        userAgent = ua;
    }
}
