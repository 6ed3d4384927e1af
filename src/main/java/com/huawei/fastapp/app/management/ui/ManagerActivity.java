/*
 * Routes each launch of this entry screen to a destination and then closes it. onCreate first
 * clears a shortcut extra and applies a translucent theme. In supported regions it hands the
 * intent to PrivacyHelper. Otherwise the deep-link target id picks one of three paths: the
 * single-app detail page, content search, or the app center. The app center path rebuilds, copies
 * or reuses the launching intent. ensureAgreementAccepted gates most of these paths: when it shows
 * its dialog, the caller returns without finishing, and the dialog's buttons decide what happens
 * next.
 */
package com.huawei.fastapp.app.management.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.huawei.fastapp.ActivityStackManager;
import com.huawei.fastapp.FastAppDBManager;
import com.huawei.fastapp.AppUsageInfo;
import com.huawei.fastapp.DeepLinkHelper;
import com.huawei.fastapp.DeepLinkManager;
import com.huawei.fastapp.DeviceChecker;
import com.huawei.fastapp.DialogUtils;
import com.huawei.fastapp.PrivacyHelper;
import com.huawei.fastapp.RunModeManager;
import com.huawei.fastapp.SafeActivity;
import com.huawei.fastapp.SearchContentActivity;
import com.huawei.fastapp.StartUpTimeWrapper;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.Objects;
import java.util.Stack;

/**
 * Entry activity that dispatches launcher intents and deep links.
 */
public class ManagerActivity extends SafeActivity {
    private static final String LOG_TAG = "ManagerActivity";

    /**
     * Extra key set to true on the intent forwarded from a deep link, so the center activity can
     * tell a third-party launch from a launcher launch.
     */
    public static final String KEY_THIRD_INVOKE = "key_third_invoke";

    /**
     * Set to true from onCreate through setActive; volatile so a read on another thread sees the
     * write.
     */
    public static volatile boolean isActive = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(LOG_TAG, " onCreate");

        // The theme is set before any dispatch, so whatever this activity shows while routing is
        // translucent.
        setActive(true);
        applyTranslucentTheme();
        // Done before any intent is copied, so new Intent(intent) and buildSourceIntent, which
        // reuse the launching intent, no longer carry the shortcut extra.
        removeShortcutExtra();

        if (PrivacyHelper.isSupportedRegion(this)) {
            // Returns without calling finish; from here PrivacyHelper handles the source intent
            // and the start-up timer is reset.
            PrivacyHelper.handleIntent(this, buildSourceIntent());
            StartUpTimeWrapper.INSTANCE.resetStartUpTime();
            return;
        }

        Intent intent = new SafeIntent(getIntent());
        final DeepLinkManager deepLinkManager = new DeepLinkManager(intent.getData());
        // Target id 5 opens the detail page and 6 opens content search; any other id, including a
        // launch with no deep link, goes to the app center.
        int type = deepLinkManager.getTargetId();

        switch (type) {
            case 5:
                FastLogUtils.iF(LOG_TAG, "deepLink To SingleAppManager");
                openSingleAppManager(deepLinkManager);
                break;
            case 6:
                FastLogUtils.iF(LOG_TAG, "deepLink To ContentSearch");
                handleContentSearch(deepLinkManager);
                break;
            default:
                FastLogUtils.iF(LOG_TAG, "jump To AppCenterPage");
                jumpToAppCenter();
                break;
        }
    }

    private void handleContentSearch(DeepLinkManager deepLinkManager) {
        // A true result means the agreement dialog is showing, so the activity must stay open for
        // its callbacks and is not finished here.
        if (ensureAgreementAccepted()) {
            return;
        }

        // Both a deep link and a non-empty search key are needed; without them nothing is started,
        // but the activity still finishes.
        if (null != deepLinkManager.getDeepLink() && !TextUtils.isEmpty(deepLinkManager.getDeepLink().getSearchKey())) {
            SearchContentActivity.start(this, deepLinkManager.getDeepLink().getSearchKey());
        } else {
            FastLogUtils.wF(LOG_TAG, "deepLink is null or searchKey is empty");
        }
        finish();
    }

    private void openSingleAppManager(DeepLinkManager deepLinkManager) {
        if (ensureAgreementAccepted()) {
            return;
        }

        // The package name from the deep link is the lookup key into the installed-app database.
        String packageName = deepLinkManager.getDeepLink().getPackageName();

        FastAppDBManager appInfoLoader = new FastAppDBManager(this);
        AppUsageInfo installedAppItem = appInfoLoader.getInstalledAppInfo(packageName);

        if (null == installedAppItem) {
            FastLogUtils.wF(LOG_TAG, "installedAppItem is null");
        } else {
            // putRpkExtras seeds the detail intent with the app's detail type, detail URL and
            // exemption type; the four plain extras below then add the package, icon, name and
            // type.
            Intent intent =
                    DeviceChecker.putRpkExtras(
                            new Intent(this, HistoryAppInfoActivity.class),
                            installedAppItem.getDetailType(),
                            installedAppItem.getShowDetailUrl(),
                            installedAppItem.getExemptionType());
            intent.putExtra("app_package_name", installedAppItem.getPackageName());
            intent.putExtra("app_icon", installedAppItem.getIconPath());
            intent.putExtra("app_name", installedAppItem.getAppName());
            intent.putExtra("app_type", installedAppItem.getAppType());
            startActivity(intent);
        }
        finish();
    }

    /**
     * Adds a "source_packagename" extra to the activity's own launch intent and returns that same
     * object, not a copy. The value is built from the deep-link channel, prefixed with the
     * caller's package when one is known. For example, channel "abc" and caller "com.x" give
     * "com.x_abc". Without a deep link, the intent is returned unchanged.
     */
    private Intent buildSourceIntent() {
        final Intent intent = getIntent();
        if (intent != null) {
            DeepLinkManager deepLinkManager = new DeepLinkManager(getIntent().getData());
            if (null != deepLinkManager.getDeepLink()) {
                String appName = deepLinkManager.getDeepLink().getChannel();
                DeepLinkHelper helper = new DeepLinkHelper();
                String pkgName = helper.getCallerPackageName(ManagerActivity.this);
                if (!TextUtils.isEmpty(pkgName)) {
                    appName = pkgName + '_' + appName;
                }
                intent.putExtra("source_packagename", appName);
            }
        }
        return intent;
    }

    /**
     * Trial mode and normal mode use different center activities; bringExistingCenterToFront and
     * jumpToAppCenter both rely on this choice, so the class they look for matches the class they
     * would start.
     */
    private Class<?> resolveMainActivityClass(Context context) {
        return RunModeManager.getInstance().isTrialMode(context)
                ? TrialModeMainActivity.class
                : FastAppCenterActivity.class;
    }

    private void jumpToAppCenter() {
        Intent intent = getIntent();
        if (intent == null) {
            FastLogUtils.wF(LOG_TAG, "getIntent is null, finish and return");
            finish();
            return;
        }

        // When a launcher icon exists, the launching intent is swapped for a bare one that keeps
        // only its action, dropping extras and data. ACTION_MAIN is renamed to the shortcut
        // action, so icon taps follow the shortcut path.
        boolean hasLauncherIcon = DeviceChecker.hasLauncherActivity(this);

        if (hasLauncherIcon) {
            FastLogUtils.i(LOG_TAG, "it hasLauncherIcon so use new Intent to startActivity");
            // get action
            String action = intent.getAction();
            intent = new Intent();
            intent.setAction(action);
            if (Intent.ACTION_MAIN.equals(action)) {
                intent.setAction("com.huawei.fastapp.app.manager.action.SHORTCUT");
            }
        }

        Intent jumpIntent = null;
        switch (Objects.toString(intent.getAction(), "")) {
            case "com.huawei.fastapp.app.manager.action.SHORTCUT":
                // 若已存在应用中心实例，移动当前任务栈到前台
                if (bringExistingCenterToFront(this, intent)) {
                    this.finish();
                    return;
                }
                // 若不存在应用中心实例，不break，和ACTION_MANAGER一样创建新实例
            case "com.huawei.fastapp.ACTION_MANAGER":
                // A copy of the launching (or rebuilt) intent, so extras pass through; CLEAR_TOP
                // with SINGLE_TOP reuses a center instance already at the top instead of stacking
                // another.
                jumpIntent = new Intent(intent);
                jumpIntent.addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                break;
            default:
                // Reads data from getIntent() rather than the local variable, because the
                // launcher-icon branch may have replaced the local intent with one that has no
                // data.
                DeepLinkManager deepLinkManager = new DeepLinkManager(getIntent().getData());
                if (null == deepLinkManager.getDeepLink()) {
                    FastLogUtils.wF(LOG_TAG, "deepLinkManage.getDeepLink() is null");
                    break;
                }

                // Target id 1 skips the agreement check; every other deep-link target must pass
                // it, and a true result leaves the activity open for the dialog.
                if (1 != deepLinkManager.getTargetId() && ensureAgreementAccepted()) {
                    return;
                }

                jumpIntent = buildSourceIntent();
                jumpIntent.addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Bundle bundle = new Bundle();
                bundle.putBoolean(KEY_THIRD_INVOKE, true);
                bundle.putBoolean("key_from_deeplink", false);
                jumpIntent.putExtras(bundle);
                break;
        }

        if (null != jumpIntent) {
            // The class is set last, so every path ends at the mode-specific center activity
            // whatever component the source intent named.
            jumpIntent.setClass(this, resolveMainActivityClass(this));
            if (!RunModeManager.getInstance().isTrialMode(ManagerActivity.this)) {
                // Trial mode need skip this
                StartUpTimeWrapper.INSTANCE.recordDeepLinkStartup();
            }
            startActivity(jumpIntent);
        } else {
            FastLogUtils.wF(LOG_TAG, "jumpIntent is null, finish and return");
        }

        this.finish();
    }

    /**
     * 若应用中心实例已存在，将其所在任务栈移到前台
     */
    private boolean bringExistingCenterToFront(Context context, Intent intent) {
        // Scans the tracked activity stack for the first live instance of exactly the center
        // class. That instance gets the intent through onDebugIntent when it is a
        // FastAppCenterActivity, and its task is moved to the front. It returns true only after
        // the task move. If ActivityManager is unavailable, the loop continues and may end in
        // false, which leads to a new instance.
        Stack<Activity> stack = ActivityStackManager.getInstance().getStack();
        Class<?> centerClazz = resolveMainActivityClass(context);
        for (Activity activity : stack) {
            if (activity != null && !activity.isFinishing()
                    && activity.getClass().equals(centerClazz)) {
                if (activity instanceof FastAppCenterActivity) {
                    ((FastAppCenterActivity) activity).onDebugIntent(intent);
                }
                ActivityManager am = (ActivityManager) context.getSystemService(
                        Context.ACTIVITY_SERVICE);
                if (am != null) {
                    FastLogUtils.iF(LOG_TAG, "center instance exists, moveTaskToFront");
                    am.moveTaskToFront(activity.getTaskId(), 0);
                    return true;
                }
            }
        }
        return false;
    }

    private boolean ensureAgreementAccepted() {
        // In full mode no dialog is needed, so false lets the caller go on at once.
        if (RunModeManager.getInstance().isFullMode(this)) {
            return false;
        }
        DialogUtils.showBootDialog(this, new DialogUtils.DialogClickCallback() {
            @Override
            public void onPositiveClick() {
                // Accepting rebuilds the source intent and passes it to PrivacyHelper, the same
                // hand-off onCreate uses in supported regions.
                Intent intent = buildSourceIntent();
                PrivacyHelper.handleIntent(ManagerActivity.this, intent);
            }

            @Override
            public void onNegativeClick() {
                ManagerActivity.this.finish();
            }
        });
        return true;
    }

    private void removeShortcutExtra() {
        // Throwable is caught because reading or removing extras from a launching intent can
        // throw; a failure here is logged and routing continues.
        try {
            Intent launcherIntent = getIntent();
            if (null != launcherIntent
                    && launcherIntent.hasExtra("com.huawei.fastapp.INTENT_ADD_SHORT_CUT")) {
                launcherIntent.removeExtra("com.huawei.fastapp.INTENT_ADD_SHORT_CUT");
            }
        } catch (Throwable ignore) {
            // Avoid App crash
            FastLogUtils.e(LOG_TAG, "romove throw");
        }
    }

    private static void setActive(boolean active) {
        isActive = active;
    }

    private void applyTranslucentTheme() {
        // getIdentifier returns 0 when the platform has no such style, and then the default theme
        // stays.
        int styleId = Resources.getSystem().getIdentifier("androidhwext:style/Theme.Emui.Translucent.NoTitleBar", null, null);
        if (styleId != 0) {
            setTheme(styleId);
        }
    }
}
