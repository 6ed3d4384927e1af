/*
 * Reports whether the user is signed in to the account service as one of three int results, by
 * querying the has_login content URI. hasHwIdLogin returns RESULT_UNKNOWN for a null context, a
 * provider that fails the trust check, a null cursor or any exception. Otherwise it returns
 * RESULT_LOGGED_IN only when the first row's hasLogin column equals 1, and RESULT_NOT_LOGGED_IN in
 * every other case.
 */
package com.huawei.fastapp.api.service.hmsaccount;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.fastapp.AppTrustChecker;
import com.huawei.fastapp.utils.FastLogUtils;

public class HwIdLoginStatus {

    public static final int RESULT_LOGGED_IN = 1;
    public static final int RESULT_UNKNOWN = -1;
    public static final int RESULT_NOT_LOGGED_IN = 0;
    private static final String LOG_TAG = "HwIdHasLogin";
    private static final String HAS_LOGIN_URI = "content://com.huawei.hwid.api.provider/has_login";

    public static int hasHwIdLogin(Context context) {
        if (context == null) {
            FastLogUtils.eF(LOG_TAG, "context null");
            return RESULT_UNKNOWN;
        }

        String authority = "com.huawei.hwid.api.provider";
        if (!AppTrustChecker.isTrustedContentProvider(context.getApplicationContext(), authority)) {
            FastLogUtils.eF(LOG_TAG, "hwid provider is untrusted!");
            return RESULT_UNKNOWN;
        }

        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = Uri.parse(HAS_LOGIN_URI);
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, null, null, null, null);
            if (cursor == null) {
                return RESULT_UNKNOWN;
            }
            // An empty cursor makes moveToFirst false and so yields RESULT_NOT_LOGGED_IN, not
            // RESULT_UNKNOWN. A hasLogin of 2 also yields RESULT_NOT_LOGGED_IN.
            return cursor.moveToFirst() &&
                ((RESULT_LOGGED_IN == cursor.getInt(cursor.getColumnIndex("hasLogin")))) ?
                RESULT_LOGGED_IN : RESULT_NOT_LOGGED_IN;
        } catch (Exception e) {
            FastLogUtils.w(LOG_TAG, "Exception when checking has HwID login.");
            return RESULT_UNKNOWN;
        } finally {
            // The finally block runs after each return inside the try, so the cursor is closed on
            // both the result path and the exception path.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
