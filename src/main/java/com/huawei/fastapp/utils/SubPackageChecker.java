/*
 * Checks subpackage boundaries using the page state's map from subpackage name to root directory,
 * relative to the app root. checkDistPath and checkIconPath return true to allow access and log a
 * JS error when they refuse. Both resolve ownership through findSubPackage, where null means the
 * main package. checkResourceAccess instead returns true when a resource lies in a subpackage
 * other than the page's own.
 */
package com.huawei.fastapp.utils;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.fastapp.runtime.FastSDKInstance;
import com.taobao.weex.WXSDKInstance;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class SubPackageChecker {

    private static final String TAG = "SubPackageUtils";

    /**
     * Every early exit allows access: an empty path, an unreadable app path, a path no longer than
     * the app path, or a target in the main package. For example, app "/data/app/demo" and file
     * "/data/app/demo/sub1/a.png" give "/sub1/a.png", which p1 owns under {"p1":"sub1"}. A page at
     * "/data/app/demo/home" belongs to no subpackage, so access is denied.
     */
    public static boolean checkDistPath(String fullDistPath, FastSDKInstance instance) {
        if (TextUtils.isEmpty(fullDistPath)) {
            FastAppLog.debug(TAG, "dist path is empty.");
            return true;
        }
        String appPath, page, distPath, pageSubPkg, distSubPkg;
        try {
            // Only the app path is canonicalized, while fullDistPath is cut by length alone, so it
            // must already start with exactly this string.
            appPath = new File(instance.getPageState().getAppPath()).getCanonicalPath();
        } catch (IOException e) {
            FastAppLog.error(TAG, "get app Path failed!");
            return true;
        }
        if (appPath.length() >= fullDistPath.length()) {
            FastAppLog.error(TAG, "fullDistPath error!");
            return true;
        }
        // 去掉应用的绝对路径，取相对应用根目录路径
        distPath = fullDistPath.substring(appPath.length());
        Map<String, String> subPackageList = instance.getPageState().getSubPackages();
        // 查找目标文件所属分包
        distSubPkg = findSubPackage(distPath, subPackageList);
        if (null == distSubPkg) {
            FastAppLog.debug(TAG, "distPath is in main package.");
            // 目标文件在主包中
            return true;
        }
        // 获取发起访问的页面路径
        page = instance.getEventBinder().getCurrentPath();
        // The page path is cut by the same length, so it must also start with the app path; a null
        // page stays null and counts as the main package.
        if (null != page) {
            page = page.substring(appPath.length());
        }
        // 获取页面归属的分包
        pageSubPkg = findSubPackage(page, subPackageList);
        if (distSubPkg.equals(pageSubPkg)) {
            return true;
        }
        String error;
        if (null == pageSubPkg) {
            error = "Main package cannot access subpackage '" + distSubPkg + "' file!";
        } else {
            error = "subpackages '" + pageSubPkg + "' cannot access subpackage '" + distSubPkg + "' file!";
        }
        error += "\nfile: " + distPath;
        FastAppLog.logJs(Log.ERROR, error + "\npage: " + page);
        return false;
    }

    /**
     * Returns the key of the first entry whose root equals the path or is a parent directory of
     * it, so overlapping roots such as "a" and "a/b" depend on the map's iteration order. With
     * {"s":"pages/search"}, "/pages/search/x.js" gives "s". A root of "pages/sea" would not match,
     * because the separator is required.
     */
    private static String findSubPackage(String pagePath, Map<String, String> subPkgDeclList) {
        if (null == subPkgDeclList || subPkgDeclList.size() == 0) {
            FastAppLog.debug(TAG, "subPackage is empty");
            return null;
        }
        // 路径为空时视为主包
        if (pagePath == null) {
            return null;
        }
        String pkgRoot;
        // 传入的pagePath前面有个路径分隔符(如"/pages/search/search.js"),去掉之
        if (pagePath.startsWith("/")) {
            pagePath = pagePath.substring(1);
        }
        for (Map.Entry<String, String> pkg : subPkgDeclList.entrySet()) {
            pkgRoot = pkg.getValue();
            if (TextUtils.isEmpty(pkgRoot)) {
                FastAppLog.logJs(Log.ERROR, "subpackages define is error! resource is empty!");
                continue;
            }
            if (pagePath.equals(pkgRoot) || pagePath.startsWith(pkgRoot + File.separator)) {
                // 路径等于分包根目录或位于分包根目录下
                return pkg.getKey();
            }
        }
        return null;
    }

    /**
     * Unlike checkDistPath, an empty path is refused; otherwise the icon is allowed only when it
     * lies outside every subpackage.
     */
    public static boolean checkIconPath(String iconStr, Map<String, String> subPkgDeclList) {
        if (TextUtils.isEmpty(iconStr)) {
            FastAppLog.logJs(Log.ERROR, "App Icon path is EMPTY!");
            return false;
        }
        String iconSubPackage = findSubPackage(iconStr, subPkgDeclList);
        if (null == iconSubPackage) {
            FastAppLog.debug(TAG, "distPath is in main package.");
            return true;
        }
        FastAppLog.logJs(Log.ERROR, "App icon cannot use file of subpackage '" + iconSubPackage + "'.");
        return false;
    }

    /**
     * Example with {"A":"pkgA","B":"pkgB"}: page "pkgA/index" with resource "pkgB/b.png" gives
     * true, and with "pkgA/a.png" gives false. A page under neither root gives true for both
     * resources.
     */
    public static boolean checkResourceAccess(WXSDKInstance instance, String pagePath, String resPath) {
        if (instance == null || TextUtils.isEmpty(resPath)) {
            FastAppLog.error(TAG, "instance is null or resPath is empty!");
            return false;
        }

        if (!resPath.contains(File.separator)) {
            // 非完整路径的不管
            return false;
        }
        if (!(instance instanceof FastSDKInstance)) {
            return false;
        }
        Map<String, String> pkgDeclMap = ((FastSDKInstance) instance).getPageState().getSubPackages();

        boolean matchExactly = false;
        // subPkgPath holds the page's root only when matchExactly ends true. pagePath keeps any
        // leading "/" and must lie strictly below a root, not equal to it.
        String subPkgPath = "";
        for (Map.Entry<String, String> pkg : pkgDeclMap.entrySet()) {
            subPkgPath = pkg.getValue();
            if (TextUtils.isEmpty(subPkgPath)) {
                FastAppLog.logJs(Log.ERROR, "subpackages define is error! resource is empty!");
                continue;
            }
            if (pagePath.startsWith(subPkgPath + File.separator)) {
                matchExactly = true;
                break;
            }
        }

        if (matchExactly) {
            // 查找resPath是否位于页面所属分包以外的其他分包中
            for (Map.Entry<String, String> pkg : pkgDeclMap.entrySet()) {
                String pkgPath = pkg.getValue();
                if (pkgPath.equals(subPkgPath)) {
                    continue;
                }
                if (resPath.startsWith(pkgPath + File.separator)) {
                    return true;
                }
            }
            return false;
        } else {
            // 页面不属于任何分包时，查找resPath是否位于某个分包中
            for (Map.Entry<String, String> pkg : pkgDeclMap.entrySet()) {
                String pkgPath = pkg.getValue();
                // Empty roots are not skipped in either search loop, so their prefix is the bare
                // separator and any resPath starting with "/" matches.
                if (resPath.startsWith(pkgPath + File.separator)) {
                    return true;
                }
            }
            return false;
        }
    }
}
