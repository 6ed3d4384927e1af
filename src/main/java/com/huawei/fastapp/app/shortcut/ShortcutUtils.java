/*
 * Creates, checks, updates and removes home-screen shortcuts that start quick apps and PWAs
 * through RpkLoaderActivityEntry, choosing the mechanism by platform level. From Android 8.0 it
 * asks ShortcutManager to pin a shortcut whose id is the package name or manifest URL. Below that
 * it broadcasts the launcher install or uninstall action, then after DELAY_MS reads the launcher's
 * favorites and drawer_favorites tables to see whether the shortcut appeared. Existence checks
 * reduce both stored and locally built intents to arrays of activity class, identifying extra and
 * package, and compare those arrays. The confirmation dialog wires up the listener classes of this
 * package, and a static map holds per-package remind flags for the life of the process.
 */
package com.huawei.fastapp.app.shortcut;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.weex.R;
import com.huawei.fastapp.app.bean.LoaderInfo;
import com.huawei.fastapp.app.bi.AppStartBIReporter;
import com.huawei.fastapp.TaskExecutor;
import com.huawei.fastapp.app.constants.PwaConstants;
import com.huawei.fastapp.PwaAppDbLogic;
import com.huawei.fastapp.PwaShortcutInfo;
import com.huawei.fastapp.app.db.FastAppDbManager;
import com.huawei.fastapp.app.permission.prefs.FastAppPreferences;
import com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry;
import com.huawei.fastapp.app.share.bean.RpkInfo;
import com.huawei.fastapp.app.util.BitmapUtils;
import com.huawei.fastapp.dialog.DialogHelper;
import com.huawei.fastapp.account.FilePathUtils;
import com.huawei.fastapp.runtime.AppEvent;
import com.huawei.fastapp.runtime.AppInfo;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.utils.StreamUtils;
import com.huawei.fastapp.utils.ProcessUtils;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * shortcut management utility
 */
public class ShortcutUtils implements PwaConstants {

    private static final String TAG = "ShortcutUtils";

    /**
     * action for adding shortcut
     */
    private static final String INSTALL_SHORTCUT_ACTION = "com.android.launcher.action.INSTALL_SHORTCUT";

    /**
     * action for removing shortcut
     */
    private static final String UNINSTALL_SHORTCUT_ACTION = "com.android.launcher.action.UNINSTALL_SHORTCUT";

    /**
     * package name of quick app
     */
    private static final String DEV_PACKAGE = "com.huawei.fastapp.dev";

    /**
     * entry class name
     */
    private static final String ENTRY_ACTIVITY_CLASS = "com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry";

    /**
     * delay before checking whether the shortcut was added
     */
    private static final int DELAY_MS = 500;

    /**
     * open setting action
     * */
    private static final String APP_DETAILS_ACTION = "android.settings.APPLICATION_DETAILS_SETTINGS";

    /**
     * favorites authority
     */
    private static final String LAUNCHER_AUTHORITY = "com.huawei.android.launcher.settings";

    /**
     * favorites uri
     */
    private static final Uri FAVORITES_URI = Uri.parse(
            "content://" + LAUNCHER_AUTHORITY + "/favorites?notify=true");

    /**
     * drawer favorites uri
     */
    private static final Uri DRAWER_FAVORITES_URI = Uri.parse(
            "content://" + LAUNCHER_AUTHORITY + "/drawer_favorites?notify=true");

    /**
     * remind status
     */
    private static final Map<String, Boolean> REMIND_MAP = new HashMap<String, Boolean>();

    /**
     * build a dialog for user confirmation when adding shortcut
     *
     * @param activity activity
     * @param loaderInfo param for quick app loading
     * @param isHasSameName is has same fastapp name
     */
    private static void showCreateDialog(final AppEvent activity, final AppInfo appInfo,
        final LoaderInfo loaderInfo, boolean isHasSameName) {
        FastAppLog.debug(TAG, "loaderInfo.getUri()" + loaderInfo.getUri() + "loaderInfo.getPackageName()"
            + loaderInfo.getPackageName());
        // The layout is inflated with no parent, and the builder then takes the view as the
        // dialog's whole content.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_shortcut, null);
        AlertDialog.Builder builder = DialogHelper.createBuilder(activity);
        builder.setView(view);
        // The not-remind checkbox may be null; NegativeClickListener and CancelListener each test
        // for null before reading it.
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.not_remind_checkbox);
        TextView shortcutTips = (TextView) view.findViewById(R.id.shortcut_tips);
        if(shortcutTips != null) {
            // isHasSameName picks the message variant for when another quick app already uses this
            // name. Both variants format in appInfo.getName().
            if (isHasSameName) {
                shortcutTips.setText(activity.getString(R.string.shortcut_create_message_new, appInfo.getName()));
            } else {
                shortcutTips.setText(activity.getString(R.string.shortcut_create_message, appInfo.getName()));
            }
        }
        // Add starts AddClickListener, which stores the install status, requests the shortcut, and
        // then reports or verifies the result on the main thread.
        builder.setPositiveButton(activity.getString(R.string.shortcut_add),
            new AddClickListener(activity, loaderInfo, appInfo));
        // Exit and cancel behave the same: persist the remind flag when the box is ticked, report
        // "false", and finish the activity.
        builder.setNegativeButton(activity.getString(R.string.shortcut_exit),
            new NegativeClickListener(checkBox, activity, appInfo));

        final AlertDialog dialog = builder.create();
        // Touches outside cannot dismiss the dialog, but it stays cancelable, so the back key
        // reaches CancelListener and the activity is still finished.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new CancelListener(checkBox, activity, appInfo));
        dialog.show();
    }

    /**
     * open app setting
     */
    private static void openAppDetailSettings(Activity activity) {
        try {
            // Opens the system app-details page for DEV_PACKAGE, not for the package of the given
            // activity; fromParts builds the URI "package:com.huawei.fastapp.dev".
            Intent intent = new Intent();
            intent.setAction(APP_DETAILS_ACTION);
            intent.setData(Uri.fromParts("package", DEV_PACKAGE, null));
            activity.startActivity(intent);
        } catch (Exception ex) {
            // Any failure to start the settings screen, for example no activity handling the
            // action, is only logged.
            FastAppLog.error(TAG, "jumpToSystemManagerAction permision page exception");
        }
    }

    /**
     * popup installation dialog
     *
     * @param activity activity
     * @param loaderInfo param for quick app loading
     * @return popup or not
     */
    public static boolean tryShowCreateDialog(final AppEvent activity, final AppInfo appInfo,
            final LoaderInfo loaderInfo, final boolean isHasSameName) {
        // Returns true once the dialog is queued on the UI thread, not once it is shown. A null
        // argument or an empty package name returns false and queues nothing.
        if (activity != null && appInfo != null && loaderInfo != null
                && !TextUtils.isEmpty(loaderInfo.getPackageName())) {
            // runOnUiThread lets callers on any thread use this, because the dialog must be built
            // and shown on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showCreateDialog(activity, appInfo, loaderInfo, isHasSameName);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * report the result on the main thread; below Android 8.0 the shortcut is checked first
     */
    static void createShortcutOnMainThread(final AppEvent activity, final AppInfo appInfo, final LoaderInfo loaderInfo) {
        // The post moves the report, finish and delayed check onto the main looper, because the
        // caller may be on another thread and these steps touch the activity and its dialogs.
        new Handler(Looper.getMainLooper()).post(
                new Runnable() {
                    @Override
                    public void run() {
                        // From 8.0, success is reported as soon as the pin request has been made,
                        // without waiting for the user's answer in the launcher. Below 8.0, the
                        // launcher tables are checked first.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            AppStartBIReporter.getInstance().reportCreateShortCut(activity, false, "true");
                            finishSafely(activity);
                        } else {
                            createShortcutDelayed(activity, appInfo, loaderInfo);
                        }
                    }
                }
        );
    }

    /**
     * create shortcut
     *
     * @param activity activity
     * @param loaderInfo param for quick app loading
     */
    private static void createShortcutDelayed(final Activity activity, final AppInfo appInfo, final LoaderInfo loaderInfo) {
        // A null argument ends the flow silently: nothing is reported and the activity stays open.
        if (activity == null || appInfo == null || loaderInfo == null) {
            return;
        }
        // The no-argument Handler binds to the current thread's looper. The only caller runs on
        // the main looper, so the check also runs there, DELAY_MS (500 ms) after the install
        // broadcast.
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        // The loader intent is rebuilt after addShortcutForRpk has prefixed the
                        // source. Below 8.0 matching compares only the activity class and the
                        // package extra, so the source does not change the result.
                        boolean hasInstalledShortcut = hasInstalledShortcut(activity, appInfo.getName(),
                                buildLoaderIntent(activity, loaderInfo));
                        // If the shortcut is found, report "true" and finish. If it is missing,
                        // report "true_but_failed" and show the no-shortcut dialog with
                        // isNeedToFinish true, so its cancel button finishes the activity.
                        if (hasInstalledShortcut) {
                            AppStartBIReporter.getInstance().reportCreateShortCut(activity, false, "true");
                            finishSafely(activity);
                        } else {
                            AppStartBIReporter.getInstance().reportCreateShortCut(activity, false, "true_but_failed");
                            showNoShortcutDialog(activity, true);
                        }
                    }
                },
                DELAY_MS);
    }

    /**
     * check shortcut install success and notify user
     * */
    private static void checkShortcutDelayed(final Activity activity, final com.huawei.fastapp.app.db.AppInfo appInfo) {
        // Reached only from addAppShortcut below 8.0. It makes the same check as
        // createShortcutDelayed but builds the target from a database AppInfo, and it never
        // finishes the activity.
        if (activity == null || appInfo == null) {
            return;
        }
        // The main looper is named explicitly because addAppShortcut may run on a TaskExecutor
        // thread, as it does when createShortcutForHifolder schedules it.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        // The app name is passed where a package name is expected; it is only
                        // tested for being non-empty, and the match itself uses the rebuilt rpk
                        // intent.
                        boolean hasInstalledShortcut = hasInstalledShortcut(activity, appInfo.getAppName(),
                                buildRpkIntent(activity, appInfo));
                        if (!hasInstalledShortcut) {
                            AppStartBIReporter.getInstance().reportCreateShortCut(activity, false, "true_but_failed");
                            showNoShortcutDialog(activity, false);
                        } else {
                            AppStartBIReporter.getInstance().reportCreateShortCut(activity, false, "true");
                        }
                    }
                },
                DELAY_MS);
    }

    /**
     * is fastapp remind tag ture
     * @param name fastapp package name
     * @return boolean
     */
    public static boolean isRemindEnabled(String name) {
        // Unknown names default to enabled. With no setRemindEnabled call for "a.b" this returns
        // true; after setRemindEnabled("a.b", false) it returns false.
        Boolean isRemindEnabledValue = REMIND_MAP.get(name);
        if (isRemindEnabledValue == null) {
            // add default return value
            return true;
        }
        return isRemindEnabledValue;
    }

    /**
     * update database ,is_shortcut_remind filed
     * @param activity activity
     * @param packageName quick app package name
     * @param status boolean
     */
    static void updateShortcutRemind(Activity activity, String packageName, boolean status) {
        // Only a true status writes anything. A false status, an empty name, or a package with no
        // database row leaves the database unchanged.
        if (activity == null || TextUtils.isEmpty(packageName)) {
            return;
        }

        // A new FastAppDbManager is created on each call. CancelRunnable and RemindRunnable reach
        // this method from the runnables that the dialog listeners schedule.
        FastAppDbManager dbManager = new FastAppDbManager(activity);
        com.huawei.fastapp.app.db.AppInfo appInfo = dbManager.getInstalledAppByPkgName(packageName);
        if (appInfo == null) {
            return;
        }
        if (status) {
            appInfo.setShortcutRemind(1);
            // saveInstalledApps takes a list, so the single updated row is wrapped in one before
            // saving.
            List<com.huawei.fastapp.app.db.AppInfo> appInfos = new ArrayList<>();
            appInfos.add(appInfo);
            dbManager.saveInstalledApps(appInfos);
        }
    }

    /**
     * set remind flag for fastapp
     * @param packageName fastapp package name
     * @param status boolean
     */
    public static void setRemindEnabled(String packageName, boolean status) {
        // The value lives only in the static REMIND_MAP. It lasts for this process, is never
        // written to the database, and a later call for the same name overwrites it.
        REMIND_MAP.put(packageName, status);
    }

    /**
     * check shortcut install success and notify user
     *
     * @param activity
     * @param packageName
     * @param intent
     */
    private static void checkIntentShortcutDelayed(final Activity activity, final String packageName, final Intent intent) {
        // Any missing argument returns at once, so nothing is checked and nothing is reported.
        if (activity == null || intent == null || TextUtils.isEmpty(packageName)) {
            return;
        }

        // The check runs on the main looper DELAY_MS after the install broadcast, giving the
        // launcher time to store the shortcut before its tables are read.
        new Handler(Looper.getMainLooper()).postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        // Callers pass the app name as packageName. It is only tested for being
                        // non-empty, and the match itself compares the stored intents with the
                        // given intent.
                        boolean hasInstalledShortcut = hasInstalledShortcut(activity, packageName, intent);
                        if (!hasInstalledShortcut) {
                            AppStartBIReporter.getInstance().reportCreateShortCut(activity, false, "true_but_failed");
                            showNoShortcutDialog(activity, false);
                        } else {
                            AppStartBIReporter.getInstance().reportCreateShortCut(activity, false, "true");
                        }
                    }
                },
                DELAY_MS);

    }

    /**
     * show dialog if shortcut is not found after success
     * @param activity the activity instance
     * */
    public static void showNoShortcutDialog(final Activity activity, final boolean isNeedToFinish) {

        // A finishing or destroyed activity cannot host a new dialog, so the method does nothing
        // in that case.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        AlertDialog.Builder builder = DialogHelper.createBuilder(activity);

        // The message names this application through getAppName on the application context; if the
        // label lookup fails, the format argument is null.
        builder.setMessage(activity.getString(R.string.fastapp_noshortcut_msg,
                getAppName(activity.getApplicationContext())));
        builder.setPositiveButton(activity.getResources().getString(R.string.shortcut_permission_setting),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The app-details screen is opened only from 6.0; below it, the button
                        // just dismisses the dialog.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            openAppDetailSettings(activity);
                        }
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(activity.getString(R.string.dialog_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // isNeedToFinish is true only from createShortcutDelayed; the post-add
                        // checks pass false, so there the activity stays open.
                        if (isNeedToFinish) {
                            finishSafely(activity);
                        }
                    }
                });
        AlertDialog dialog = builder.create();
        // Outside touches are ignored, but back still cancels the dialog. A cancel runs neither
        // button listener, so the activity is not finished then, even when isNeedToFinish is true.
        dialog.setCanceledOnTouchOutside(false);
        // show() can still throw if the window went away after the check above; the exception is
        // only logged.
        try {
            dialog.show();
        } catch (Exception ex) {
            FastAppLog.error(TAG, "jumpToSystemManagerAction dialog show exception");
        }
    }

    /**
     * create shortcut
     *
     * @param context context
     * @param loaderInfo param for quick app loading
     */
    static void addShortcutForRpk(Context context, AppInfo appInfo, LoaderInfo loaderInfo) {
        // A missing argument, an empty name, or an empty icon path or file name ends the method
        // with no shortcut requested and nothing reported.
        if (context == null || appInfo == null || loaderInfo == null ||
                TextUtils.isEmpty(loaderInfo.getPackageName())) {
            return;
        }
        String rpkName = appInfo.getName();
        String rpkIconUrl = appInfo.getIcon();
        // The icon file path is rpkIconPath and rpkIconUrl joined as plain strings. For example,
        // "/data/rpk/x/" and "icon.png" give "/data/rpk/x/icon.png".
        String rpkIconPath = appInfo.getRpkPath();
        if (TextUtils.isEmpty(rpkName)) {
            FastAppLog.error(TAG, "addShortcut: the RPK name is null");
            return;
        }
        if (TextUtils.isEmpty(rpkIconUrl) || TextUtils.isEmpty(rpkIconPath)) {
            FastAppLog.error(TAG, "addShortcut: the RPK icon path is null");
            return;
        }
        Bitmap bitmap = null;
        // decodeFile returns null for a missing or undecodable file. The IOException can only come
        // from getCanonicalPath. An OutOfMemoryError from decoding is caught too, leaving bitmap
        // null so the fallbacks below apply.
        try {
            // get icon bitmap from local file
            bitmap = BitmapFactory.decodeFile(new File(rpkIconPath + rpkIconUrl)
                    .getCanonicalPath());
        } catch (IOException iox) {
            FastAppLog.error(TAG, "addShortcut IOException");
        } catch (OutOfMemoryError ex) {
            FastAppLog.error(TAG, "[renderLocalInfo] decodeFile OutOfMemoryError");
        }

        // Only packages that ProcessUtils.isH5Generated accepts, and that have a database row with
        // a non-empty icon, may swap in the stored icon.
        if (ProcessUtils.isH5Generated(loaderInfo.getPackageName())) {
            FastAppDbManager dbManager = new FastAppDbManager(context);
            com.huawei.fastapp.app.db.AppInfo info = dbManager.getInstalledAppByPkgName(
                    loaderInfo.getPackageName());
            // use the icon stored in db when the rpk icon file has one of these hashes
            if (info != null && !TextUtils.isEmpty(info.getIcon())) {
                // The hash is computed over the same joined file path that was decoded above.
                String iconHashValue = FilePathUtils.getFileHash(
                        new File(rpkIconPath + rpkIconUrl));
                // On a match, the database icon decoded by BitmapUtils.decodeBitmap replaces the
                // file bitmap; otherwise the file bitmap stays.
                if (iconHashValue.equals(
                        "3e7decba4386a4223f876d81263acc87fd5b36cd178b4283c00f6d5f9a9b7")
                        || iconHashValue.equals(
                        "6d2c298cb450dba46b8384d778a75873f170c7bf8f9d1d4990721589d93b2")) {
                    bitmap = BitmapUtils.decodeBitmap(info.getIcon());
                }
            }
        }
        // Resizing and formatting apply to whichever bitmap was chosen. If the result is null,
        // this app's launcher icon is loaded, and the shortcut is dropped only when that also
        // fails.
        bitmap = BitmapUtils.formatIcon(context, BitmapUtils.resizeIcon(context, bitmap));
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                com.alibaba.weex.R.mipmap.ic_launcher);
        }
        if (bitmap == null) {
            FastAppLog.error(TAG, "addShortcut: the RPK icon bitmap is null");
            return;
        }
        // The source is prefixed before the intent is built, so "push" becomes
        // "shortcut_dialog|push". loaderInfo itself is changed, so later intents built from it
        // carry the prefix too.
        loaderInfo.setSource("shortcut_dialog|" + loaderInfo.getSource());
        Intent intent = buildLoaderIntent(context, loaderInfo);

        // On 8.0 and above the shortcut id is the package name, which later pinned-shortcut
        // lookups compare against.
        createShortcut(context, loaderInfo.getPackageName(), rpkName, bitmap, intent);
    }

    /**
     * check if quick app shortcut exists
     *
     * @param context context
     * @param packageName package name of quick app
     * @return quick app shortcut exists
     */
    public static boolean hasShortcut(Context context, String packageName) {
        // Searches the launcher favorites table, then the drawer table, for an intent aimed at
        // DEV_PACKAGE whose package extra (or, from 8.0, its shortcut_id) equals packageName.
        Intent intent = findInstalledIntent(context, packageName);
        return intent != null;
    }

    /**
     * safely finish activity
     *
     * @param activity activity
     */
    static void finishSafely(Activity activity) {
        // AppEvent activities close through finishActivity, other activities through finish(); a
        // null activity is ignored.
        if (activity != null) {
            if (activity instanceof AppEvent) {
                ((AppEvent) activity).finishActivity();
            } else {
                activity.finish();
            }
        }
    }

    private static String getAppName(Context context) {
        // Returns this application's label, or null when the context is null or the package lookup
        // fails.
        if (context == null) {
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        String name = null;
        try {
            ApplicationInfo applicationInfo =
                    packageManager.getApplicationInfo(
                            context.getPackageName(), PackageManager.GET_META_DATA);
            CharSequence label = packageManager.getApplicationLabel(applicationInfo);
            name = label.toString();
        } catch (PackageManager.NameNotFoundException e) {
            FastAppLog.error(TAG, "getAppName: PackageManager.NameNotFoundException.");
        }
        return name;
    }

    /**
     * add shortcut for an installed app
     *
     * @param activity activity
     * @param appInfo app info in db
     */
    public static void addAppShortcut(Activity activity, com.huawei.fastapp.app.db.AppInfo appInfo) {
        // Missing input, an empty package name or an empty app name ends the method without any
        // report.
        if (activity == null || appInfo == null || TextUtils.isEmpty(appInfo.getPackageName())) {
            return;
        }

        String rpkName = appInfo.getAppName();
        if (TextUtils.isEmpty(rpkName)) {
            FastAppLog.error(TAG, "addShortcut: the RPK name is null");
            return;
        }

        // Detail type 2 with a PWA app id takes the web-app branch, which always returns. Every
        // other app gets its stored icon and an rpk intent.
        if ((appInfo.getDetailType() == 2) && (ProcessUtils.isPwaAppId(appInfo.getPackageName()))) {
            final PwaShortcutInfo manifest = new PwaAppDbLogic(activity).queryByPackageName(appInfo.getPackageName());
            // Without a stored manifest URL there is no shortcut id to pin or match, so the method
            // ends.
            if (manifest == null || TextUtils.isEmpty(manifest.getManifestUrl())) {
                FastAppLog.error(TAG, "get pwa manifest failed");
                return;
            }
            // The PWA intent carries pwa_manifest_url, so getIntentInfo compares on that extra
            // rather than on the package.
            if (hasInstalledShortcut(
                    activity, manifest.getManifestUrl(),
                    buildPwaIntentWithSource(activity, manifest, "com.huawei.fastapp_other"))) {
                String shortcutName = appInfo.getAppName();
                String message = activity.getResources().getString(R.string.fastapp_shortcut_exist);
                // The resource string must hold a format specifier for the name. Locale.ROOT keeps
                // the formatting independent of the device locale.
                final String toastText = String.format(Locale.ROOT, message, shortcutName);

                // The toast is posted to the main looper because this method may run on a
                // TaskExecutor thread.
                new Handler(Looper.getMainLooper()).post(
                        () -> Toast.makeText(activity, toastText, Toast.LENGTH_SHORT).show());
            } else {
                Runnable pwaTask = new Runnable() {
                    @Override
                    public void run() {
                        addPwaShortcut(activity, manifest, "com.huawei.fastapp_other");
                    }
                };
                // The pin request runs on TaskExecutor, and its boolean result is not used here.
                TaskExecutor.getInstance().execute(pwaTask);
            }
            return;
        }

        String rpkIconPath = appInfo.getIconPath();
        // If the stored icon path does not decode, this app's launcher icon is used instead.
        Bitmap bitmap = BitmapUtils.decodeBitmap(rpkIconPath);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(activity.getResources(),
                R.mipmap.ic_launcher);
        }
        if (bitmap == null) {
            FastAppLog.error(TAG, "addShortcut: the RPK icon bitmap is null");
            return;
        }
        // The rpk intent's source is fixed to "shortcut_dialog|history_other" whatever path led
        // here.
        Intent intent = buildRpkIntent(activity, appInfo);
        createShortcut(activity, appInfo.getPackageName(), rpkName, bitmap, intent);
        // Below 8.0 the broadcast gives no result, so the launcher tables are checked 500 ms
        // later. From 8.0 the request itself is reported as success.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            checkShortcutDelayed(activity, appInfo);
        } else {
            AppStartBIReporter.getInstance().reportCreateShortCut(activity, false, "true");
        }
    }

    /**
     * query the intents of launcher shortcuts
     *
     * @param context context
     * @param uri Uri
     * @return intent strings, null when access is denied
     */
    public static List<String> queryShortcutIntents(Context context, Uri uri) {
        // Reads the launcher table at uri and collects the stored intent URI of each row; a row's
        // value may be null.
        List<String> list = new ArrayList<String>();
        Cursor cursor = null;
        try {
            // The launcher's content provider may refuse the read, which is why the
            // SecurityException is handled separately below.
            cursor = context.getContentResolver().query(uri,
                    new String[]{"title", "intent"},
                    null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String intent = cursor.getString(cursor.getColumnIndex("intent"));
                    list.add(intent);
                }
            }
        } catch (SecurityException se) {
            // A SecurityException returns null, so callers can tell a denied read from an empty
            // table. Any other failure returns the rows read so far.
            FastAppLog.error(TAG, "isShortcutExist: Exception.");
            return null;
        } catch (Exception ex) {
            FastAppLog.error(TAG, "isShortcutExist: Exception.");
        } finally {
            // The cursor is closed on every path, including the early null return, because finally
            // still runs.
            StreamUtils.closeQuietly(cursor);
        }
        return list;
    }

    /**
     * create shortcut
     * For PWA installed from fast app
     */
    public static boolean addPwaShortcut(Activity activity,
            PwaShortcutInfo manifest, String source) {
        // Returns false on missing input or when no icon can be produced. True only means the
        // request was made, not that the launcher accepted it.
        if (activity == null || manifest == null || TextUtils.isEmpty(manifest.getPackageName())) {
            return false;
        }
        String webAppName = manifest.getAppName();
        if (TextUtils.isEmpty(webAppName)) {
            FastAppLog.error(TAG, "addShortcut: the RPK name is null");
            return false;
        }
        // The manifest icon is decoded, and this app's launcher icon is used when that gives null.
        Bitmap bitmap = BitmapUtils.decodeBitmap(manifest.getIcon());
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(activity.getResources(),
                    R.mipmap.ic_launcher);
        }
        if (bitmap == null) {
            FastAppLog.error(TAG, "addShortcut: the RPK icon bitmap is null");
            return false;
        }
        Intent intent = buildPwaIntentWithSource(activity, manifest, source);
        // The manifest URL, not the package name, becomes the shortcut id; getPwaInfoFromShortcut
        // and updatePwaShortcut look it up by that id.
        createShortcut(activity, manifest.getManifestUrl(), webAppName, bitmap, intent);
        return true;
    }

    /**
     * build rpk intent
     *
     * @param context a context which is instantiated when open the rpk first
     * @param appInfo db table info
     * @return intent instance
     */
    public static Intent buildRpkIntent(Context context, com.huawei.fastapp.app.db.AppInfo appInfo) {
        // A null result makes createShortcutWithCallback return early and hasInstalledShortcut
        // return false.
        if (context == null || appInfo == null) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Every intent built here targets RpkLoaderActivityEntry, whose name is
        // ENTRY_ACTIVITY_CLASS. Matching later compares that class name together with the
        // rpk_load_package extra.
        intent.setClass(context, RpkLoaderActivityEntry.class);

        // fill in intent information
        intent.putExtra("rpk_load_path", appInfo.getLoadPath());
        intent.putExtra("rpk_load_hash", appInfo.getHash());
        intent.putExtra("rpk_load_app_id", appInfo.getAppId());
        intent.putExtra("rpk_load_package", appInfo.getPackageName());
        intent.putExtra("rpk_load_source", "shortcut_dialog|history_other");
        intent.putExtra("rpk_detail_type", appInfo.getDetailType());
        intent.putExtra("rpk_show_detail_url", appInfo.getDetailUrl());
        intent.putExtra("rpk_exemption_type", appInfo.getExemptionType());
        return intent;
    }

    /**
     * Get pwa info stored in a shortcut intent.
     *
     * @return pwa info
     */
    public static String getPwaInfoFromShortcut(Context mContext,
            String manifestUrl, String infoName) {
        // Returns "" for bad input or when no shortcut matches. Returns null when a shortcut
        // matches but lacks the requested extra, because getStringExtra gives null then.
        if (mContext == null || TextUtils.isEmpty(manifestUrl) || TextUtils.isEmpty(infoName)) {
            FastAppLog.error(TAG, "getPwaInfoFromShortCut failed ,param is null");
            return "";
        }
        Intent shortcutIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // From 8.0 the lookup goes through the pinned shortcuts, whose id is the manifest URL
            // set by createShortcutWithCallback.
            final ShortcutManager systemService = mContext.getSystemService(ShortcutManager.class);
            if (systemService == null) {
                return "";
            }
            List<ShortcutInfo> pinnedShortcuts = systemService.getPinnedShortcuts();
            // The first pinned shortcut with that id wins, and its stored intent is read. A null
            // entry in the list is skipped.
            for (ShortcutInfo info : pinnedShortcuts) {
                if (info != null && manifestUrl.equals(info.getId())) {
                    FastAppLog.debug(TAG, "MANIFEST_URL__" + info.getId());
                    shortcutIntent = info.getIntent();
                    break;
                }
            }
            if (shortcutIntent != null) {
                return shortcutIntent.getStringExtra(infoName);
            }
        } else {
            // the intent to match against the launcher shortcuts
            Intent targetIntent = new Intent(Intent.ACTION_MAIN);
            // The target carries only pwa_manifest_url, so below 8.0 each stored intent is
            // compared as the pair [entry class, manifest URL].
            targetIntent.addCategory(Intent.CATEGORY_DEFAULT);
            targetIntent.setClass(mContext, RpkLoaderActivityEntry.class);
            targetIntent.putExtra("pwa_manifest_url", manifestUrl);

            // Favorites are searched first; the drawer table is read only when nothing matched
            // there.
            List<String> intentStrings = queryAllShortcutIntents(mContext, FAVORITES_URI);
            shortcutIntent = findMatchingIntentInList(targetIntent, intentStrings);

            if (shortcutIntent == null) {
                intentStrings = queryAllShortcutIntents(mContext, DRAWER_FAVORITES_URI);
                shortcutIntent = findMatchingIntentInList(targetIntent, intentStrings);
            }

            if (shortcutIntent != null) {
                return shortcutIntent.getStringExtra(infoName);
            }
        }
        FastAppLog.error(TAG, "getPwaInfoFromShortCut failed ,can not get pwa info");
        return "";
    }

    /**
     * build rpk intent
     *
     * @param context a context which is instantiated when open the rpk first
     * @param manifestUrl manifestUrl
     * @return intent instance
     */
    public static Intent buildPwaIntent(Context context, String manifestUrl) {
        // Only the manifest URL is stored. When it is non-null, that is enough for getIntentInfo
        // to switch to the PWA key while matching.
        if (context == null) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setClass(context, RpkLoaderActivityEntry.class);
        intent.putExtra("pwa_manifest_url", manifestUrl);
        return intent;

    }

    /**
     * build package intent
     *
     * @param context a context which is instantiated when open the rpk first
     * @param packageName packageName
     * @param source from where to add shortcut
     * @return intent instance
     */
    public static Intent buildPackageIntent(Context context, String packageName, String source) {
        // Builds a launch intent from a package name alone. Path, hash and app id are blank, load
        // type is "fastapp", and source "menu" would become "shortcut_interface|menu".
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setClass(context, RpkLoaderActivityEntry.class);

        // fill in intent information
        intent.putExtra("rpk_load_path", "");
        intent.putExtra("rpk_load_hash", "");
        intent.putExtra("rpk_load_app_id", "");
        intent.putExtra("rpk_load_package", packageName);
        intent.putExtra("rpk_load_source", "shortcut_interface|" + source);
        intent.putExtra("rpk_load_type", "fastapp");
        intent.putExtra("rpk_detail_type", 0);
        intent.putExtra("rpk_show_detail_url", "");
        intent.putExtra("rpk_exemption_type", 0);
        return intent;
    }

    /**
     * add other user shortcut
     *
     * @param activity activity
     * @param appInfo appinfo
     * @param bitmap icon bitmap
     */
    public static void addManagedAppShortcut(final Activity activity,
            com.huawei.fastapp.app.management.bean.AppInfo appInfo,
            Bitmap bitmap) {
        // Missing input, an empty package or an empty app name returns without any report.
        if (activity == null || appInfo == null || TextUtils.isEmpty(appInfo.getPackageName())) {
            return;
        }

        String rpkName = appInfo.getAppName();
        if (TextUtils.isEmpty(rpkName)) {
            FastAppLog.error(TAG, "addShortcut: the RPK name is null");
            return;
        }
        // A null bitmap is replaced with this app's launcher icon before scaling, because
        // createScaledBitmap needs a source bitmap.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(activity.getResources(),
                    R.mipmap.ic_launcher);
        }
        // getDimension returns pixels as a float and the cast truncates, so 144.75 becomes 144.
        // The icon is scaled to that square with filtering.
        int scale = (int) activity.getResources().getDimension(android.R.dimen.app_icon_size);
        bitmap = Bitmap.createScaledBitmap(bitmap, scale, scale, true);
        if (bitmap == null) {
            FastAppLog.error(TAG, "addShortcut: the RPK icon bitmap is null");
            return;
        }

        // The intent uses the fixed source "shortcut_dialog|fastappList_other" and the management
        // bean's fields.
        Intent intent = buildManagedAppIntent(activity, appInfo);
        createShortcut(activity, appInfo.getPackageName(), rpkName, bitmap, intent);
        // Below 8.0 the delayed check looks for the intent just sent. From 8.0 the request is
        // reported as success at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            checkIntentShortcutDelayed(activity, appInfo.getAppName(), intent);
        } else {
            AppStartBIReporter.getInstance().reportCreateShortCut(activity, false, "true");
        }
    }

    /**
     * add a shortcut
     *
     * @param context Activity
     * @param packageName package name
     * @param name name
     * @param iconUrl iconUrl
     */
    public static void addShortcutWithIcon(Context context, String packageName, String name, String iconUrl) {
        // A name containing a template marker, such as "{{$app.name}}" or "${name}", is dropped
        // before any icon is loaded.
        if (!TextUtils.isEmpty(name) && (name.contains("${")
                || name.contains("{{$"))) {
            // ignore invalid shortcut name
            return;
        }
        // The icon is loaded before the platform branch; a null bitmap is allowed further on.
        Bitmap bitmap = BitmapUtils.loadIconBitmap(context, iconUrl);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Below 8.0, only an existing launcher shortcut for the package is updated; with none,
            // nothing is created and the bitmap is recycled.
            Intent intent = findInstalledIntent(context, packageName);
            if (intent != null) {
                // 存在历史图标，更新的时候检测名字有没有修改
                FastAppDbManager dbManager = new FastAppDbManager(context);
                com.huawei.fastapp.app.db.AppInfo appInfo = dbManager.getInstalledAppByPkgName(packageName);
                // With no database row, a new AppInfo holding only the package is used. Its name
                // is null, so any non-null new name counts as changed.
                if (appInfo == null) {
                    appInfo = new com.huawei.fastapp.app.db.AppInfo();
                    appInfo.setPackageName(packageName);
                }
                // The install broadcast is sent again with the launcher's stored intent and
                // "duplicate" false, carrying the new name. If the name is unchanged, nothing is
                // sent.
                if (!TextUtils.equals(appInfo.getAppName(), name)) {
                    FastAppLog.debug(TAG, "存在历史图标");
                    Intent shortcutIntent = new Intent(INSTALL_SHORTCUT_ACTION);
                    shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
                    shortcutIntent.putExtra("duplicate", false);

                    if (bitmap != null) {
                        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
                    }
                    shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
                    context.sendBroadcast(shortcutIntent);
                }
            } else {
                // No launcher shortcut exists, so the loaded bitmap is not needed and is recycled.
                recycleBitmap(bitmap);
                FastAppLog.debug(TAG, "没有历史图标");
            }
        } else {
            // From 8.0, the pinned shortcut whose id is packageName gets the new label and icon.
            updatePinnedShortcut(context, packageName, name, bitmap);
        }
    }

    /**
     * Rewrites the label and icon of the pinned shortcut whose id equals packageName, reusing its
     * stored intent. It needs API 25 for ShortcutManager, and recycles the bitmap on every path
     * except a successful update.
     */
    private static void updatePinnedShortcut(Context context, String packageName, String name, Bitmap bitmap) {
        if (TextUtils.isEmpty(packageName) || Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            recycleBitmap(bitmap);
            return;
        }

        final ShortcutManager systemService = context.getSystemService(ShortcutManager.class);
        if (systemService == null) {
            recycleBitmap(bitmap);
            return;
        }
        // The pinned list is searched by id, and the first match supplies the intent; a null entry
        // is skipped.
        List<ShortcutInfo> pinnedShortcuts = systemService.getPinnedShortcuts();
        Intent shortcutIntent = null;
        for (ShortcutInfo info : pinnedShortcuts) {
            if (info != null && packageName.equals(info.getId())) {
                shortcutIntent = info.getIntent();
                if (shortcutIntent != null) {
                    // The package extra is written into the reused intent so that lookups falling
                    // back to rpk_load_package still find this shortcut.
                    shortcutIntent.putExtra("rpk_load_package", packageName);
                }
                break;
            }
        }
        if (shortcutIntent != null) {
            ShortcutInfo shortcut;
            // Building with the same id makes the update apply to the existing shortcut. A null
            // bitmap just leaves setIcon uncalled.
            ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, packageName);
            if (bitmap != null) {
                builder.setIcon(Icon.createWithBitmap(bitmap));
            }

            // The target activity is DEV_PACKAGE's entry class, the same one
            // createShortcutWithCallback sets.
            builder.setShortLabel(name).setIntent(shortcutIntent)
                    .setActivity(new ComponentName(DEV_PACKAGE, ENTRY_ACTIVITY_CLASS));
            shortcut = builder.build();
            List<ShortcutInfo> shortcutInfoList = new ArrayList<>();
            shortcutInfoList.add(shortcut);
            try {
                // Any exception from the update is swallowed after the bitmap is recycled; after a
                // successful update the bitmap is kept, because the Icon refers to it.
                systemService.updateShortcuts(shortcutInfoList);
            } catch (Exception e) {
                recycleBitmap(bitmap);
            }
        } else {
            recycleBitmap(bitmap);
        }
    }


    /**
     * Rewrites the pinned PWA shortcut identified by its manifest URL, rebuilding the intent from
     * the manifest with source "pwa_browser". The bitmap is recycled on each failure path and kept
     * after a successful update.
     */
    public static void updatePwaShortcut(Context context, @NonNull PwaShortcutInfo manifest, Bitmap bitmap) {
        if (TextUtils.isEmpty(manifest.getManifestUrl())
            || Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            recycleBitmap(bitmap);
            return;
        }

        final ShortcutManager systemService = context.getSystemService(ShortcutManager.class);
        if (systemService == null) {
            recycleBitmap(bitmap);
            return;
        }
        Intent shortcutIntent = null;
        // buildPwaIntentWithSource returns null only for a null context or manifest, so the else
        // branch below is reached only in that case.
        shortcutIntent = buildPwaIntentWithSource(context, manifest, "pwa_browser");
        if (shortcutIntent != null) {
            ShortcutInfo shortcut;
            ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context,
                manifest.getManifestUrl());
            if (bitmap != null) {
                builder.setIcon(Icon.createWithBitmap(bitmap));
            }

            builder.setShortLabel(manifest.getAppName()).setIntent(shortcutIntent)
                .setActivity(
                    new ComponentName(DEV_PACKAGE,
                        ENTRY_ACTIVITY_CLASS));
            shortcut = builder.build();

            List<ShortcutInfo> shortcutInfoList = new ArrayList<>();
            shortcutInfoList.add(shortcut);
            try {
                // Only IllegalArgumentException and IllegalStateException are caught; other
                // runtime exceptions reach the caller with the bitmap still unrecycled.
                systemService.updateShortcuts(shortcutInfoList);
                FastAppLog.debug(TAG, "updateShortcuts success");
            } catch (IllegalArgumentException e) {
                recycleBitmap(bitmap);
            } catch (IllegalStateException e) {
                recycleBitmap(bitmap);
            }
        } else {
            recycleBitmap(bitmap);
        }
    }

    /**
     * Accepts null. After a recycle, the bitmap must not be drawn or wrapped in an Icon again.
     */
    private static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * create shortcut
     *
     * @param context Activity
     * @param bitmap icon bitmap
     * @param intent shortcut intent
     */
    public static void createShortcut(Context context, String packageName, String shortName, Bitmap bitmap, Intent intent) {
        // Delegates with no callback, so from 8.0 the pin request sends no result back.
        createShortcutWithCallback(context, packageName, shortName, bitmap, intent, null);
    }

    public static void createShortcutWithCallback(Context context, String packageName, String shortName,
        Bitmap bitmap, Intent intent, PendingIntent callback) {
        // A null context, package, bitmap or intent, or an empty name, returns silently, with
        // nothing logged or reported.
        if (context == null || packageName == null || TextUtils.isEmpty(shortName) || bitmap == null
                || intent == null) {
            return;
        }
        // From 8.0 a pin request is made through ShortcutManager; below it the launcher's install
        // broadcast is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final ShortcutManager systemService = context.getSystemService(ShortcutManager.class);
            if (systemService != null) {
                // The id is packageName as passed: a quick app's package, or the manifest URL for
                // PWAs. Later lookups by id depend on this choice.
                ShortcutInfo shortcut = new ShortcutInfo.Builder(context, packageName)
                        .setShortLabel(shortName)
                        .setIcon(Icon.createWithBitmap(bitmap))
                        .setIntent(intent)
                        .setActivity(new ComponentName(DEV_PACKAGE,
                            ENTRY_ACTIVITY_CLASS))
                        .build();

                // request pinning, with the callback when one is given
                if (callback != null) {
                    // requestPinShortcut throws IllegalStateException when the app is not in the
                    // foreground, for example when the activity was destroyed. The error is only
                    // logged.
                    try {
                        systemService.requestPinShortcut(shortcut, callback.getIntentSender());
                    } catch (IllegalStateException e) {
                        FastAppLog.error(TAG, "createShortcut error: activity has been destroyed");
                    }
                } else {
                    try {
                        systemService.requestPinShortcut(shortcut, null);
                    } catch (IllegalStateException e) {
                        FastAppLog.error(TAG, "createShortcut error: activity has been destroyed");
                    }
                }
            }
        } else {
            // Below 8.0 the broadcast gives no result, so callers that need one check the launcher
            // tables later.
            Intent shortcutIntent = new Intent(INSTALL_SHORTCUT_ACTION);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortName);
            // The "duplicate" extra set to false asks the launcher not to add another copy of the
            // same shortcut.
            shortcutIntent.putExtra("duplicate", false);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            context.sendBroadcast(shortcutIntent); // 发送广播
        }
    }

    /**
     * query the intents of launcher shortcuts with the given title
     *
     * @param context context
     * @param uri Uri
     * @param titleName titleName
     * @return List
     */
    public static List<String> queryShortcutIntentsByTitle(Context context, Uri uri, String titleName) {
        // Works like queryAllShortcutIntents but filters by title through a bound argument, so
        // titleName is matched exactly. Every failure, a denied read included, returns the rows
        // collected so far.
        List<String> list = new ArrayList<String>();
        Cursor c = null;
        try {
            c = context.getContentResolver().query(uri,
                    new String[]{"title", "intent"},
                    "title=?",
                    new String[]{titleName}, null);
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    String intent = c.getString(c.getColumnIndex("intent"));
                    list.add(intent);
                }
            }
        } catch (Exception ex) {
            FastAppLog.error(TAG, "isShortcutExist: Exception.");
        } finally {
            StreamUtils.closeQuietly(c);
        }
        return list;
    }

    /**
     * Returns the first launcher shortcut intent for packageName, searching favorites before the
     * drawer, or null when neither has one.
     */
    private static Intent findInstalledIntent(Context context, String packageName) {
        List<String> intentStrings = queryAllShortcutIntents(context, FAVORITES_URI);
        Intent shortcutIntent = findMatchingIntent(packageName, intentStrings);
        if (shortcutIntent != null) {
            return shortcutIntent;
        }
        intentStrings = queryAllShortcutIntents(context, DRAWER_FAVORITES_URI);
        shortcutIntent = findMatchingIntent(packageName, intentStrings);
        return shortcutIntent;
    }

    /**
     * Goes through the intent URIs in order and returns the first that targets DEV_PACKAGE and
     * whose identifying extra equals packageName.
     */
    private static Intent findMatchingIntent(String packageName, List<String> intentStrings) {
        Intent shortcutIntent = null;
        for (String intentString : intentStrings) {
            try {
                // A malformed or null string throws here. The catch below logs it and moves on to
                // the next entry.
                shortcutIntent = Intent.parseUri(intentString, 0);
                if (shortcutIntent == null) {
                    continue;
                }
                ComponentName component = shortcutIntent.getComponent();
                // Shortcuts of other apps, and intents without an explicit component, are skipped
                // before their extras are read.
                if (component == null || !DEV_PACKAGE.equals(component.getPackageName())) {
                    continue;
                }

                Bundle intentBundle = shortcutIntent.getExtras();
                if (intentBundle != null) {
                    String match;
                    // From 8.0 a stored shortcut_id is preferred. For example, extras
                    // {shortcut_id: "a.b", rpk_load_package: "c.d"} match "a.b", not "c.d".
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        match = intentBundle.getString("shortcut_id", null);
                        if (match == null) {
                            match = intentBundle.getString("rpk_load_package", null); // fall back to the package extra
                        }
                    } else {
                        match = intentBundle.getString("rpk_load_package", null);
                    }

                    // A null packageName throws here; the catch turns that into a logged skip, so
                    // nothing matches.
                    if (packageName.equals(match)) {
                        FastAppLog.debug(TAG, "isShortcutExist: isInstallShortcut=" + true);
                        return shortcutIntent;
                    }
                }
            } catch (Exception ex) {
                FastAppLog.error(TAG, "isShortcutExist: URISyntaxException:" + ex.getMessage());
            }
        }
        return null;
    }

    /**
     * query the intents of all launcher shortcuts
     *
     * @param context context
     * @param uri Uri
     * @return List
     */
    public static List<String> queryAllShortcutIntents(Context context, Uri uri) {
        // Same read as queryShortcutIntents, except that every failure, a denied read included,
        // returns the list gathered so far, which may be empty.
        List<String> list = new ArrayList<String>();
        Cursor c = null;
        try {
            c = context.getContentResolver().query(uri,
                    new String[]{"title", "intent"},
                    null, null, null);
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    String intent = c.getString(c.getColumnIndex("intent"));
                    list.add(intent);
                }
            }
        } catch (Exception ex) {
            // The error is only logged, so an unreadable table looks the same as a table with no
            // shortcuts.
            FastAppLog.error(TAG, "isShortcutExist: Exception.");
        } finally {
            StreamUtils.closeQuietly(c);
        }
        return list;
    }

    /**
     * check if quick app shortcut exists
     *
     * @param context context
     * @param packageName packageName
     * @param targetIntent targetIntent
     * @return boolean
     */
    public static boolean hasInstalledShortcut(Context context, String packageName, Intent targetIntent) {
        // packageName only has to be non-empty; the match itself uses targetIntent alone.
        if (context == null || TextUtils.isEmpty(packageName) || targetIntent == null) {
            return false;
        }

        boolean isInstallShortcut = false;
        // The drawer table is read only when the favorites table has no match.
        List<String> intentStrings = queryAllShortcutIntents(context, FAVORITES_URI);
        isInstallShortcut = matchesAnyShortcut(context, targetIntent, intentStrings);

        if (!isInstallShortcut) {
            intentStrings = queryAllShortcutIntents(context, DRAWER_FAVORITES_URI);
            isInstallShortcut = matchesAnyShortcut(context, targetIntent, intentStrings);
        }
        FastAppLog.debug(TAG, "isShortcutExist: isInstallShortcut=" + isInstallShortcut);
        return isInstallShortcut;
    }

    /**
     * check if quick app shortcut exists
     *
     * @param context context
     * @param packageName packageName
     * @param targetIntent targetIntent
     * @return boolean
     */
    public static boolean hasInstalledShortcutChecked(Context context, String packageName, Intent targetIntent,
        boolean isInstallShortcut) {
        // The passed isInstallShortcut is kept when the favorites table cannot be read. Passing
        // true with access denied skips the drawer and returns true; passing false goes on to the
        // drawer search. A readable table overwrites the passed value.
        if (context == null || TextUtils.isEmpty(packageName) || targetIntent == null) {
            return false;
        }
        // queryShortcutIntents is used here because it returns null on a denied read instead of an
        // empty list.
        List<String> intentStrings = queryShortcutIntents(context, FAVORITES_URI);
        if (intentStrings != null) {
            isInstallShortcut = matchesAnyShortcut(context, targetIntent, intentStrings);
        }

        if (!isInstallShortcut) {
            // The drawer uses queryAllShortcutIntents, so a denied read there just counts as no
            // match.
            intentStrings = queryAllShortcutIntents(context, DRAWER_FAVORITES_URI);
            isInstallShortcut = matchesAnyShortcut(context, targetIntent, intentStrings);
        }
        FastAppLog.debug(TAG, "isShortcutExist: isInstallShortcut=" + isInstallShortcut);
        return isInstallShortcut;
    }

    /**
     * Returns true at the first stored intent URI that parses and matches targetIntent. Null and
     * malformed entries are skipped.
     */
    private static boolean matchesAnyShortcut(Context context, Intent targetIntent, List<String> intentStrings) {
        for (String uri : intentStrings) {
            if (uri == null) {
                continue;
            }
            try {
                Intent intent = Intent.parseUri(uri, 0);
                if (intentsMatch(intent, targetIntent)) {
                    return true;
                }
            } catch (URISyntaxException ex) {
                FastAppLog.error(TAG, "isShortcutExist: URISyntaxException.");
            }
        }
        return false;
    }

    /**
     * Indicates whether two Intent consts are of equal value.
     *
     * @param launcherIntent the intent stored in the launcher
     * @param targetIntent the target intent built locally
     * @return boolean
     */
    private static boolean intentsMatch(Intent launcherIntent, Intent targetIntent) {
        // launcherIntent is the stored one, so its shortcut_id extra is honoured. targetIntent is
        // the target built locally.
        String[] launcherInfo = getIntentInfo(launcherIntent, true);

        // compare the intent of shortcut in launcher for new created
        // shortcut
        String[] targetInfo = getIntentInfo(targetIntent, false);
        // First comparison, on 8.0 and above. A stored intent with shortcut_id "a.b" and package p
        // gives [entry class, "a.b", p]; a local target gives [entry class, its package extra,
        // DEV_PACKAGE]. They are equal only when the classes agree, the ids agree and p is
        // DEV_PACKAGE.
        if (Arrays.equals(targetInfo, launcherInfo)) {
            return true;
        }

        // Below 8.0 only the two-entry [class, key value] comparison applies.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        // From 8.0 the target is also tried as [entry class, rpk_load_app_id, DEV_PACKAGE], so a
        // stored shortcut whose id is the app id rather than the package also matches.
        targetInfo = getIntentInfoForAppId(targetIntent);
        if (Arrays.equals(targetInfo, launcherInfo)) {
            return true;
        }
        return false;
    }

    /**
     * get intent info from a intent
     *
     * @param intent intent
     * @param isApiIntent isApiIntent
     * @return String[]
     */
    public static String[] getIntentInfo(Intent intent, boolean isApiIntent) {
        // Both the null case and the no-extras case return an empty array, as getIntentInfoWithKey
        // does.
        if (intent == null) {
            return new String[]{};
        }
        Bundle intentBundle = intent.getExtras();
        if (intentBundle == null) {
            return new String[0];
        }

        // A non-null pwa_manifest_url makes the manifest URL the identifying key; otherwise the
        // package extra is used. Quick app and PWA shortcuts therefore compare on different
        // extras.
        if (intentBundle.getString("pwa_manifest_url", null) != null) {
            FastAppLog.debug(TAG, "get pwa shortcut intent");
            return getIntentInfoWithKey(intent, isApiIntent, "pwa_manifest_url");
        } else {
            return getIntentInfoWithKey(intent, isApiIntent, "rpk_load_package");
        }
    }

    /**
     * get intent info from a intent with given key
     *
     * @param intent intent
     * @param isApiIntent is ApiIntent
     * @param key
     * @return String[]
     */
    public static String[] getIntentInfoWithKey(Intent intent, boolean isApiIntent, String key) {
        if (intent == null) {
            return new String[]{};
        }

        // Without a component or extras the result is an empty array. Below 8.0 it is [class, key
        // value]. From 8.0 it has three entries.
        ComponentName component = intent.getComponent();
        Bundle intentBundle = intent.getExtras();
        String[] info = new String[]{};
        if (component != null && intentBundle != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // For a stored intent (isApiIntent), shortcut_id and the intent's own package are
                // used when shortcut_id is present.
                info = new String[3];
                if (isApiIntent) {
                    info[0] = component.getClassName();
                    info[1] = intentBundle.getString("shortcut_id", null);
                    info[2] = intent.getPackage();

                    // A stored intent without shortcut_id is put in the same form a local target
                    // takes, for example [entry class, "a.b", DEV_PACKAGE], so the two can compare
                    // equal.
                    if (info[1] == null) {
                        info[1] = intentBundle.getString(key, null); // fall back to the given key
                        info[2] = DEV_PACKAGE;
                    }
                } else {
                    // Local targets always use DEV_PACKAGE as the third entry, whatever package
                    // the intent itself names.
                    info[0] = component.getClassName();
                    info[1] = intentBundle.getString(key, null);
                    info[2] = DEV_PACKAGE;
                }
            } else {
                // Below 8.0 no package entry exists, so the comparison is on class and key value
                // only.
                info = new String[2];
                info[0] = component.getClassName();
                info[1] = intentBundle.getString(key, null);
            }
            FastAppLog.debug(TAG, "getIntentInfo: intentInfo=" + Arrays.toString(info));
        }
        return info;
    }

    /**
     * From 8.0 this returns [class, rpk_load_app_id, DEV_PACKAGE]. Below 8.0, with a component and
     * extras, it returns three nulls, but intentsMatch never calls it there. Without a component
     * or extras it returns an empty array.
     */
    private static String[] getIntentInfoForAppId(Intent intent) {
        if (intent == null) {
            return new String[]{};
        }
        // The array starts as three nulls and is filled only inside the 8.0 branch.
        String[] info = new String[3];
        ComponentName component = intent.getComponent();
        Bundle intentBundle = intent.getExtras();
        if (component != null && intentBundle != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                info[0] = component.getClassName();
                info[1] = intentBundle.getString("rpk_load_app_id", null);
                info[2] = DEV_PACKAGE;
            }
            FastAppLog.debug(TAG, "getIntentInfoForAppId: intentInfo=" + Arrays.toString(info));
            return info;
        }
        return new String[0];
    }

    /**
     * judge a app  if been set remind
     * @return whether the shortcut remind flag of the app is set
     */
    public static boolean isAppShortcutRemind(Activity activity, String pkgName) {
        // True only when a database row exists and its remind flag is 1, the value that
        // updateShortcutRemind writes. Missing input or a missing row gives false.
        if (activity == null || TextUtils.isEmpty(pkgName)) {
            return false;
        }

        FastAppDbManager dbManager = new FastAppDbManager(activity);
        com.huawei.fastapp.app.db.AppInfo appInfo = dbManager.getInstalledAppByPkgName(pkgName);
        if (appInfo == null) {
            return false;
        }
        FastAppLog.debug(TAG, "getAppShortcutIsRemind: isRemind=" + appInfo.getShortcutRemind());
        return appInfo.getShortcutRemind() == 1;
    }

    /**
     * build loader intent
     *
     * @param context a context which is instantiated when open the rpk first
     * @param loaderInfo builder
     * @return an intent which contains some information to startup the rpk
     */
    public static Intent buildLoaderIntent(Context context, LoaderInfo loaderInfo) {
        // Copies every loader field into extras, including load type and the current source.
        // addShortcutForRpk and addLoaderShortcut prefix the source first, so their shortcuts
        // carry "shortcut_dialog|" plus the original source.
        if (context == null || loaderInfo == null) {
            return null;
        }

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setClass(context, RpkLoaderActivityEntry.class);

        // fill in intent information
        intent.putExtra("rpk_load_path", loaderInfo.getUri());
        intent.putExtra("rpk_load_hash", loaderInfo.getHash());
        intent.putExtra("rpk_load_app_id", loaderInfo.getAppId());
        intent.putExtra("rpk_load_package", loaderInfo.getPackageName());
        // The source is whatever loaderInfo holds at this moment, so the order of prefixing and
        // building decides what the shortcut records.
        intent.putExtra("rpk_load_source", loaderInfo.getSource());
        intent.putExtra("rpk_load_type", loaderInfo.getLoadType());
        intent.putExtra("rpk_detail_type", loaderInfo.getDetailType());
        intent.putExtra("rpk_show_detail_url", loaderInfo.getDetailUrl());
        intent.putExtra("rpk_exemption_type", loaderInfo.getExemptionType());
        return intent;
    }

    /**
     * build managed app intent
     *
     * @param context a context which is instantiated when open the rpk first
     * @param appInfo db table info
     * @return intent instance
     */
    public static Intent buildManagedAppIntent(Context context,
            com.huawei.fastapp.app.management.bean.AppInfo appInfo) {
        // Uses the same extras as buildRpkIntent but reads them from the management AppInfo bean.
        // No load type extra is set.
        if (context == null || appInfo == null) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setClass(context, RpkLoaderActivityEntry.class);

        // fill in intent information
        intent.putExtra("rpk_load_path", appInfo.getLoadPath());
        intent.putExtra("rpk_load_hash", appInfo.getHash());
        intent.putExtra("rpk_load_app_id", appInfo.getAppId());
        intent.putExtra("rpk_load_package", appInfo.getPackageName());
        intent.putExtra("rpk_load_source", "shortcut_dialog|fastappList_other");
        intent.putExtra("rpk_detail_type", appInfo.getDetailType());
        intent.putExtra("rpk_show_detail_url", appInfo.getDetailUrl());
        intent.putExtra("rpk_exemption_type", appInfo.getExemptionType());
        return intent;
    }

    /**
     * set source for  pwa installed
     */
    public static Intent buildPwaIntentWithSource(Context context,
                                            PwaShortcutInfo manifest, String source) {
        // Carries the manifest fields as extras. pwa_manifest_url also makes getIntentInfo compare
        // this intent on the manifest URL.
        if (context == null || manifest == null) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setClass(context, RpkLoaderActivityEntry.class);

        intent.putExtra("pwa_manifest_url", manifest.getManifestUrl());
        intent.putExtra("pwa_web_page_url", manifest.getWebPageUrl());
        intent.putExtra("pwa_manifest_json", manifest.getManifestJson());
        intent.putExtra("pwa_pkg_name", manifest.getPackageName());
        intent.putExtra("pwa_app_name", manifest.getAppName());
        // Concatenating with "" makes the version a String extra whatever its type, so a version
        // of 3 is stored as "3".
        intent.putExtra("pwa_app_version", "" + manifest.getAppVersion());
        intent.putExtra("pwa_host_apk_name", manifest.getHostApkName());
        intent.putExtra("pwa_host_apk_version", manifest.getHostApkVersion());
        // The source "com.huawei.fastapp_other" becomes "shortcut_api|com.huawei.fastapp_other".
        intent.putExtra("rpk_load_source", "shortcut_api|" + source);
        return intent;
    }

    /**
     * find matching shortcut Intent
     *
     * @param targetIntent  Intent to
     * @param intentStrings list of Intent strings (converted accordingly)
     */
    private static Intent findMatchingIntentInList(Intent targetIntent, List<String> intentStrings) {
        // Returns the first stored intent that intentsMatch accepts, or null. Unlike
        // matchesAnyShortcut, it returns the parsed intent so its extras can be read.
        Intent shortcutIntent = null;
        for (String uri : intentStrings) {
            if (uri == null) {
                continue;
            }
            try {
                shortcutIntent = Intent.parseUri(uri, 0);
                if (!intentsMatch(shortcutIntent, targetIntent)) {
                    continue;
                }
                return shortcutIntent;
            } catch (URISyntaxException ex) {
                FastAppLog.error(TAG, "isShortcutExist: URISyntaxException．");
            }
        }
        return null;
    }

    /**
     * delete installed app shortcut
     *
     * @param context activity
     * @param appInfo app info in db
     */
    public static void deleteInstalledShortcut(Context context, com.huawei.fastapp.app.db.AppInfo appInfo) {

        // appInfo is dereferenced here before any check, so it must not be null.
        FastAppLog.debug(TAG, "deleteInstalledAppShorcut appName=" + appInfo.getAppName()
                + ",Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);
        // From 8.0 the matching pinned shortcut is disabled through ShortcutManager. Below 8.0 an
        // uninstall broadcast carries the name and the rebuilt rpk intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final ShortcutManager systemService = context.getSystemService(ShortcutManager.class);
            if (systemService != null) {
                List<ShortcutInfo> pinnedShortcuts = systemService.getPinnedShortcuts();
                for (ShortcutInfo info : pinnedShortcuts) {
                    String shortcutId = info.getId();
                    String className = info.getActivity().getClassName();
                    FastAppLog.debug(TAG, "deleteShorcut shortcutId=" + shortcutId + ",component=" + className);
                    // Only shortcuts owned by the entry activity may fall back to the package
                    // extra, and only when their id is null.
                    if (className.equals(ENTRY_ACTIVITY_CLASS)) {
                        Intent intent = info.getIntent();
                        // An intent that IntentUtils.isInvalid rejects does not supply the
                        // fallback id.
                        if (shortcutId == null && intent != null) {
                            if (!IntentUtils.isInvalid(intent)) {
                                Bundle intentBundle = intent.getExtras();
                                if (intentBundle != null) {
                                    shortcutId = intentBundle.getString("rpk_load_package", null);
                                }
                            }
                        }
                    }
                    // Only the first matching shortcut is disabled, and then the loop stops.
                    if (shortcutId != null && shortcutId.equals(appInfo.getPackageName())) {
                        systemService.disableShortcuts(Arrays.asList(info.getId()));
                        break;
                    }
                }
            }
        } else {
            FastAppLog.debug(TAG, "deleteInstalledAppShorcut ");
            Intent removeIntent = new Intent(UNINSTALL_SHORTCUT_ACTION);
            removeIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appInfo.getAppName());
            removeIntent.putExtra("duplicate", false);
            // The removal intent is rebuilt from the database row with buildRpkIntent.
            removeIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, buildRpkIntent(context, appInfo));
            context.sendBroadcast(removeIntent); // send and remove shortcut
        }
    }

    /**
     * add app shortcut for Hifolder
     *
     * @param context activity
     * @param appInfo app info in db
     * @param openSourceType openSourceType
     */
    public static void createShortcutForHifolder(final Context context,
                                                 final com.huawei.fastapp.app.db.AppInfo appInfo, int openSourceType) {
        FastAppLog.debug(TAG, "createShortcutForHifolder");
        // Null input returns before anything is logged or checked.
        if (context == null || appInfo == null) {
            return;
        }

        // Only openSourceType 4 continues; any other value returns without touching the launcher.
        if (4 != openSourceType) {
            return;
        }

        // The existence check runs on the calling thread and reads the launcher tables; only the
        // add is handed to TaskExecutor.
        boolean isInstallShortcut = hasInstalledShortcut(context, appInfo.getAppName(), buildRpkIntent(context, appInfo));
        if (isInstallShortcut) {
            FastAppLog.debug(TAG, "shortCut is exist");
            return;
        }

        Runnable task = new Runnable() {
            @Override
            public void run() {
                // addAppShortcut needs an Activity, so a plain Context is only logged. The BI
                // reporter gets the app id and package first, so the reports made inside
                // addAppShortcut carry them.
                if (context instanceof Activity) {
                    AppStartBIReporter.getInstance().setAppId(appInfo.getAppId());
                    AppStartBIReporter.getInstance().setAppPackageName(appInfo.getPackageName());
                    ShortcutUtils.addAppShortcut((Activity) context, appInfo);
                } else {
                    FastAppLog.warn(TAG, "not activity");
                }

            }
        };
        TaskExecutor.getInstance().execute(task);
    }

    /**
     * Create quick app(share) shortcut
     *
     * @param context activity
     * @param rpkInfo app info in share db
     */
    public static void createShortcutForShare(final Context context, final RpkInfo rpkInfo, LoaderInfo loaderInfo) {
        FastAppLog.debug(TAG, "createShortcutForHifolder");
        // Continues only when rpkInfo's status is not 1, a loader info with open source type 4 is
        // given, the app has a name, and no matching launcher shortcut exists. Each failed
        // condition returns silently.
        if (context == null || rpkInfo == null) {
            return;
        }

        if (rpkInfo.getStatus() == 1) {
            return;
        }

        if (loaderInfo == null) {
            return;
        }

        if (4 != loaderInfo.getOpenSourceType()) {
            return;
        }

        String rpkName = rpkInfo.getAppName();
        if (TextUtils.isEmpty(rpkName)) {
            FastAppLog.error(TAG, "addShortcut: the RPK name is null");
            return;
        }

        // The existence check is done before the icon is loaded, so a shortcut that is already
        // present costs no icon download.
        boolean isInstallShortcut = hasInstalledShortcut(context, rpkName, buildLoaderIntent(context, loaderInfo));
        if (isInstallShortcut) {
            FastAppLog.debug(TAG, "shortCut is exist");
            return;
        }
        // load the icon and pin the shortcut in the background
        PinShortcutTask task = new PinShortcutTask(rpkInfo, context, loaderInfo, rpkName);
        // PinShortcutTask loads the icon, and IconSubscriber calls addLoaderShortcut whether the
        // load succeeds or fails.
        TaskExecutor.getInstance().execute(task);
    }

    /**
     * add shortcut for rpk loader info
     *
     * @param context activity
     * @param loaderInfo param for quick app loading
     * @param bitmap icon bitmap
     * @param rpkName fastapp name
     */
    public static void addLoaderShortcut(Context context, LoaderInfo loaderInfo, Bitmap bitmap, String rpkName) {
        // IconSubscriber calls this with a null bitmap whenever the icon could not be used; the
        // launcher icon is used instead.
        if (context == null || loaderInfo == null) {
            return;
        }
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        }

        // getDimension returns pixels and the cast truncates, so 144.75 px gives a 144 by 144
        // icon.
        int scale = (int) context.getResources().getDimension(android.R.dimen.app_icon_size);
        bitmap = Bitmap.createScaledBitmap(bitmap, scale, scale, true);
        if (bitmap == null) {
            FastAppLog.error(TAG, "addShortcut: the RPK icon bitmap is null");
            return;
        }

        // Prefixing changes the caller's loaderInfo, so calling this twice with the same object
        // gives "shortcut_dialog|shortcut_dialog|...".
        loaderInfo.setSource("shortcut_dialog|" + loaderInfo.getSource());
        Intent intent = buildLoaderIntent(context, loaderInfo);
        createShortcut(context, loaderInfo.getPackageName(), rpkName, bitmap, intent);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // The delayed check needs an Activity for its dialog. Below 8.0, with any other
            // Context, nothing is reported.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                checkIntentShortcutDelayed(activity, rpkName, intent);
            }
        } else {
            AppStartBIReporter.getInstance().reportCreateShortCut(context, false, "true");
        }
    }

    /**
     * @param refer source of the shortcut request
     * @param pkgName shortcut packaging name
     * @param isAgree install shortcut result
     * @param context context
     */
    public static void reportShortcutAgreement(Context context, String pkgName, String refer, boolean isAgree) {

        // Reports only when the stored agreement_version equals this build's agreementVersion
        // string; otherwise the call does nothing.
        FastAppPreferences fastAppPreferences = FastAppPreferences.getInstance(context);
        String varIfy = fastAppPreferences.getString("agreement_version", (String) null);
        if (context.getResources().getString(R.string.agreementVersion).equals(varIfy)) {

            AppStartBIReporter.getInstance().setAppId("");
            AppStartBIReporter.getInstance().setAppPackageName(pkgName);
            // The shortcut source becomes refer plus "-Interface", so "menu" gives
            // "menu-Interface". The app id is cleared, leaving only the package to identify the
            // app.
            AppStartBIReporter.getInstance().setShortCutSrc(refer + "-Interface");
            if (isAgree){
                AppStartBIReporter.getInstance().reportCreateShortCut(context, false, "true");
            } else {
                AppStartBIReporter.getInstance().reportCreateShortCut(context, false, "true_but_failed");
            }
        }
    }

}
