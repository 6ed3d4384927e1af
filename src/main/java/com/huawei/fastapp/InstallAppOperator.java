/*
 * Looks up one installed app's version and signature hash through a content provider whose
 * authority is the caller's package name plus ".provider". The whole installed_app_info table is
 * queried and scanned row by row for a matching package name. The result is null for an empty
 * package name or a missing context or resolver. It is an empty JSON object when no row matches or
 * the query fails, and otherwise holds versionName, versionCode and signatures.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;

public class InstallAppOperator {

    public static final String INSTALLED_APP_TABLE = "installed_app_info";
    private static final String TAG = "InstallAppOperator";

    private static String getPackageNameOrDefault(Context context) {
        // The fallback applies only when context is null, and in that case the next check returns
        // null anyway.
        return (context != null) ? context.getPackageName() : "com.huawei.fastapp";
    }

    public static JSONObject queryInstalledAppInfo(Context context, String queryPkgName) {
        if (TextUtils.isEmpty(queryPkgName)) {
            return null;
        }

        String packageName = getPackageNameOrDefault(context);
        if (context == null || context.getContentResolver()
                == null) {
            return null;
        }

        String authority = packageName + ".provider";
        Uri uri = Uri.parse("content://" + authority + "/"
                + INSTALLED_APP_TABLE);
        Cursor cursor = null;
        int versionNameIndex, signatureHashIndex, versionIndex, packageNameIndex;
        JSONObject jsObjectAppInfo = new JSONObject();
        try {
            // No projection or selection is passed, so every row comes back and filtering happens
            // in the loop below.
            cursor = context.getContentResolver()
                    .query(uri, null, null, null, null);

            if (cursor == null || cursor.getCount() <= 0) {
                FastLogUtils
                        .e(TAG, "iteratorInstalledAppCursor the cursor is empty");
                return jsObjectAppInfo;
            }

            // Gets the column index of the specified column name.
            versionNameIndex = cursor.getColumnIndex("app_version_name");
            signatureHashIndex = cursor.getColumnIndex("app_signature_hash");
            versionIndex = cursor.getColumnIndex("app_version");
            packageNameIndex = cursor.getColumnIndex("app_package_name");

            // The first matching row wins and returns at once. The finally block still closes the
            // cursor.
            while (cursor.moveToNext()) {
                if (queryPkgName.equals(cursor.getString(packageNameIndex))) {
                    // All three values are read as strings, so versionCode is a string in the
                    // result.
                    jsObjectAppInfo.put("versionName",
                            cursor.getString(versionNameIndex));
                    jsObjectAppInfo
                            .put("versionCode", cursor.getString(versionIndex));
                    jsObjectAppInfo
                            .put("signatures", cursor.getString(signatureHashIndex));
                    return jsObjectAppInfo;
                }

            }
        } catch (IllegalStateException e) {
            // These failures are logged and swallowed, and the method falls through to return the
            // result object.
            FastLogUtils.e(TAG, " request cursor value is wrong !!");
        } catch (SecurityException e) {
            FastLogUtils.e(TAG, " request cursor value is wrong !!");
        } catch (SQLException e) {
            FastLogUtils.e(TAG, "queryInstalledAppInfo sql exception. ");
        } finally {
            // Runs on every path, including the early returns inside the try, so the cursor is
            // always released.
            if (cursor != null) {
                cursor.close();
            }
        }
        return jsObjectAppInfo;
    }
}
