package com.huawei.fastapp.account;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastAppLog;

public class InstalledAppOperator {

    public static final String INSTALLED_APP_INFO_PATH = "installed_app_info";

    private static final String TAG = "InstallAppOperator";

    /**
     * Returns null for an empty package name or a missing context or resolver. It returns the
     * filled object for the first matching row. It returns an empty object when no row matches,
     * the cursor is null or empty, or the query throws IllegalStateException or SQLException.
     */
    public static JSONObject queryInstalledAppInfo(Context context, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return null;
        }
        if (context == null || context.getContentResolver() == null) {
            return null;
        }
        Uri uri = Uri.parse("content://" + InstalledAppOperator.getHostPackageName(context) + ".provider" + "/" + INSTALLED_APP_INFO_PATH);
        Cursor cursor = null;
        JSONObject jsonObject = new JSONObject();
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                int versionNameIndex = cursor.getColumnIndex("app_version_name");
                int signaturesIndex = cursor.getColumnIndex("app_signature_hash");
                int versionCodeIndex = cursor.getColumnIndex("app_version");
                int appPkgNameIndex = cursor.getColumnIndex("app_package_name");
                while (cursor.moveToNext()) {
                    if (pkgName.equals(cursor.getString(appPkgNameIndex))) {
                        // Values are read as strings, so versionCode is a string in the result.
                        jsonObject.put("versionName", cursor.getString(versionNameIndex));
                        jsonObject.put("versionCode", cursor.getString(versionCodeIndex));
                        jsonObject.put("signatures", cursor.getString(signaturesIndex));
                        return jsonObject;
                    }
                }
            } else {
                FastAppLog.error(TAG, "iteratorInstalledAppCursor the cursor is empty");
            }

        } catch (IllegalStateException exception) {
            FastAppLog.error(TAG, " request cursor value is wrong !!");
        } catch (SQLException exception) {
            FastAppLog.error(TAG, "queryInstalledAppInfo sql exception. ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return jsonObject;
    }

    /**
     * The context's own package name forms the provider authority.
     */
    private static String getHostPackageName(Context context) {
        return context != null ? context.getPackageName() : "com.huawei.fastapp";
    }
}
