/*
 * Builds the ordered list of package names offered as share targets: the device's HMS package
 * first, then two fixed app packages and a final special marker entry. AppCenterConfig holds a
 * single constant identifier.
 */
package com.huawei.fastapp.app.share;

import android.content.Context;

import com.huawei.hms.utils.HMSPackageManager;

import java.util.ArrayList;
import java.util.List;

public class SharePackages {

    /**
     * A new list is built on each call, so callers can change it freely; index 0 is always the HMS
     * package name looked up through the application context.
     */
    public static List<String> getSharePackageNames(Context context) {
        List<String> packageNames = new ArrayList<>();
        // share to huawei account first
        packageNames.add(HMSPackageManager.getInstance(context.getApplicationContext()).getHMSPackageName());
        // share to wechat
        packageNames.add("com.tencent.mm");
        // share to weibo
        packageNames.add("com.sina.weibo");
        // more share targets
        packageNames.add("#WiseDist.customMore#");

        return packageNames;
    }

    public interface AppCenterConfig {

        String APP_CENTER_ID = "fastappcenter";
    }
}
