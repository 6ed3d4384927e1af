/*
 * Keeps one process-wide restriction manager, whose concrete subclass is registered with
 * setManagerClass and then built lazily by getInstance. The manager mirrors the parental-control
 * state held in Settings.Secure (the content switch, the grade-info string and the app-install
 * setting), keeps the parsed grade and the raw string in fields, and copies that string into the
 * app's SettingDB cache. A SettingsObserver, registered by subclasses, reacts to switch or grade
 * changes on the main looper and hands them to overridable hooks. doReboot either relaunches the
 * app or only sends a local home-country-change broadcast. initialize must run first, because
 * every settings read goes through its context.
 */
package app.restriction;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.appgallery.foundation.ui.framework.activity.AbstractBaseActivity;
import com.huawei.appgallery.foundation.ui.framework.uikit.Launcher;
import com.huawei.appgallery.foundation.ui.framework.uikit.Offer;
import com.huawei.appmarket.sdk.log.HiAppLogger;
import app.common.util.ActivityUtil;
import app.gamecenter.GameCenterTaskTracker;
import app.storage.SettingDB;
import com.huawei.fastapp.LocalBroadcastHelper;

public abstract class AppRestrictionsManager implements ParentControlSupportTask.SupportCallback {

    public static final int STATUS_UNKNOWN = -1;
    public static final int STATUS_OFF = 0;
    public static final int STATUS_ON = 1;

    public static final int SWITCH_UNKNOWN = -1;
    public static final int SWITCH_OFF = 0;

    /**
     * These values, 2 and 0, are the same ones that isAppInstallRestricted and isAppInstallAllowed
     * compare the install setting against.
     */
    public static final int STATUS_LIMITED = 2;
    public static final int STATUS_DISABLED = 0;

    /**
     * isParentControlOn returns true only when appInstallStatus equals this value.
     */
    protected static final int STATUS_ENABLED = 1;

    /**
     * ParentControlSupportTask also uses this as the content-provider authority for its support
     * query.
     */
    protected static final String PARENT_CONTROL_PACKAGE = "com.huawei.parentcontrol";

    public static final String SWITCH_KEY = "parentcontrol_contentswitch";
    public static final String GRADE_INFO_KEY = "appmarket_gradeinfo";
    private static final String TAG = "AppRestrictionsManager";
    private static final String APP_INSTALL_KEY = "parentcontrol_appinstall";
    /**
     * This key lives in the app's own SettingDB store, not in Settings.Secure. loadGrade and
     * clearGrade write the raw grade string here.
     */
    public static final String GRADE_CACHE_KEY = "grade_cache_l1";

    /**
     * restartApp adds this extra to the launch intent when it relaunches through the package
     * manager.
     */
    private static final String EXTRA_FROM_RESTART = "from_restart";

    protected Context context;

    /**
     * The handler is bound to the main looper in the constructor, so observer callbacks run on the
     * UI thread.
     */
    protected Handler handler;

    /**
     * getInstance creates this lazily from managerClass. Both fields are read and written only
     * while holding LOCK.
     */
    private static AppRestrictionsManager instance;

    private static Class<? extends AppRestrictionsManager> managerClass;

    private static final Object LOCK = new Object();
    protected CompleteListener completeListener;
    protected ParentControlSupportTask restrictionTask;

    private SettingsObserver settingsObserver;

    /**
     * Holds the raw string from Settings.Secure. parseGrade takes its second '|'-separated field.
     */
    protected String gradeInfo;
    protected boolean restricted = false;

    /**
     * -1 means no grade. isGradeLimited treats any value above zero as limited.
     */
    protected int grade = -1;

    /**
     * Stays -1 until a subclass calls setAppInstallStatus.
     */
    protected int appInstallStatus = -1;

    protected boolean gradeValid = false;


    /**
     * Subclasses need an accessible no-argument constructor, because getInstance builds them with
     * Class.newInstance.
     */
    protected AppRestrictionsManager() {
        handler = new Handler(Looper.getMainLooper());
    }


    /**
     * Sends the home-country broadcast first. If the current activity maps to a tracked task name,
     * the method starts that task's Offer through the Launcher. Otherwise it starts the package's
     * launch intent with NEW_TASK and CLEAR_TOP. When the launch intent is null, nothing is
     * started.
     */
    private void restartApp() {
        String taskName = GameCenterTaskTracker.getTaskName(AbstractBaseActivity.getCurrentActivity());
        sendHomeCountryChange();
        if (!TextUtils.isEmpty(taskName)) {
            Offer offer = new Offer(taskName, null);
            Intent intent = offer.getIntent(context);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            Launcher.getLauncher().startActivity(context, offer);
        } else {
            String packageName = context.getPackageName();
            PackageManager pManager = context.getPackageManager();
            Intent intent = pManager.getLaunchIntentForPackage(packageName);
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(EXTRA_FROM_RESTART, true);

                context.startActivity(intent);
            }
        }
    }

    /**
     * Both doReboot paths send this action through LocalBroadcastHelper.
     */
    private void sendHomeCountryChange() {
        Intent intent = new Intent();
        intent.setAction("com.huawei.systemmanager.action.CHANGE_HOME_COUNTRY");
        LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Returns null until setManagerClass has been called. It also stays null when instantiation
     * throws; the error is logged, and the next call tries again because instance is still null.
     */
    public static AppRestrictionsManager getInstance() {
        synchronized (LOCK) {
            if (instance == null && managerClass != null) {
                try {
                    instance = managerClass.newInstance();
                } catch (InstantiationException e) {
                    HiAppLogger.errorWithThrowable(TAG, "InstantiationException:", e);
                } catch (IllegalAccessException e) {
                    HiAppLogger.errorWithThrowable(TAG, "IllegalAccessException:", e);
                }
            }
            return instance;
        }
    }

    /**
     * Must be called before the first getInstance. Once an instance exists, changing the class
     * does not replace it.
     */
    public static void setManagerClass(Class<? extends AppRestrictionsManager> clazz) {
        synchronized (LOCK) {
            managerClass = clazz;
        }
    }


    /**
     * Stores the context that every Settings and SettingDB access uses. Call this before
     * registerSettingsObserver or any method that reads settings.
     */
    public void initialize(Context context, CompleteListener listener) {
        this.context = context;
        setCompleteListener(listener);
    }

    public void setUserGradeInvalid(boolean invalid) {
        HiAppLogger.info2(TAG, "setUserGradeInvalid");
    }

    public void onHomeCountryChange() {
        HiAppLogger.info2(TAG, "onHomeCountryChange");
    }

    /**
     * ParentControlSupportTask calls this when its check finishes. It drops the finished task
     * reference and stores the support answer as grade validity.
     */
    @Override
    public void onSupportChecked(boolean parentControlSupport) {
        restrictionTask = null;
        gradeValid = parentControlSupport;
    }

    /**
     * A single observer watches both keys. notifyForDescendants is false, so only these exact URIs
     * trigger onChange.
     */
    protected void registerSettingsObserver() {
        settingsObserver = new SettingsObserver(handler);
        context.getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor(SWITCH_KEY), false, settingsObserver);
        context.getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor(GRADE_INFO_KEY), false, settingsObserver);
    }

    /**
     * Does nothing when no observer is registered. Clearing the field lets
     * registerSettingsObserver register a fresh one.
     */
    protected void unregisterSettingsObserver() {
        if (settingsObserver != null) {
            context.getContentResolver().unregisterContentObserver(settingsObserver);
            settingsObserver = null;
        }

    }

    public void resetRestrictionsStatus() {
        HiAppLogger.info2(TAG, "resetRestrictionsStatus");
    }

    protected abstract void onRestrictionCheck();

    public boolean isGradeLimited() {
        return grade > 0;
    }


    public interface CompleteListener {

        void onComplete();
    }

    public void setGradeValid(boolean valid) {
        gradeValid = valid;
    }

    protected void setAppInstallStatus(int status) {
        appInstallStatus = status;
    }

    public void setRestricted(boolean restricted) {
        this.restricted = restricted;
    }

    protected void saveGradeInfo(String s) {
        Settings.Secure.putString(context.getContentResolver(), GRADE_INFO_KEY, s);
    }

    /**
     * Sets grade back to -1 and passes null to saveGradeCache, so the SettingDB copy is
     * overwritten as well.
     */
    protected void clearGrade() {
        gradeInfo = null;
        grade = -1;
        saveGradeCache(gradeInfo);
    }

    public boolean isRestricted() {
        return restricted;
    }

    /**
     * True only when support was confirmed and appInstallStatus equals STATUS_ENABLED. The
     * restricted flag and the grade are not consulted.
     */
    public boolean isRestrictedAndValid() {
        return isGradeValid() && isParentControlOn();
    }

    public boolean isParentControlOn() {
        return appInstallStatus == STATUS_ENABLED;
    }

    /**
     * Reads Settings.Secure on every call. 2 means restricted, 0 (in isAppInstallAllowed) means
     * allowed, and any other value, including -1 when the key is missing, means neither.
     */
    public boolean isAppInstallRestricted() {
        return getAppInstallSetting() == 2;
    }

    public boolean isAppInstallAllowed() {
        return getAppInstallSetting() == 0;
    }

    protected void setGrade(int grade) {
        this.grade = grade;
    }

    public boolean isGradeValid() {
        return gradeValid;
    }

    /**
     * ActivityUtil decides whether the app's base activity is in the foreground. If it is, the app
     * restarts; if not, the method only sends the broadcast.
     */
    public void doReboot() {
        boolean inForeground = ActivityUtil.isBaseActivityOwnedByApp(context);
        if (inForeground) {
            HiAppLogger.info2(TAG, "doReboot: foreground reboot");
            restartApp();
        } else {
            HiAppLogger.info2(TAG, "doReboot: background reboot");
            sendHomeCountryChange();
        }
    }


    /**
     * Returns STATUS_UNKNOWN (-1) when the key is absent.
     */
    public int getAppInstallSetting() {
        return Settings.Secure.getInt(context.getContentResolver(), APP_INSTALL_KEY,
                STATUS_UNKNOWN);
    }


    /**
     * The regex escapes the pipe because split takes a regex. For example, "a|3|b" splits into
     * three parts and gives 3, while "a|3" has two parts and gives -1. A non-numeric second field
     * throws NumberFormatException.
     */
    protected int parseGrade(String gradeInfo) {
        if (!TextUtils.isEmpty(gradeInfo)) {
            String[] strArr = gradeInfo.split("\\|");
            if (strArr.length >= 3) {
                return Integer.parseInt(strArr[1]);
            }
        }
        return -1;
    }

    /**
     * Returns an empty string when nothing is cached.
     */
    protected String readGradeCache() {
        return SettingDB.getInstance().getString(GRADE_CACHE_KEY, "");
    }

    public String getGradeInfo() {
        return gradeInfo;
    }

    protected String readGradeInfoSetting() {
        return Settings.Secure.getString(context.getContentResolver(), GRADE_INFO_KEY);
    }

    protected void saveGradeCache(String gradeInfo) {
        SettingDB.getInstance().putString(GRADE_CACHE_KEY, gradeInfo);
    }

    /**
     * Reads the setting, parses it into grade, then mirrors the raw string into the cache. A
     * missing setting leaves grade at -1.
     */
    protected void loadGrade() {
        gradeInfo = readGradeInfoSetting();
        setGrade(parseGrade(gradeInfo));
        saveGradeCache(gradeInfo);
    }

    protected int readParentControlSwitch() {
        int parentControlSwitchStatus = Settings.Secure.getInt(context.getContentResolver(),
                SWITCH_KEY, SWITCH_UNKNOWN);
        HiAppLogger.info2(TAG, "parentControlSwitchStatus:" + parentControlSwitchStatus);
        return parentControlSwitchStatus;
    }

    protected abstract void onStatusUpdated(int status);

    public int getGrade() {
        return grade;
    }

    /**
     * SettingsObserver calls this when the grade key changes. The default ignores it.
     */
    protected void onGradeInfoChanged(String gradeInfo){

    };

    /**
     * SettingsObserver calls this with the new switch value. The default ignores it.
     */
    protected void onSwitchChanged(int switchStatus) {

    }

    public void setCompleteListener(CompleteListener listener) {

    }

    public int getAppInstallStatus() {
        return appInstallStatus;
    };

    public void onRestrictionUpdated(String clientPackageName) {
    }

    /**
     * These three defaults return false; subclasses may override them.
     */
    protected boolean isRestrictionExempt() {
        return false;
    }

    protected boolean isGradeCheckSkipped() {
        return false;
    }

    public boolean needsGradeRefresh() {
        return false;
    }

    protected void onPrepare() {

    }
    public void onStop() {

    }

    /**
     * An inner class, so it reads the outer context and writes the outer gradeValid. It runs on
     * the handler's main looper.
     */
    class SettingsObserver extends ContentObserver {

        public SettingsObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            if (uri.equals(Settings.Secure.getUriFor(SWITCH_KEY))) {
                int status = Settings.Secure.getInt(context.getContentResolver(), SWITCH_KEY,
                    SWITCH_UNKNOWN);
                HiAppLogger.info2(TAG, "onChange  status change to:" + status);
                // Before the switch value is passed on, support is queried again with a blocking
                // provider call on this thread.
                gradeValid = ParentControlSupportTask.isSupportAppRating();
                onSwitchChanged(status);
            } else if (uri.equals(Settings.Secure.getUriFor(GRADE_INFO_KEY))) {
                String gradeInfo = Settings.Secure.getString(context.getContentResolver(), GRADE_INFO_KEY);
                HiAppLogger.info2(TAG, "onChange  gradeInfo change to:" + gradeInfo);
                AppRestrictionsManager.this.onGradeInfoChanged(gradeInfo);
            }
        }
    }


    /**
     * All non-positive grades count as the same "no grade" state. For example, (-1, 0) gives
     * false, (0, 3) gives true and (3, 3) gives false.
     */
    public static boolean isGradeChanged(int gradeInfo1, int gradeInfo2) {
        if (gradeInfo1 <= 0 && gradeInfo2 <= 0) {
            return false;
        }

        return gradeInfo1 != gradeInfo2;
    }
}
