/*
 * Clears the locally stored account login records when the account-removal broadcast arrives.
 * onReceive checks the context, the intent and its action, then hands a Runnable to s.b.a in one
 * of two forms. While UserProtocolManager.needShowProtocol() is true, the Runnable only deletes
 * all rows through HwidLoginSqliteHelper. Otherwise it first checks the account provider with
 * AppTrustChecker and queries its has_login path; only when hasLogin is not 1 does it delete the
 * records and call LogoutHelper.logout. Query errors are logged, and the cursor is closed on every
 * path.
 */
package com.huawei.fastapp.api.service.hmsaccount;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.android.hms.agent.common.s;
import com.huawei.fastapp.AppTrustChecker;
import com.huawei.fastapp.HwidLoginSqliteHelper;
import com.huawei.fastapp.LogoutHelper;
import com.huawei.fastapp.UserProtocolManager;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.StreamUtils;

public class HwAccountLogoutReceiver extends BroadcastReceiver {
    private static final String TAG = "HwAccountLogoutReceiver";

    /**
     * Only broadcasts whose action equals this string are handled; any other action, including a
     * null one, is logged and ignored.
     */
    private static final String ACTION_REMOVE_ACCOUNT = "com.huawei.hwid.ACTION_REMOVE_ACCOUNT";

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (context == null) {
            FastLogUtils.e(TAG, "context is null");
            return;
        }

        // Intents that CommonUtils flags as failing to parse are dropped before getAction is
        // read.
        if (intent == null || CommonUtils.hasParseException(intent)) {
            FastLogUtils.e(TAG, "intent is not right");
            return;
        }

        String action = intent.getAction();
        if (!ACTION_REMOVE_ACCOUNT.equals(action)) {
            FastLogUtils.e(TAG, "action doesn't match dest action");
            return;
        }
        // While the protocol still has to be shown, the provider query and LogoutHelper.logout are
        // skipped and only the local rows are deleted. onReceive returns right after handing off
        // that task.
        if (UserProtocolManager.needShowProtocol()) {
            FastLogUtils.e(TAG, "app not allow report bi");
            s.b.a(new Runnable() {
                @Override
                public void run() {
                    HwidLoginSqliteHelper hwidLoginSqliteHelper = new HwidLoginSqliteHelper(context);
                    hwidLoginSqliteHelper.deleteAll();
                    hwidLoginSqliteHelper.close();
                }
            });
            return;
        }
        s.b.a(new Runnable() {
            @Override
            public void run() {
                String authority = "com.huawei.hwid.api.provider";
                // The authority is checked before any query, so nothing is read or cleared when
                // the provider at this authority fails the trust check.
                if (!AppTrustChecker.isTrustedContentProvider(context.getApplicationContext(), authority)) {
                    FastLogUtils.eF(TAG, "hwid provider is untrusted!");
                    return;
                }
                //查询是否登录了
                ContentResolver contentResolver = context.getContentResolver();
                Uri uri = Uri.parse("content://" + authority + "/has_login");
                Cursor cursor = null;
                try {
                    cursor = contentResolver.query(uri, null, null, null, null);
                    // A null cursor or one with no rows leaves everything as it is: neither the
                    // records nor the session are cleared.
                    if (cursor != null && cursor.moveToFirst()) {
                        boolean hasLogin = 1 == cursor.getInt(cursor.getColumnIndex("hasLogin"));
                        if (hasLogin) {
                            FastLogUtils.e(TAG, "hasLogin");
                        } else {
                            FastLogUtils.e(TAG, "hasLogin false");
                            // Only a hasLogin value other than 1 counts as logged out: it clears
                            // the records, then the session and caches.
                            HwidLoginSqliteHelper hwidLoginSqliteHelper = new HwidLoginSqliteHelper(context);
                            hwidLoginSqliteHelper.deleteAll();
                            hwidLoginSqliteHelper.close();
                            LogoutHelper.logout(context);
                        }
                    }
                } catch (SecurityException e) {
                    FastLogUtils.e("SecurityException");
                } catch (Exception e) {
                    FastLogUtils.e(TAG, "Exception " + e.getMessage());
                } finally {
                    // Closing here releases the cursor whether the query returned rows, returned
                    // nothing or threw.
                    StreamUtils.closeQuietly(cursor);
                }
            }
        });
    }

}
