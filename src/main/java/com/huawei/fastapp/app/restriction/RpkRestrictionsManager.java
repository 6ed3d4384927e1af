/*
 * Decides whether content is under parental grade limits by detecting, once per init, which source
 * of grade rules the device offers: the parent control provider together with a qualifying app
 * market package, the app market package alone, or neither. init stores the application context
 * and hands detection to q.b.a. The result lands in mSupportState, and a one-shot latch lets
 * getSupportState wait up to 500 ms for it. Grade info is a "package|level|count" string read from
 * secure settings or from the app market's content provider, and isGradeInfoValid parses it into
 * package, level and count fields. Child mode and install restriction flags come from secure
 * settings, and only after their load methods run.
 */
package com.huawei.fastapp.app.restriction;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.android.hms.agent.common.q;
import com.huawei.appmarket.sdk.foundation.common.device.DeviceSubscribe;
import com.huawei.fastapp.agreement.BuildFlavor;
import com.huawei.fastapp.account.EmuiVersion;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Rpk restrictions manager
 */
public class RpkRestrictionsManager {
    private static final String TAG = "RpkRestrictionsManager";

    private static final String KEY_CONTENT_SWITCH = "parentcontrol_contentswitch";

    private static final String KEY_APP_RATING_SUPPORT = "parentcontrol_issupport_apprating";

    private static final String KEY_CHILD_MODE = "childmode_status";

    private static final String KEY_APP_INSTALL = "parentcontrol_appinstall";

    private static final String KEY_GRADE_INFO = "appmarket_gradeinfo";

    private static final String META_ACCESS_CONTENT_RESTRICT = "access_content_restrict";

    private static final String GRADE_PROVIDER_URI = "content://com.huawei.appmarket.thirdProviderService.CONTENT_URI/content_grade";

    public static final String PARENT_CONTROL_PACKAGE = "com.huawei.parentcontrol";

    public static final String PARENT_CONTROL_PASSWORD_ACTIVITY = "com.huawei.parentcontrol.ui.activity.ConfirmPasswordActivity";

    private static final String APP_MARKET_PACKAGE = "com.huawei.appmarket";

    public static final int REQUEST_CODE_PASSWORD = 2001;

    public static final int REQUEST_CODE_CONFIRM = 1001;

    public static final int RESULT_NONE = 0;

    public static final int RESULT_ALLOWED = 1;

    public static final int RESULT_DENIED = 2;

    /**
     * state
     */
    public static final int STATE_UNKNOWN = -1;

    private static final int GRADE_STATE_ON = 1;

    public static final int VALUE_UNKNOWN = -1;

    private static final int GRADE_NONE = 0;

    private static final int GRADE_ALLOWED = 1;

    private static final int GRADE_RESTRICTED = 2;

    /**
     * grade
     */
    private static final int GRADE_INVALID = -1;

    private static final int MIN_VERSION_PARENT_CONTROL = 100102000;

    private static final int MIN_VERSION_GRADE_SUPPORT = 100400000;

    private static final Object sLock = new Object();

    /**
     * Volatile, but it is created only under sLock in getInstance, so one instance is shared.
     */
    private static volatile RpkRestrictionsManager sInstance;

    private Context mContext;

    /**
     * Created by init and counted down once by the detection runnable; while it is null,
     * getSupportState does not wait.
     */
    private CountDownLatch mSupportLatch = null;

    /**
     * Created for each fetch in fetchGradeInfoFromAppGallery; isGradeInfoValid waits on it before
     * parsing app market grade info.
     */
    private CountDownLatch mGradeLatch = null;

    /**
     * Raw grade text in the form package|level|count; it becomes null when loaded from settings
     * that have no entry.
     */
    private String mGradeInfo = "";

    private int mGradeLevel = GRADE_INVALID;

    private int mGradeCount = GRADE_INVALID;

    private String mGradePackage = "";

    /**
     * Holds GRADE_NONE (0), GRADE_STATE_ON (1) or GRADE_RESTRICTED (2); it stays GRADE_NONE until
     * detection runs unless setSupportState changes it.
     */
    private int mSupportState = GRADE_NONE;

    private boolean mInitialized = false;

    private boolean mFetchingGrade = false;

    /**
     * Both status fields stay -1 until their load methods read secure settings, so the restriction
     * and child mode checks report false before loading.
     */
    private int mAppInstallStatus = -1;

    private int mChildModeStatus = -1;

    /**
     * set context
     *
     * @param context context
     */
    public void setContextIfAbsent(Context context) {
        // Keeps only the first context; init replaces it without this check.
        if (mContext == null) {
            mContext = context.getApplicationContext();
        }
    }

    /**
     * init
     *
     * @param context context
     */
    public void init(Context context) {
        // The detection runnable clears this flag after setting the state. An init call made after
        // detection finishes runs detection again, while one made during detection only logs.
        if (!mInitialized) {
            mInitialized = true;
            FastLogUtils.d(TAG, "init");
            mContext = context.getApplicationContext();
            // The latch must exist before requestGradeSupport hands off the runnable, since the
            // runnable counts it down.
            mSupportLatch = new CountDownLatch(1);
            requestGradeSupport();
        } else {
            FastLogUtils.d(TAG, "init is executing");
        }
    }

    /**
     * if support parent control
     */
    private void requestGradeSupport() {
        FastLogUtils.d(TAG, "getGradeRestrictionsSupport");
        q.b.a(new Runnable() {
            @Override
            public void run() {
                // The parent control path needs API level 21 or above, subscribe type 0, app
                // rating support from the provider and a qualifying app market package; failing
                // any of these falls through to the app market version check.
                if (EmuiVersion.getInstance().getApiLevel() >= 21
                        && DeviceSubscribe.getSubscribeType() == 0) {
                    if (isParentControlSupportAppRating() && isAppGallerySupportParentControl()) {
                        mSupportState = GRADE_STATE_ON;
                        // The state is written before countDown, so a caller released from await
                        // sees the final value.
                        mSupportLatch.countDown();
                        mInitialized = false;
                        return;
                    }
                }
                if (isAppMarketVersionGradeSupported()) {
                    mSupportState = GRADE_RESTRICTED;
                    mSupportLatch.countDown();
                    // Grade info is fetched only in the app-market-only case; in the parent
                    // control case isGradeInfoValid reads it from settings instead.
                    fetchGradeInfoFromAppGallery();
                    mInitialized = false;
                } else {
                    mSupportState = GRADE_NONE;
                    mSupportLatch.countDown();
                    mInitialized = false;
                }
            }
        });
    }

    private boolean isParentControlSupportAppRating() {
        boolean isSupportAppRating = false;
        Uri uri = Uri.parse("content://com.huawei.parentcontrol");
        try {
            // Queries the parent control provider through ContentResolver.call; a null bundle or
            // any exception leaves the answer false.
            Bundle bundle = mContext.getContentResolver().call(uri, "isSupportAppRating", null, null);
            if (bundle != null) {
                isSupportAppRating = bundle.getBoolean(KEY_APP_RATING_SUPPORT, false);
            }
        } catch (IllegalArgumentException e) {
            FastLogUtils.e(TAG, "getParentControlSupport error:" + e.getMessage());
        } catch (Exception exception) {
            FastLogUtils.e(TAG, exception.getMessage());
        }
        FastLogUtils.d(TAG, "isParentControlSupportAppRating: " + isSupportAppRating);
        return isSupportAppRating;
    }

    private boolean isAppMarketVersionParentControlSupported() {
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(
                    APP_MARKET_PACKAGE, PackageManager.GET_CONFIGURATIONS);
            // Example: versionCode 100200000 passes this check, which needs at least 100102000,
            // but fails isAppMarketVersionGradeSupported, which needs at least 100400000.
            if (packageInfo.versionCode >= MIN_VERSION_PARENT_CONTROL) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            FastLogUtils.e(TAG, "PackageManager NameNotFoundException");
        }
        return false;
    }

    private boolean isAppGallerySupportParentControl() {
        boolean isSupport = isAppMarketVersionParentControlSupported() && hasContentRestrictMeta();
        FastLogUtils.d(TAG, "isAppGallerySupportParentControl: " + isSupport);
        return isSupport;
    }

    private boolean isAppMarketVersionGradeSupported() {
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(
                    APP_MARKET_PACKAGE, PackageManager.GET_CONFIGURATIONS);
            if (packageInfo.versionCode >= MIN_VERSION_GRADE_SUPPORT) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            FastLogUtils.e(TAG, "PackageManager NameNotFoundException");
        }
        return false;
    }

    private boolean hasContentRestrictMeta() {
        try {
            ApplicationInfo applicationInfo = mContext.getPackageManager().getPackageInfo(
                    APP_MARKET_PACKAGE, PackageManager.GET_META_DATA).applicationInfo;
            if (applicationInfo == null) {
                return false;
            }
            Bundle metaData = applicationInfo.metaData;
            // A missing meta-data bundle, a missing key or a value other than 1 all count as
            // unsupported.
            if (metaData != null && metaData.containsKey(META_ACCESS_CONTENT_RESTRICT)) {
                return metaData.getInt(META_ACCESS_CONTENT_RESTRICT) == 1;
            }
        } catch (PackageManager.NameNotFoundException e) {
            FastLogUtils.e(TAG, "PackageManager NameNotFoundException");
        }
        return false;
    }

    /**
     * get grade status
     *
     * @return state  -1:none,0:don’t support parent control
     *         1:support parent control,2:support app store rating
     */
    public int getSupportState() {
        try {
            // A null latch means init never ran, so the current state returns at once; otherwise
            // the caller blocks up to 500 ms. On timeout or interruption it returns GRADE_NONE
            // (0), even if detection finishes later.
            if (mSupportLatch == null || mSupportLatch.await(500, TimeUnit.MILLISECONDS)) {
                FastLogUtils.d(TAG, "getSupportState: " + mSupportState);
                return mSupportState;
            }
        } catch (InterruptedException e) {
            FastLogUtils.e(TAG, "CountDownLatch error ");
        }
        FastLogUtils.e(TAG, "CountDownLatch timeout");
        return GRADE_NONE;
    }

    /**
     * parse grade info
     * packagename|grade|count
     *
     * @return whether the grade info is valid
     */
    public boolean isGradeInfoValid() {
        FastLogUtils.d(TAG, "isGradeInfoVaild");
        // Each getSupportState call may wait up to 500 ms, and any state other than 1 makes a
        // second call in the else-if.
        if (getSupportState() == GRADE_STATE_ON && isContentSwitchOn()) {
            loadGradeInfoFromSettings();
            if (!TextUtils.isEmpty(mGradeInfo)) {
                // Example: "pkg|3|5" splits on the escaped pipe into package pkg, level 3 and
                // count 5. Extra fields are ignored, and fewer than three make the method return
                // false. A non-numeric level or count makes Integer.parseInt throw
                // NumberFormatException out of this method.
                String[] info = mGradeInfo.split("\\|");
                if (info.length >= 3) {
                    mGradePackage = info[0];
                    mGradeLevel = Integer.parseInt(info[1]);
                    mGradeCount = Integer.parseInt(info[2]);
                    return true;
                }
            }
        } else if (getSupportState() == GRADE_RESTRICTED) {
            try {
                // Waits up to 500 ms for the app market fetch. A null latch means no fetch was
                // started, so whatever mGradeInfo already holds, for example a value from
                // setGradeInfo, is parsed at once.
                if (mGradeLatch == null || mGradeLatch.await(500, TimeUnit.MILLISECONDS)) {
                    if (!TextUtils.isEmpty(mGradeInfo)) {
                        String[] info = mGradeInfo.split("\\|");
                        if (info.length >= 3) {
                            mGradePackage = info[0];
                            mGradeLevel = Integer.parseInt(info[1]);
                            mGradeCount = Integer.parseInt(info[2]);
                            // Unlike the settings path, this path also requires the package field
                            // to equal BuildFlavor.getPackageName(); the parsed fields stay set
                            // even when it does not match.
                            if (isGradePackageMatch()) {
                                return true;
                            }
                        }
                    }
                }
            } catch (InterruptedException e) {
                FastLogUtils.e(TAG, "CountDownLatch error ");
            }
        }
        return false;
    }

    /**
     * get content switch status
     *
     * @return ture: on , false: off
     */
    public boolean isContentSwitchOn() {
        // An absent setting reads as -1, so only a stored 1 counts as on.
        return Settings.Secure.getInt(mContext.getContentResolver(), KEY_CONTENT_SWITCH, -1) == GRADE_STATE_ON;
    }

    /**
     * install restricted
     *
     * @return restrict
     */
    public boolean isAppInstallRestricted() {
        return mAppInstallStatus == GRADE_RESTRICTED;
    }

    /**
     * get child mode status
     *
     * @return ture: on , false: off
     */
    public boolean isChildModeOn() {
        return mChildModeStatus == GRADE_STATE_ON;
    }

    /**
     * whether app install is restricted by parent control
     *
     * @return true if restricted
     */
    public boolean isGradeRestricted() {
        // With parent control support only the install setting matters; otherwise child mode must
        // also be on. Example: install status 2 with child mode -1 gives true in state 1 and false
        // in any other state.
        if (getSupportState() == GRADE_STATE_ON) {
            return isAppInstallRestricted();
        }
        return isChildModeOn() && isAppInstallRestricted();
    }

    /**
     * judge grade package name
     *
     * @return true if the grade package name matches
     */
    public boolean isGradePackageMatch() {
        return BuildFlavor.getPackageName().equals(mGradePackage);
    }

    /**
     * get grade info
     *
     * @return grade info
     */
    public String getGradeInfo() {
        return mGradeInfo;
    }

    /**
     * get grade info from app gallery
     */
    public void fetchGradeInfoFromAppGallery() {
        FastLogUtils.d(TAG, "getGradeInfoFromAppGallery");
        // mGradeInfo is cleared before the runnable is handed off, so a failed query leaves it
        // empty instead of holding an earlier value.
        if (!mFetchingGrade) {
            mGradeInfo = "";
            mFetchingGrade = true;
            mGradeLatch = new CountDownLatch(1);
            q.b.a(new Runnable() {
                @Override
                public void run() {
                    Cursor cursor = null;
                    try {
                        Uri appGradeUri = Uri.parse(GRADE_PROVIDER_URI);
                        cursor = mContext.getContentResolver().query(appGradeUri, null, null, null, null);
                        if (cursor != null) {
                            // When the cursor has several rows, the value from the last row is
                            // kept.
                            while (cursor.moveToNext()) {
                                mGradeInfo = cursor.getString(cursor.getColumnIndex("settings_grade_cache"));
                            }
                        }
                    } catch (Exception e) {
                        FastLogUtils.e(TAG, "executeSQL err:" + e.getMessage());
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                        FastLogUtils.d(TAG, "gradeInfo: " + mGradeInfo);
                        // Counting down in finally releases waiters in isGradeInfoValid even when
                        // the query throws.
                        mGradeLatch.countDown();
                        mFetchingGrade = false;
                    }
                }
            });
        }
    }

    /**
     * load grade info from settings
     */
    public void loadGradeInfoFromSettings() {
        mGradeInfo = "";
        // Settings.Secure.getString returns null when the entry is absent; TextUtils.isEmpty in
        // isGradeInfoValid treats that like an empty string.
        mGradeInfo = Settings.Secure.getString(mContext.getContentResolver(), KEY_GRADE_INFO);
        FastLogUtils.d(TAG, "gradeInfo: " + mGradeInfo);
    }

    /**
     * get grade level
     *
     * @return grade level
     */
    public int getGradeLevel() {
        return mGradeLevel;
    }

    /**
     * get grade count
     *
     * @return grade count
     */
    public int getGradeCount() {
        return mGradeCount;
    }

    /**
     * load child mode
     */
    public void loadChildModeStatus() {
        mChildModeStatus = Settings.Secure.getInt(mContext.getContentResolver(), KEY_CHILD_MODE, GRADE_INVALID);
    }

    /**
     * load app install
     */
    public void loadAppInstallStatus() {
        mAppInstallStatus = Settings.Secure.getInt(
                mContext.getContentResolver(), KEY_APP_INSTALL, GRADE_INVALID);
    }

    /**
     * get instance
     *
     * @return instance
     */
    public static RpkRestrictionsManager getInstance() {
        // Every call takes the lock, so the instance is created once even when calls run at the
        // same time.
        synchronized (sLock) {
            if (sInstance == null) {
                sInstance = new RpkRestrictionsManager();
            }
            return sInstance;
        }
    }

    /**
     * set support state
     *
     * @param supportState support state
     */
    public void setSupportState(int supportState) {
        // Replaces the detected value; getSupportState still waits on mSupportLatch first if init
        // created it.
        mSupportState = supportState;
    }

    /**
     * set grade info
     *
     * @param gradeInfo grade info
     */
    public void setGradeInfo(String gradeInfo) {
        mGradeInfo = gradeInfo;
    }
}
