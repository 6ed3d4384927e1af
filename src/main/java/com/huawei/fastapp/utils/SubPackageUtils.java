/*
 * Enforces subpackage isolation. The subpackages map goes from a subpackage name to its directory
 * prefix, and a file belongs to a subpackage when its relative path equals that prefix or lies
 * under it. getSubPackageName performs that lookup. checkSubPackageAccess uses it to compare the
 * subpackage of a target file with that of the current page. checkAppIconPath rejects icons inside
 * any subpackage. Violations are reported through FastLogUtils.print2Ide at error level.
 */
package com.huawei.fastapp.utils;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.fastapp.core.FastSdkInstance;
import com.taobao.weex.WXSDKInstance;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class SubPackageUtils {

    private static final String tag = "SubPackageUtils";

    /**
     * Return true as long as distPath is in main package!
     */
    public static boolean checkSubPackageAccess(String distPath, FastSdkInstance fastInstance) {
        // Returns false only when the target is in a subpackage different from the page's own.
        // Every setup problem (empty path, failing root, short path) returns true instead.
        if (TextUtils.isEmpty(distPath)) {
            FastLogUtils.d(tag, "dist path is empty.");
            return true;
        }

        // Divide 'fullDistPath' to appRootPath and 'distPath'
        String appRootPath = null;
        try {
            File file = new File(fastInstance.getPageConfig().getPath());
            appRootPath = file.getCanonicalPath();
        } catch (IOException e) {
            FastLogUtils.e(tag, "get app Path failed!");
            return true;
        }

        // distPath is assumed to start with the app root and is cut by length alone. For example,
        // root "/data/app" (9 chars) and "/data/app/pkgA/a.png" give "/pkgA/a.png". A path no
        // longer than the root has nothing left after the root, so it is let through.
        if (appRootPath.length() >= distPath.length()) {
            FastLogUtils.e(tag, "fullDistPath error!");
            return true;
        }
        String relativePath = distPath.substring(appRootPath.length());


        Map<String, String> subPackages = fastInstance.getPageConfig().getSubPackages();
        String distSubPackage = getSubPackageName(relativePath, subPackages);

        // distPath is in Main Package!
        if (distSubPackage == null) {
            FastLogUtils.d(tag, "distPath is in main package.");
            return true;
        }

        String pagePath = fastInstance.getCallbackHelper().getPagePath();
        String relativePagePath = null;
        // A null page path leaves relativePagePath null, which getSubPackageName treats as the
        // main package.
        if (pagePath != null) {
            relativePagePath = pagePath.substring(appRootPath.length());
        }

        final String pageSubPackage = getSubPackageName(relativePagePath, subPackages);

        // A page in the main package has a null pageSubPackage, so any subpackage file is denied
        // to it. Equal names, meaning the same subpackage, pass.
        if (!distSubPackage.equals(pageSubPackage)) {
            String error = pageSubPackage == null ? ("Main package cannot access subpackage '" + distSubPackage + "' file!") :
                    "subpackages '" + pageSubPackage + "' cannot access subpackage '" + distSubPackage + "' file!";

            error += "file: " + relativePath;
            error += "page: " + relativePagePath;

            FastLogUtils.print2Ide(Log.ERROR, error);
            return false;
        }
        return true;
    }

    /**
     * Return true as long as iconPath is in main package!
     */
    public static boolean checkAppIconPath(String iconPath, Map<String, String> subPackages) {
        String error;
        if (TextUtils.isEmpty(iconPath)) {
            error = "App Icon path is EMPTY!";
        } else {
            String subPackageName = getSubPackageName(iconPath, subPackages);
            if (subPackageName == null) {
                FastLogUtils.d(tag, "distPath is in main package.");
                return true;
            }
            error = "App icon cannot use file of subpackage '" + subPackageName + "'.";
        }
        FastLogUtils.print2Ide(Log.ERROR, error);
        return false;
    }

    /**
     * Returns null for an empty path, an empty or null map, or no match. Otherwise it returns the
     * key of the first matching entry in map iteration order. The match requires equality or the
     * prefix plus the separator, so a value "pkgA" matches "pkgA/x.png" but not "pkgAB/x.png".
     */
    private static String getSubPackageName(String distPath, Map<String, String> subPackages) {
        if (TextUtils.isEmpty(distPath)) {
            FastLogUtils.e(tag, "distPath is empty");
            return null;
        }

        if (subPackages == null || subPackages.size() == 0) {
            FastLogUtils.d(tag, "subPackage is empty");
            return null;
        }
        String filePath = distPath;
        // Only one leading slash is removed, so "/pkgA/x.png" becomes "pkgA/x.png" before
        // comparison.
        if (filePath.startsWith("/")) {
            filePath = filePath.substring(1);
        }

        String subPackageName;
        for (Map.Entry<String, String> entry : subPackages.entrySet()) {
            String val = entry.getValue();
            // Entries with an empty directory are reported and skipped, because an empty value
            // would otherwise turn the prefix test into just the separator.
            if (TextUtils.isEmpty(val)) {
                FastLogUtils.print2Ide(Log.ERROR, "subpackages define is error! resource is empty!");
                continue;
            }
            if (filePath.equals(val) || filePath.startsWith(val + File.separator)) {
                subPackageName = entry.getKey();
                return subPackageName;
            }
        }
        return null;
    }

    /**
     * Returns true when resPath lies in a subpackage other than the one containing basePath. When
     * basePath is in the main package, any subpackage resource counts. For example, base
     * "pkgA/index" with res "pkgB/a.png" gives true, and with res "pkgA/b.png" gives false. Unlike
     * getSubPackageName, no leading slash is stripped here, so both paths are compared exactly as
     * given.
     */
    public static boolean isResourceInOtherSubPackage(WXSDKInstance instance, String basePath, String resPath){
        if (instance == null || TextUtils.isEmpty(resPath)) {
            FastLogUtils.e(tag, "instance is null or resPath is empty!");
            return false;
        }

        // Every subpackage match needs a directory value followed by the separator, so a path
        // without one can never lie inside a subpackage.
        if (!resPath.contains(File.separator)) {
            return false;
        }

        if (!(instance instanceof FastSdkInstance)) {
            return false;
        }

        Map<String, String> subPackages = ((FastSdkInstance) instance).getPageConfig().getSubPackages();

        boolean isInSubPackage = false;
        String curSubPackage = "";
        for (Map.Entry<String, String> entry : subPackages.entrySet()) {
            String val = entry.getValue();
            if (TextUtils.isEmpty(val)) {
                FastLogUtils.print2Ide(Log.ERROR, "subpackages define is error! resource is empty!");
                continue;
            }
            // basePath matches only as a prefix plus the separator, not by equality. curSubPackage
            // keeps the directory value, not the key, and the loop below compares against that
            // value.
            if (basePath.startsWith(val + File.separator)) {
                isInSubPackage = true;
                curSubPackage = val;
                break;
            }
        }

        if (isInSubPackage) {
            for (Map.Entry<String, String> entry : subPackages.entrySet()) {
                String val = entry.getValue();
                // The subpackage holding basePath is skipped, so the page's own resources never
                // count as another subpackage's.
                if (val.equals(curSubPackage)) {
                    continue;
                }
                if (resPath.startsWith(val + File.separator)) {
                    return true;
                }
            }

            return false;
        }

        // Reached only when basePath is in no subpackage. Here a resource in any subpackage
        // returns true.
        for (Map.Entry<String, String> entry : subPackages.entrySet()) {
            String val = entry.getValue();
            if (resPath.startsWith(val + File.separator)) {
                return true;
            }
        }
        return false;
    }
}
