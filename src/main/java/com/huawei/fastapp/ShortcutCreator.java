/*
 * Places a launcher shortcut to the manager screen and checks whether the launcher already holds
 * one. showAddShortcutDialog stores the "not remind" choice and, on confirm, calls createShortcut.
 * createShortcut builds the icon on TaskExecutor and calls addShortcut, which either asks
 * ShortcutManager to pin the shortcut (API 26+, with the result broadcast to a registered
 * receiver) or sends the launcher install broadcast. It then calls scheduleShortcutCheck, which
 * reads the launcher's favorites tables 500 ms later. The dialog listeners read hostActivity and
 * notRemindCheckBox, so showAddShortcutDialog must have run first. shortcutCreated is static and
 * shared by every instance.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.weex.R;
import com.huawei.fastapp.app.BaseLoaderActivity;
import com.huawei.fastapp.app.bi.Analytics;
import com.huawei.fastapp.app.management.ui.FastAppCenterActivity;
import com.huawei.fastapp.app.management.ui.ManagerActivity;
import com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry;
import com.huawei.fastapp.utils.FastLogUtils;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShortcutCreator {

    private static final String LOG_TAG="ManagerPageShort";
    private static final String SHORTCUT_ACTION = "com.huawei.fastapp.app.manager.action.SHORTCUT";
    private static final String MANAGER_SHORTCUT_ID = "com.huawei.fastapp.app.manager";
    /**
     * Key for the shortcut id extra, leading space included; it is used both when writing the id
     * into intents and as the key passed to ShortcutUtil.getShortcutExtras when comparing intents.
     */
    private static final String SHORTCUT_ID_EXTRA = " intent_shortcut_id";
    private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    private static final String ACTION_UNINSTALL_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";
    private static final String MANAGER_ACTIVITY_CLASS = "com.huawei.fastapp.app.management.ui.ManagerActivity";
    /**
     * Time waited on the main thread between requesting the shortcut and querying the launcher
     * tables for it.
     */
    private static final int CHECK_DELAY_MS = 500;
    private static final String DEV_PACKAGE = "com.huawei.fastapp.dev";
    private static final String LAUNCHER_SETTINGS_AUTHORITY = "com.huawei.android.launcher.settings";

    /**
     * Every lookup queries this table first and reads DRAWER_FAVORITES_URI only when this one
     * gives no match.
     */
    private static final Uri FAVORITES_URI =
            Uri.parse("content://" + LAUNCHER_SETTINGS_AUTHORITY + "/favorites?notify=true");
    private static final Uri DRAWER_FAVORITES_URI =
            Uri.parse("content://" + LAUNCHER_SETTINGS_AUTHORITY + "/drawer_favorites?notify=true");
    /**
     * Static, so shared by all instances; addShortcut sets it to isFromExitPage only when
     * requestPinShortcut returns true.
     */
    private static boolean shortcutCreated = false;
    /**
     * Holds the last registered receiver, so unregisterShortcutReceiver can remove that same
     * instance.
     */
    private ShortcutResultReceiver shortcutReceiver;
    /**
     * The last activity passed to createShortcut or showAddShortcutDialog; the dialog listeners,
     * createRpkIntent and unregisterShortcutReceiver all use it.
     */
    private Activity hostActivity;
    /**
     * Assigned only in showAddShortcutDialog; every click and cancel listener reads its state.
     */
    private CheckBox notRemindCheckBox;

    /**
     * Passed to scheduleShortcutCheck, which calls it when the shortcut is found below API 26, and
     * to the result receiver on API 26+.
     */
    public interface ShortcutCallback {
        void onComplete();
    }

    /**
     * Receives the built dialog; showAddShortcutDialog calls it only when the host is a
     * FastAppCenterActivity.
     */
    public interface DialogCallback {
        void onDialogCreated(AlertDialog dialog);
    }

    /**
     * Positive button of the app dialog (createType 0): stores the checkbox under the app key,
     * reports the click and starts creation with isFromExitPage true.
     */
    private final DialogInterface.OnClickListener appAddClickListener =
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Returns early so no preference is written and no creation starts for an
                    // activity that is already destroyed.
                    if (ContextUtils.isActivityDestroyed(hostActivity)) {
                        return;
                    }
                    // The checkbox value is written in both branches, so an unchecked box resets
                    // an earlier true to false.
                    if (notRemindCheckBox.isChecked()) {
                        FastAppPreferences.getInstance(hostActivity)
                                .putBooleanByProvider("app_shortcut_never_ask_for_7_days", true);
                        Analytics.reportEvent(hostActivity, "quickappCenter",
                                "notRemindMark");
                    } else {
                        FastAppPreferences.getInstance(hostActivity)
                                .putBooleanByProvider("app_shortcut_never_ask_for_7_days", false);
                    }
                    Analytics.reportEvent(hostActivity, "quickappCenter",
                            "confirmClick");
                    // Passing true makes the check finish the host activity once the shortcut is
                    // found below API 26.
                    createShortcut(hostActivity, true, null);
                }
            };

    /**
     * Negative button of the app dialog: same preference handling as the add button, then closes
     * the host activity without creating anything.
     */
    private final DialogInterface.OnClickListener appCancelClickListener =
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (ContextUtils.isActivityDestroyed(hostActivity)) {
                        return;
                    }
                    if (notRemindCheckBox.isChecked()) {
                        FastAppPreferences.getInstance(hostActivity)
                                .putBooleanByProvider("app_shortcut_never_ask_for_7_days", true);
                        Analytics.reportEvent(hostActivity, "quickappCenter",
                                "notRemindMark");
                    } else {
                        FastAppPreferences.getInstance(hostActivity)
                                .putBooleanByProvider("app_shortcut_never_ask_for_7_days", false);
                    }
                    Analytics.reportEvent(hostActivity, "quickappCenter",
                            "cancelClick");
                    hostActivity.finish();
                }
            };

    /**
     * Positive button of the rpk dialog: uses the separate rpk key and creates the same manager
     * shortcut, but with isFromExitPage false, so the host activity stays open.
     */
    private final DialogInterface.OnClickListener rpkAddClickListener =
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (notRemindCheckBox.isChecked()) {
                        FastAppPreferences.getInstance(hostActivity)
                                .putBooleanByProvider("rpk_shortcut_never_ask_for_7_days", true);
                        Analytics.reportEvent(hostActivity, "quickappCenter",
                                "notRemindMark");
                    } else {
                        FastAppPreferences.getInstance(hostActivity)
                                .putBooleanByProvider("rpk_shortcut_never_ask_for_7_days", false);
                    }
                    Analytics.reportEvent(hostActivity, "quickappCenter",
                            "confirmClick");
                    createShortcut(hostActivity, false, null);
                }
            };

    /**
     * Negative button of the rpk dialog: only records the checkbox and reports; the activity is
     * neither finished nor is a shortcut made.
     */
    private final DialogInterface.OnClickListener rpkCancelClickListener =
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (notRemindCheckBox.isChecked()) {
                        FastAppPreferences.getInstance(hostActivity)
                                .putBooleanByProvider("rpk_shortcut_never_ask_for_7_days", true);
                        Analytics.reportEvent(hostActivity, "quickappCenter",
                                "notRemindMark");
                    } else {
                        FastAppPreferences.getInstance(hostActivity)
                                .putBooleanByProvider("rpk_shortcut_never_ask_for_7_days", false);
                    }
                    Analytics.reportEvent(hostActivity, "quickappCenter",
                            "cancelClick");
                }
            };

    /**
     * Stores the activity, then queues the icon build, the request and the delayed check on
     * TaskExecutor instead of running them in the caller.
     */
    public void createShortcut(final Activity activity, final boolean isFromExitPage, final ShortcutCallback shortcutCallback) {
        hostActivity = activity;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String appName =
                        activity.getResources().getString(R.string.free_installed_v2);
                Bitmap resBitmap = BitmapFactory.decodeResource(activity.getResources(),
                        R.drawable.ic_fastapp_launcher);
                // getDimension returns pixels and the cast truncates; for example, 48dp at density
                // 2.75 gives 132.0, so the icon becomes 132×132.
                int size = (int) activity.getResources().getDimension(android.R.dimen.app_icon_size);
                Bitmap bitmap = Bitmap.createScaledBitmap(resBitmap, size, size, true);
                addShortcut(activity, appName, bitmap, isFromExitPage, shortcutCallback);
                FastLogUtils.d(LOG_TAG,"createShortcut isFromExitPage=" + isFromExitPage + ", Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);
                // The check is scheduled right after the request and runs 500 ms later on the main
                // thread.
                scheduleShortcutCheck(activity, isFromExitPage, shortcutCallback);
                // Both counters are reset after every attempt, whether or not the shortcut ends up
                // existing.
                FastAppPreferences.getInstance(activity).putIntByProvider(
                        "app_open_times", 0);
                FastAppPreferences.getInstance(activity).putStringList(
                        "rpk_open_names", null);
            }
        };

        TaskExecutor.getInstance().execute(runnable);
    }

    /**
     * Below API 26, confirms the shortcut after a delay: it finishes or calls back on success and
     * opens the system page otherwise. A null activity schedules nothing.
     */
    public void scheduleShortcutCheck(final Activity activity, final boolean isFromExitPage, final ShortcutCallback shortcutCallback) {
        FastLogUtils.d(LOG_TAG, "checkShortcutIsExist ");
        if (activity == null) {
            return;
        }
        // Posted to the main looper, so finish, the callback and jumpToSystemPage run on the UI
        // thread even when called from the executor.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The launcher tables are read on every version, but below this line the result is
                // used only below API 26.
                boolean shortcutExist = isShortcutExist(activity);
                FastLogUtils.d(LOG_TAG, "checkShortcutIsExist isExist=" + shortcutExist + ","
                        + "isNeedFinishActivity= " + isFromExitPage);
                // On API 26+ the check stops after logging; completion there is left to the
                // receiver registered in addShortcut.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    return;
                }
                // Records success only when the shortcut was found; a missing shortcut reports
                // nothing.
                reportShortcutBi(activity, shortcutExist);
                if (shortcutExist) {
                    if (isFromExitPage) {
                        activity.finish();
                    }
                    if (null != shortcutCallback) {
                        shortcutCallback.onComplete();
                    }
                } else {
                    FastLogUtils.d(LOG_TAG,
                            "checkShortcutIsExist jump to system page");
                    ShortcutUtil.jumpToSystemPage(activity, isFromExitPage);
                }
            }
        }, CHECK_DELAY_MS);
    }

    /**
     * Creates the manager shortcut: the pin request on API 26+, the install broadcast below that.
     * A null activity does nothing.
     */
    private void addShortcut(final Activity activity, String shortcutName, Bitmap iconBitmap,
                             final boolean isFromExitPage, ShortcutCallback shortcutCallback) {
        FastLogUtils.d(LOG_TAG, "addShortcut");
        if (activity == null) {
            return;
        }
        // Built once for both paths; its id extra is what the later existence checks compare.
        Intent shortcutIntent = createManagerIntent(activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Registered before the pin request so the result broadcast has a listener; each call
            // replaces the field with a new receiver.
            registerShortcutReceiver(activity, shortcutCallback);
            ShortcutManager shortcutManager = activity.getSystemService(ShortcutManager.class);
            if (shortcutManager != null) {
                // The fixed id lets updateShortcut find this entry among the pinned shortcuts
                // later.
                ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(activity, MANAGER_SHORTCUT_ID)
                        .setShortLabel(shortcutName)
                        .setIcon(Icon.createWithBitmap(iconBitmap))
                        .setIntent(shortcutIntent)
                        .setActivity(new ComponentName(DEV_PACKAGE, MANAGER_ACTIVITY_CLASS))
                        .build();
                Intent broadcastIntent = new Intent();
                try {
                    broadcastIntent.setAction("com.huawei.fastapp.manager.shortcut.result");
                    broadcastIntent.setPackage(activity.getPackageName());
                } catch (IllegalArgumentException e) {
                    FastLogUtils.e(LOG_TAG, "setPackage exception");
                }
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls;
                // FLAG_IMMUTABLE satisfies the mutability flag that newer platforms require.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(activity,
                        0, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                boolean result = false;
                try {
                    // An IllegalStateException leaves result false, which sends the user to the
                    // system page below.
                    result = shortcutManager.requestPinShortcut(shortcutInfo, pendingIntent.getIntentSender());
                } catch (IllegalStateException e) {
                    FastLogUtils.e(LOG_TAG, "createShortcut error: activity has been destroyed");
                }
                FastLogUtils.d(LOG_TAG, "requestPinShortcut -->result:" + result);
                if (!result) {
                    // This runs on the executor thread, so the page jump is posted to the UI
                    // thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ShortcutUtil.jumpToSystemPage(activity, isFromExitPage);
                        }
                    });
                } else {
                    // Becomes true only for exit-page requests; a successful rpk request sets it
                    // back to false.
                    shortcutCreated = isFromExitPage;
                }
            }
        } else {
            // Pre-API 26 path: the launcher install broadcast with "duplicate" false, carrying the
            // same manager intent.
            Intent shortcutBroadCastIntent = new Intent(ACTION_INSTALL_SHORTCUT);
            shortcutBroadCastIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
            shortcutBroadCastIntent.putExtra("duplicate", false);
            shortcutBroadCastIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, iconBitmap);
            shortcutBroadCastIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            activity.sendBroadcast(shortcutBroadCastIntent);
        }
    }

    /**
     * Intent that the manager shortcut opens: fixed action, default category, explicit
     * ManagerActivity class and MANAGER_SHORTCUT_ID as the id extra. Matching later compares only
     * the id extras.
     */
    private Intent createManagerIntent(Context context) {
        Intent shortcutIntent = new Intent();
        shortcutIntent.setAction(SHORTCUT_ACTION);
        shortcutIntent.addCategory(Intent.CATEGORY_DEFAULT);
        shortcutIntent.setClass(context, ManagerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(SHORTCUT_ID_EXTRA, MANAGER_SHORTCUT_ID);
        shortcutIntent.putExtras(bundle);
        return shortcutIntent;
    }

    /**
     * Builds a template for RpkLoaderActivityEntry carrying pkgName as its id and returns the
     * stored launcher intent with equal id extras, or null. The context only sets the class; the
     * queries use hostActivity.
     */
    public Intent createRpkIntent(Context context, String pkgName) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setClass(context, RpkLoaderActivityEntry.class);
        Bundle bundle = new Bundle();
        bundle.putString(SHORTCUT_ID_EXTRA, pkgName);
        intent.putExtras(bundle);
        // Favorites are searched first and the drawer table only when nothing matched.
        List<String> intentStrings = ShortcutUtil.queryLauncherIntents(hostActivity, FAVORITES_URI);
        Intent matchedIntent = findMatchingIntent(intent, intentStrings);
        if (matchedIntent == null) {
            intentStrings = ShortcutUtil.queryLauncherIntents(hostActivity, DRAWER_FAVORITES_URI);
            matchedIntent = findMatchingIntent(intent, intentStrings);
        }

        return matchedIntent;
    }

    /**
     * Returns the launcher's own stored copy of the manager intent, or null, so updateShortcut can
     * uninstall and reinstall that exact intent.
     */
    public Intent findExistingManagerIntent(Context context) {
        Intent targetIntent = createManagerIntent(context);
        List<String> intentStrings = ShortcutUtil.queryLauncherIntents(context, FAVORITES_URI);
        Intent matchedIntent = findMatchingIntent(targetIntent, intentStrings);
        if (matchedIntent == null) {
            intentStrings = ShortcutUtil.queryLauncherIntents(context, DRAWER_FAVORITES_URI);
            matchedIntent = findMatchingIntent(targetIntent, intentStrings);
        }

        return matchedIntent;
    }

    /**
     * A null context gives false; otherwise true when either launcher table holds an entry whose
     * id extras match the manager intent.
     */
    public boolean isShortcutExist(Context context) {
        if (context == null) {
            return false;
        }
        Intent targetIntent = createManagerIntent(context);
        // Builds the same URI as FAVORITES_URI inline.
        boolean isInstallShortcut = containsShortcut(targetIntent,
                ShortcutUtil.queryLauncherIntents(context,
                        Uri.parse("content://" + LAUNCHER_SETTINGS_AUTHORITY + "/favorites?notify=true")));
        if (!isInstallShortcut) {
            isInstallShortcut = containsShortcut(targetIntent,
                    ShortcutUtil.queryLauncherIntents(context, DRAWER_FAVORITES_URI));
        }
        FastLogUtils.d(LOG_TAG, "isShortcutExist: isInstallShortcut=" + isInstallShortcut);
        return isInstallShortcut;
    }

    /**
     * Keeps the given value for any launcher table that cannot be queried.
     */
    public boolean isShortcutExistCompat(Context context, boolean isExistShortcut) {
        // A null context gives false. A null query result keeps the passed value instead of
        // counting as "absent". For example, passed true, with favorites returning a non-matching
        // list and the drawer query returning null, the result is true. Passed false with both
        // queries null, the result is false. A match in favorites returns true without reading the
        // drawer.
        if (context == null) {
            return false;
        }
        Intent targetIntent = createManagerIntent(context);
        List<String> intentStrings = ShortcutUtil.queryLauncherIntentsOrNull(context, FAVORITES_URI);
        boolean isInstallShortcut = isExistShortcut;
        if (intentStrings != null) {
            isInstallShortcut = containsShortcut(targetIntent, intentStrings);
        }
        if (!isInstallShortcut) {
            intentStrings = ShortcutUtil.queryLauncherIntentsOrNull(context, DRAWER_FAVORITES_URI);
            if (intentStrings != null) {
                isExistShortcut = containsShortcut(targetIntent, intentStrings);
            }
        } else {
            isExistShortcut = isInstallShortcut;
        }
        FastLogUtils.d(LOG_TAG, "isShortcutExist: isInstallShortcut=" + isExistShortcut);
        return isExistShortcut;
    }

    /**
     * Returns the first entry that parses and has equal id extras. Null entries and URIs that fail
     * to parse are skipped, and an empty list gives null.
     */
    private Intent findMatchingIntent(Intent target, List<String> intentStrings) {
        for (String intentString : intentStrings) {
            if (intentString == null) {
                continue;
            }
            try {
                Intent shortcutIntent = Intent.parseUri(intentString, 0);
                if (!isSameShortcut(shortcutIntent, target)) {
                    continue;
                }
                return shortcutIntent;
            } catch (URISyntaxException e) {
                FastLogUtils.e(LOG_TAG, "isShortcutExist: URISyntaxException．");
            }
        }
        return null;
    }

    /**
     * Same scan as findMatchingIntent but only reports whether any entry matched; unparsable
     * entries are logged and skipped.
     */
    private boolean containsShortcut(Intent target, List<String> intentStrings) {
        for (String intentString : intentStrings) {
            if (intentString == null) {
                continue;
            }
            try {
                Intent shortcutIntent = Intent.parseUri(intentString, 0);
                if (!isSameShortcut(shortcutIntent, target)) {
                    continue;
                }
            } catch (URISyntaxException e) {
                FastLogUtils.e(LOG_TAG, "isShortcutExist: URISyntaxException．");
                continue;

            }
            return true;
        }
        return false;
    }

    /**
     * Only senders holding the package-prefixed permission reach this receiver. It is registered
     * on the application context, with a null handler, so onReceive runs on the main thread.
     */
    private void registerShortcutReceiver(Context context, ShortcutCallback shortcutCallback) {
        String permission = context.getPackageName() + ".permissions.SHORTCUT_RECV_BROADCAST";
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.huawei.fastapp.manager.shortcut.result");
        shortcutReceiver = new ShortcutResultReceiver(shortcutCallback);
        context.getApplicationContext().registerReceiver(shortcutReceiver, filter, permission, null);
    }

    /**
     * Needs both fields set and uses the application context, matching where
     * registerShortcutReceiver registered the receiver.
     */
    public void unregisterShortcutReceiver() {
        if (shortcutReceiver != null && hostActivity != null) {
            hostActivity.getApplicationContext().unregisterReceiver(shortcutReceiver);
        }
    }

    /**
     * Two intents count as the same shortcut when ShortcutUtil.getShortcutExtras gives equal
     * arrays for the id key; Arrays.equals also treats two null arrays as equal.
     */
    private boolean isSameShortcut(Intent existShortcutIntent, Intent targetShortcutIntent) {
        String[] existShortcutExtra = ShortcutUtil.getShortcutExtras(existShortcutIntent, true,
                SHORTCUT_ID_EXTRA);
        String[] targetShortcutExtra = ShortcutUtil.getShortcutExtras(targetShortcutIntent, false,
                SHORTCUT_ID_EXTRA);
        return Arrays.equals(targetShortcutExtra, existShortcutExtra);
    }

    /**
     * Reports the created shortcut and records the success when it exists.
     */
    private void reportShortcutBi(Context context, boolean needCheck) {
        // needCheck carries the existence result; when false, only the start is logged.
        FastLogUtils.i(LOG_TAG, "checkReportShortcutBI start");
        if (needCheck) {
            Analytics.getInstance().reportShortcutCreated(context, true);
            FastAppPreferences.getInstance(context).putBoolean2(
                    "create_manager_shoutcut_sucess", true);
        }

    }

    public static boolean isShortcutCreated() {
        return shortcutCreated;
    }

    public static void setShortcutCreated(boolean status) {
        shortcutCreated = status;
    }

    /**
     * createType 0 wires the app listeners and any other value the rpk ones. A null or destroyed
     * activity returns before hostActivity or the checkbox is touched.
     */
    public void showAddShortcutDialog(final Activity activity, final int createType,
                               DialogCallback dialogCallback) {
        if (activity == null) {
            FastLogUtils.d(LOG_TAG, "showAddShortcutDialog failed, activity = null");
            return;
        }
        if (ContextUtils.isActivityDestroyed(activity)) {
            FastLogUtils.d(LOG_TAG, "showAddShortcutDialog failed, activity is destroyed");
            return;
        }
        // Set before the listeners are attached, since every listener reads this field when
        // clicked.
        hostActivity = activity;
        View checkView = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_check_manager_shortcut, null);
        AlertDialog.Builder builder = AlertDialogUtils.createAlertDialogBuilder(activity);
        builder.setView(checkView);
        notRemindCheckBox = (CheckBox) checkView.findViewById(R.id.not_remind_checkbox);
        // 7 is passed as the format argument, matching the 7-day preference keys.
        notRemindCheckBox.setText(activity.getResources().getString(
                R.string.fastapp_not_remind_within_7_days, 7));
        TextView tips = (TextView) checkView.findViewById(R.id.shortcut_tips);
        // The tip's top margin is zeroed; the cast needs the tip's parent in the layout to be a
        // RelativeLayout.
        RelativeLayout.LayoutParams relativeLayout = (RelativeLayout.LayoutParams) tips.getLayoutParams();
        relativeLayout.topMargin = 0;
        tips.setLayoutParams(relativeLayout);
        if (createType == 0) {
            tips.setText(R.string.shortcut_create_message_on_app);
            builder.setPositiveButton(activity.getString(R.string.shortcut_add), appAddClickListener);
            builder.setNegativeButton(activity.getString(R.string.shortcut_exit), appCancelClickListener);
        } else {
            tips.setText(R.string.shortcut_create_message_on_rpk);
            builder.setPositiveButton(activity.getString(R.string.shortcut_add), rpkAddClickListener);
            builder.setNegativeButton(activity.getString(R.string.shortcut_exit), rpkCancelClickListener);
        }
        AlertDialog dialog = builder.create();
        dialog.setTitle(R.string.shortcut_dialog_title);
        // Touches outside the dialog are ignored, so only the back key cancels it and reaches
        // onCancel.
        dialog.setCanceledOnTouchOutside(false);
        // Cancelling mirrors the buttons' preference handling for the current createType and
        // reports backClick, but creates no shortcut and finishes nothing.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (createType == 0) {
                    if (!notRemindCheckBox.isChecked()) {
                        FastAppPreferences.getInstance(activity)
                                .putBooleanByProvider("app_shortcut_never_ask_for_7_days", false);
                    } else {
                        FastAppPreferences.getInstance(activity)
                                .putBooleanByProvider("app_shortcut_never_ask_for_7_days", true);
                        Analytics.reportEvent(activity, "quickappCenter", "notRemindMark");
                    }
                } else {
                    if (!notRemindCheckBox.isChecked()) {
                        FastAppPreferences.getInstance(activity).
                                putBooleanByProvider("rpk_shortcut_never_ask_for_7_days", false);
                    } else {
                        FastAppPreferences.getInstance(activity).putBooleanByProvider
                                ("rpk_shortcut_never_ask_for_7_days", true);
                        Analytics.reportEvent(activity, "quickappCenter", "notRemindMark");
                    }
                }
                Analytics.reportEvent(activity, "quickappCenter", "backClick");
            }
        });
        dialog.show();
        Analytics.reportEvent(activity, "quickappCenter", "display");

        // Stored on the loader activity's quickappDialog field, so that activity can reach the
        // dialog.
        if (activity instanceof BaseLoaderActivity) {
            ((BaseLoaderActivity) activity).quickappDialog = dialog;
            FastLogUtils.d(LOG_TAG, "guideCreateShortCutDialog = dialog");
        }

        // The callback runs only for FastAppCenterActivity hosts; other hosts never invoke it.
        if (activity instanceof FastAppCenterActivity) {
            dialogCallback.onDialogCreated(dialog);
        }
    }

    /**
     * Reapplies the current name and icon to an existing manager shortcut and never creates a new
     * one.
     */
    public void updateShortcut(Context context) {

        String appName =
                context.getResources().getString(R.string.free_installed_v2);
        Bitmap iconBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_fastapp_launcher);
        // Below API 26, the stored intent is uninstalled and then reinstalled with the new icon;
        // when none is found, the bitmap is recycled and nothing is sent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Intent existIntent = findExistingManagerIntent(context);
            if (existIntent != null) {
                FastLogUtils.d(LOG_TAG, "存在历史图标");
                // The uninstall broadcast goes before the install one and carries the same stored
                // intent.
                Intent uninstallShortcutIntent = new Intent(ACTION_UNINSTALL_SHORTCUT);
                uninstallShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
                uninstallShortcutIntent.putExtra("duplicate", false);
                uninstallShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, existIntent);
                context.sendBroadcast(uninstallShortcutIntent);

                Intent shortcutBroadCastIntent = new Intent(ACTION_INSTALL_SHORTCUT);
                shortcutBroadCastIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
                shortcutBroadCastIntent.putExtra("duplicate", false);
                shortcutBroadCastIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, iconBitmap);
                shortcutBroadCastIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, existIntent);
                context.sendBroadcast(shortcutBroadCastIntent);
            } else {
                iconBitmap.recycle();
                FastLogUtils.d(LOG_TAG, "没有历史图标");
            }
        } else {
            // On API 26+, a missing ShortcutManager or no pinned entry with MANAGER_SHORTCUT_ID
            // returns without changes.
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            if (shortcutManager == null) {
                return;
            }
            List<ShortcutInfo> pinnedShorcuts = shortcutManager.getPinnedShortcuts();
            Intent oldShortcutIntent = null;
            if (pinnedShorcuts != null) {
                for (ShortcutInfo shortcutInfo : pinnedShorcuts) {
                    if (shortcutInfo == null) {
                        continue;
                    }
                    if (MANAGER_SHORTCUT_ID.equals(shortcutInfo.getId())) {
                        FastLogUtils.d(LOG_TAG,
                                "PACKAGE_NAME__" + shortcutInfo.getId() + "__"
                                        + shortcutInfo.getPackage());
                        // Reuses the pinned entry's own intent, so the update keeps where the
                        // shortcut leads.
                        oldShortcutIntent = shortcutInfo.getIntent();
                        break;
                    }

                }
            }
            if (oldShortcutIntent == null) {
                return;
            }
            ShortcutInfo.Builder builder =
                    new ShortcutInfo.Builder(context, MANAGER_SHORTCUT_ID);
            // The icon is set only when decoding produced a bitmap; the label and intent are
            // always set.
            if (iconBitmap != null) {
                builder.setIcon(Icon.createWithBitmap(iconBitmap));
            }
            ShortcutInfo shortcutInfo = builder.setShortLabel(appName)
                    .setIntent(oldShortcutIntent).setActivity(
                            new ComponentName(DEV_PACKAGE,
                                    MANAGER_ACTIVITY_CLASS)).build();
            List<ShortcutInfo> shortCuts = new ArrayList<>();
            shortCuts.add(shortcutInfo);
            // Either exception from updateShortcuts is logged and the update is dropped.
            try {
                shortcutManager.updateShortcuts(shortCuts);
            } catch (IllegalArgumentException | IllegalStateException e) {
                FastLogUtils.d(LOG_TAG, "No ShortCut");
            }
        }
    }
}
