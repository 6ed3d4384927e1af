/*
 * Holds process-wide static state for the permission guide: a list of context and preference-key
 * records, added by PermissionsGuideDialog's constructor and removed by its destroy, and a flag
 * that PermissionsGuideActivity sets while its dialog is up. isRegistered and isShowing let
 * callers check this state before showing another guide. It also defines the action codes that
 * both the activity and the dialog switch on.
 */
package com.huawei.fastapp.api.utils.permissionguide;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PermissionsGuideCenter {

    private static final String TAG = "PermissionsGuideCenter";

    public static final int ACTION_APP_SETTINGS = 1;

    public static final int ACTION_NETWORK_SETTINGS = 2;

    /**
     * Contexts are held weakly so that a registration does not keep an activity alive; records
     * whose context was collected stay in the list until an unregister pass prunes them.
     */
    private static List<Record> sRecords = new ArrayList<>();

    private static boolean mShowing;

    public static class Record {
        public WeakReference<Context> mContext;

        public String mTag;

        public Record(WeakReference<Context> mContext, String mTag) {
            this.mContext = mContext;
            this.mTag = mTag;
        }
    }

    /**
     * Register mContext and tag
     *
     * @param context
     * @param tag     sharedPreferencesKey
     */
    public static void register(Context context, String tag) {
        // A null context or empty tag is ignored silently. There is no duplicate check, so
        // registering the same pair twice adds two records.
        if (context != null && !TextUtils.isEmpty(tag)) {
            sRecords.add(new Record(new WeakReference<Context>(context), tag));
        }
    }

    /**
     * Determine whether one record exists
     *
     * @param context
     * @param tag     sharedPreferencesKey
     * @return true if the record exists or the arguments are invalid, false otherwise
     */
    public static boolean isRegistered(Context context, String tag) {
        // Invalid arguments report true, so a caller treats them as already registered.
        if (context == null || TextUtils.isEmpty(tag)) {
            return true;
        }
        for (int index = 0; index < sRecords.size(); index++) {
            Record dialogRecord = sRecords.get(index);
            Context recordContext = dialogRecord.mContext == null ? null : dialogRecord.mContext.get();
            // Contexts are compared by identity and tags by equals; a collected reference yields
            // null and so never matches the non-null context.
            if (context == recordContext && tag.equals(dialogRecord.mTag)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Determine dialog whether is showing
     *
     * @return true if showing.
     */
    public static boolean isShowing() {
        return mShowing;
    }

    /**
     * Unregister mContext and tag
     *
     * @param context
     * @param tag     sharedPreferencesKey
     */
    public static void unregister(Context context, String tag) {
        if (context == null || TextUtils.isEmpty(tag)) {
            return;
        }

        // Walks backwards so that removing an element does not shift the ones still to be visited:
        // removing index 3 of 5 leaves indexes 0 to 2 where they were.
        for (int index = sRecords.size() - 1; index >= 0; index--) {
            Record dialogRecord = sRecords.get(index);
            Context recordContext = dialogRecord.mContext == null ? null : dialogRecord.mContext.get();
            // Prunes every collected record it meets, whatever the arguments, and the match below
            // removes all duplicates of the pair, not only the first.
            if (recordContext == null) {
                /**GC**/
                sRecords.remove(index);
                continue;
            }
            if (context == recordContext && tag.equals(dialogRecord.mTag)) {
                sRecords.remove(index);
                FastLogUtils.d(TAG, "dialogRecord: "
                        + " recordContext:" + recordContext + "  dialogTag:" + dialogRecord.mTag);
            }
        }
    }

    public static void setShowing(boolean isShowing) {
        PermissionsGuideCenter.mShowing = isShowing;
    }
}
