package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Grade (age rating) restriction state of the launcher and the loader, with its event logs.
 * The grade info is "package|level|count"; the parent control settings are read from Settings.Secure.
 */
public class HiAnalyticsReporter extends AppAttributes {
    private static final String TAG = "HiAnalyticsReporter";

    private static final String KEY_CONTENT_SWITCH = "parentcontrol_contentswitch";

    private static final String KEY_CHILD_MODE = "childmode_status";

    private static final String KEY_APP_INSTALL = "parentcontrol_appinstall";

    private static final String KEY_GRADE_INFO = "appmarket_gradeinfo";

    private static final int STATE_ON = 1;

    private static final int STATE_RESTRICTED = 2;

    private String gradeInfo;
    private int restrictionSupportState;
    private int restrictionType;

    private Context appContext;

    private String gradePackage = "";

    private int gradeLevel;

    private int gradeCount;

    private int contentSwitch = -1;

    private int childModeStatus = -1;

    private int appInstallStatus = -1;

    private boolean pendingRestriction;

    private String pendingPackage;

    public HiAnalyticsReporter() {
    }

    /**
     * Keeps the application context of the activity and reads the parent control settings for it.
     */
    public void bindActivity(Context context) {
        load(context);
    }

    public int getGradeLevel() {
        return gradeLevel;
    }

    /**
     * The grade mode: 0 when no grade applies, else the support state (1 parent control, 2 app store rating).
     */
    public int getGradeMode() {
        return TextUtils.isEmpty(gradeInfo) ? 0 : restrictionSupportState;
    }

    public int getGradeStatus() {
        return getGradeMode();
    }

    public int getGradeType() {
        return restrictionSupportState;
    }

    private static HiAnalyticsReporter sInstance;

    public static synchronized HiAnalyticsReporter getInstance() {
        if (sInstance == null) {
            sInstance = new HiAnalyticsReporter();
        }
        return sInstance;
    }

    public int getRestrictionLevel() {
        return restrictionType;
    }

    /**
     * Keeps the context; with parent control on (or when forced), the support state follows the settings.
     */
    public void init(Context context, boolean refresh) {
        setContext(context);
        if (appContext == null) {
            return;
        }
        if (refresh || restrictionSupportState == 0) {
            contentSwitch = Settings.Secure.getInt(appContext.getContentResolver(), KEY_CONTENT_SWITCH, -1);
            if (contentSwitch == STATE_ON) {
                restrictionSupportState = STATE_ON;
            }
        }
    }

    /**
     * The parent asks for the password before an app starts: the app install switch is restricted, and with
     * parent control not supported the child mode must also be on.
     */
    public boolean isPasswordRequired() {
        if (appInstallStatus != STATE_RESTRICTED) {
            return false;
        }
        return restrictionSupportState == STATE_ON || childModeStatus == STATE_ON;
    }

    public boolean isRestrictionNeeded() {
        return restrictionSupportState != 0 && isPasswordRequired();
    }

    /**
     * Reads the child mode and app install switches of the parent control.
     */
    public void load(Context context) {
        setContext(context);
        if (appContext == null) {
            return;
        }
        childModeStatus = Settings.Secure.getInt(appContext.getContentResolver(), KEY_CHILD_MODE, -1);
        appInstallStatus = Settings.Secure.getInt(appContext.getContentResolver(), KEY_APP_INSTALL, -1);
    }

    public void onRestrictionsChanged(Context context) {
        load(context);
        queryGradeInfo(context, true);
    }

    /**
     * Reads the grade info from the settings (when none is known yet, or when forced).
     */
    public void queryGradeInfo(Context context, boolean refresh) {
        setContext(context);
        if (appContext == null || (!refresh && !TextUtils.isEmpty(gradeInfo))) {
            return;
        }
        String info = Settings.Secure.getString(appContext.getContentResolver(), KEY_GRADE_INFO);
        if (!TextUtils.isEmpty(info)) {
            setGradeInfo(info);
        }
    }

    private void setContext(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            appContext = app != null ? app : context;
        }
    }

    /**
     * A failed step of the grade restriction flow (e.g. jumpToConfirmPage): logged as a maintenance event.
     */
    public void reportError(String action, String reason, String detail) {
        FastLogUtils.e(TAG, "event=error action=" + action + " reason=" + reason + " detail=" + detail);
    }

    public void reportJumpFailure(String action, String reason, String detail) {
        FastLogUtils.e(TAG, "event=jumpFailure action=" + action + " reason=" + reason + " detail=" + detail);
    }

    /**
     * An app was (blocked = true) or was not stopped by the grade restriction.
     */
    public void reportRestriction(boolean blocked, Object restrictionInfo) {
        FastLogUtils.i(TAG, "event=restriction blocked=" + blocked + " info=" + restrictionInfo);
    }

    /**
     * Keeps the grade info "package|level|count" and its parsed level and count.
     */
    public void setGradeInfo(String gradeInfo) {
        this.gradeInfo = gradeInfo;
        gradePackage = "";
        gradeLevel = 0;
        gradeCount = 0;
        if (TextUtils.isEmpty(gradeInfo)) {
            return;
        }
        String[] info = gradeInfo.split("\\|");
        if (info.length >= 3) {
            try {
                gradePackage = info[0];
                gradeLevel = Integer.parseInt(info[1].trim());
                gradeCount = Integer.parseInt(info[2].trim());
            } catch (NumberFormatException e) {
                FastLogUtils.e(TAG, "invalid grade info");
            }
        }
    }

    /**
     * The app that waits for the parent's password (pending = true) until the answer comes back.
     */
    public void setPendingPackage(boolean pending, String packageName) {
        this.pendingRestriction = pending;
        this.pendingPackage = packageName;
    }

    public void setRestrictionSupportState(int restrictionSupportState) {
        this.restrictionSupportState = restrictionSupportState;
    }

    public void setRestrictionType(int restrictionType) {
        this.restrictionType = restrictionType;
    }

    /**
     * As the loader's AppAttributes (GradeRestrictHook.getHandleResult): the grade's package, type
     * (code), level (type) and mode (priority, 0 when no grade applies); requests send type and
     * level only when the priority is not 0.
     */
    @Override
    public String getName() {
        return gradePackage;
    }

    @Override
    public int getCode() {
        return getGradeType();
    }

    @Override
    public int getType() {
        return getGradeLevel();
    }

    /**
     * The version of the app store that supplies the grade info (0 when it is not installed).
     */
    @Override
    public int getVersionCode(Context context) {
        return new RpkRestrictionsHelper().getAppMarketVersionCode(context);
    }

    @Override
    public int getPriority() {
        return getGradeMode();
    }

}
