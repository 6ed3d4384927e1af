/*
 * Adds, finds, refreshes and checks a launcher shortcut that opens ManagerActivity, with one path
 * for each platform level. Below Android O it sends launcher install and uninstall broadcasts and
 * finds existing shortcuts by querying the launcher's favorites and drawer tables. From O on it
 * uses ShortcutManager pin requests, and the result broadcast goes to a ShortcutResultReceiver
 * registered just before the request. Every lookup builds a reference intent and compares it with
 * each stored launcher URI through sameShortcut, keyed on EXTRA_SHORTCUT_ID. createShortcut stores
 * the activity that unregisterResultReceiver later needs, and checkShortcutAndFinish queries the
 * launcher again after a delay.
 */
package com.huawei.fastapp.app.launcher;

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
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.weex.R;
import com.huawei.fastapp.TaskExecutor;
import com.huawei.fastapp.app.bi.FastAppBiReporter;
import com.huawei.fastapp.app.management.ui.ManagerActivity;
import com.huawei.fastapp.app.permission.prefs.FastAppPreferences;
import com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry;
import com.huawei.fastapp.app.shortcut.ShortcutUtils;
import com.huawei.fastapp.app.util.ActivityUtils;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.dialog.DialogHelper;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ShortcutHelper
 *
 */
public class ShortcutHelper {
    private static final String TAG = "ManagerPageShort";

    /**
     * Legacy launcher broadcast used below API 26; refreshShortcut pairs it with the uninstall
     * action to replace an entry.
     */
    private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    private static final String ACTION_UNINSTALL_SHORTCUT =
            "com.android.launcher.action.UNINSTALL_SHORTCUT";
    /**
     * Action set on the manager intent by createManagerIntent, so it is part of every reference
     * intent used for matching.
     */
    private static final String ACTION_MANAGER_SHORTCUT =
            "com.huawei.fastapp.app.manager.action.SHORTCUT";

    /**
     * Launcher tables searched for existing shortcuts; every lookup tries the favorites table
     * first and queries the drawer table only when nothing matched there.
     */
    private static final Uri FAVORITES_URI = Uri.parse(
            "content://com.huawei.android.launcher.settings/favorites?notify=true");
    private static final Uri DRAWER_FAVORITES_URI = Uri.parse(
            "content://com.huawei.android.launcher.settings/drawer_favorites?notify=true");

    private static final String LAUNCHER_SETTINGS_AUTHORITY =
            "com.huawei.android.launcher.settings";

    /**
     * Serves both as the ShortcutManager shortcut ID and as the EXTRA_SHORTCUT_ID value in the
     * manager intent, so pinned and legacy lookups key on the same string.
     */
    private static final String MANAGER_PACKAGE = "com.huawei.fastapp.app.manager";
    private static final String MANAGER_ACTIVITY_CLASS =
            "com.huawei.fastapp.app.management.ui.ManagerActivity";

    private static final String DEV_PACKAGE = "com.huawei.fastapp.dev";

    /**
     * Delay between checkShortcutAndFinish posting its check and querying the launcher tables.
     */
    private static final int SHORTCUT_DELAY_MS = 500;
    /**
     * Bundle key whose value sameShortcut compares: MANAGER_PACKAGE for the manager shortcut, or
     * the given package name in createRpkLaunchIntent.
     */
    private static final String EXTRA_SHORTCUT_ID = " intent_shortcut_id";

    /**
     * This is set only by createShortcut. Until then, unregisterResultReceiver does nothing.
     */
    private Activity activity;
    /**
     * Replaced by registerResultReceiver on each pin request, so unregisterResultReceiver can
     * reach only the latest receiver.
     */
    private ShortcutResultReceiver receiver;
    /**
     * Attached to the "not remind" checkbox in showAddShortcutDialog; it saves each toggle through
     * the provider-backed preference as soon as the box changes.
     */
    private CompoundButton.OnCheckedChangeListener checkChangeListener =
            new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    FastAppPreferences.getInstance(buttonView.getContext()).putBooleanByProvider("chek_add_manager_shorcut_never_ask",
                            isChecked);
                }
            };

    /**
     * check shortcut result and report.
     *
     * @param context
     */
    private void reportShortcutBI(Context context, boolean isInstallShortcut) {
        FastAppLog.info(TAG, "checkReportShortcutBI start");

        // Reports a created shortcut to BI and remembers it
        if (isInstallShortcut) {
            // Only a found shortcut is reported and stored; a false result leaves the success flag
            // untouched.
            FastAppBiReporter.getInstance().reportShortCut2(context, true);
            FastAppPreferences.getInstance(context).putBoolean("create_manager_shoutcut_sucess", true);
        }
    }

    /**
     * Builds the intent the manager shortcut launches, which is also the reference for lookups;
     * changing the action, class or EXTRA_SHORTCUT_ID value would stop existing shortcuts from
     * matching.
     */
    private Intent createManagerIntent(Context context) {
        Intent intent = new Intent(ACTION_MANAGER_SHORTCUT);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setClass(context, ManagerActivity.class);
        Bundle manageStartBundle = new Bundle();
        manageStartBundle.putString(EXTRA_SHORTCUT_ID, MANAGER_PACKAGE);
        intent.putExtras(manageStartBundle);
        return intent;
    }

    /**
     * registerResultReceiver.
     */
    private void registerResultReceiver(Context context) {

        // Only a sender holding this package-scoped permission can deliver the result broadcast to
        // the receiver.
        String entirePermissionName =
                context.getPackageName() + ".permissions.SHORTCUT_RECV_BROADCAST";
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ShortcutResultReceiver.ACTION_SHORTCUT_RESULT);
        receiver = new ShortcutResultReceiver();
        // Registered on the application context so it outlives the activity; the receiver
        // unregisters itself after one broadcast, and unregisterResultReceiver catches the error
        // if it already has.
        context.getApplicationContext().registerReceiver(receiver, intentFilter,
                entirePermissionName, null);
    }

    /**
     * refresh shortcut variables including name and icon.
     *
     * @param context context object
     */
    public void refreshShortcut(Context context) {
        String shortcutName = context.getResources().getString(R.string.free_installed);
        Bitmap shortcutIcon = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_launcher);
        // Below O, the existing entry is refreshed by removing it and adding it again with the
        // same stored launch intent but the current name and icon.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Intent shortcutIntent = findShortcutIntent(context);
            if (shortcutIntent != null) {
                FastAppLog.debug(TAG, "存在历史图标");
                // The uninstall request carries the intent found in the launcher table, so the
                // launcher can pick out that exact entry.
                Intent removeIntent = new Intent(ACTION_UNINSTALL_SHORTCUT);
                removeIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
                removeIntent.putExtra("duplicate", false);
                removeIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                context.sendBroadcast(removeIntent);

                Intent newShortcutIntent = new Intent(ACTION_INSTALL_SHORTCUT);
                newShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
                newShortcutIntent.putExtra("duplicate", false);
                newShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, shortcutIcon);
                newShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                context.sendBroadcast(newShortcutIntent);
            } else {
                // No shortcut was found, so the decoded bitmap is not needed and is released here.
                shortcutIcon.recycle();
                FastAppLog.debug(TAG, "没有历史图标");
            }
        } else {
            // From O on, the pinned shortcut is updated in place instead of being removed and
            // re-added.
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            if (shortcutManager == null) {
                return;
            }
            List<ShortcutInfo> pinnedShortcuts = shortcutManager.getPinnedShortcuts();
            Intent shortcutIntent = null;
            if (pinnedShortcuts != null) {
                for (ShortcutInfo shortcut : pinnedShortcuts) {
                    // Matches the pinned shortcut by its ID and reuses its existing intent, so the
                    // update keeps the same launch target.
                    if (shortcut != null && MANAGER_PACKAGE.equals(shortcut.getId())) {
                        FastAppLog.debug(TAG, "PACKAGE_NAME__" + shortcut.getId() + "__"
                                + shortcut.getPackage());
                        shortcutIntent = shortcut.getIntent();
                        break;
                    }
                }
            }
            if (shortcutIntent != null) {
                ShortcutInfo.Builder changeBuilder = new ShortcutInfo.Builder(context,
                        MANAGER_PACKAGE);
                // decodeResource can return null; the update then keeps whatever icon the pinned
                // shortcut already has.
                if (shortcutIcon != null) {
                    changeBuilder.setIcon(Icon.createWithBitmap(shortcutIcon));
                }
                ShortcutInfo shortcutInfo = changeBuilder.setShortLabel(shortcutName)
                        .setIntent(shortcutIntent)
                        .setActivity(new ComponentName(DEV_PACKAGE, MANAGER_ACTIVITY_CLASS))
                        .build();
                List<ShortcutInfo> shortcutInfoList = new ArrayList<>();
                shortcutInfoList.add(shortcutInfo);

                // The update can be rejected, for example when the shortcut is no longer pinned or
                // the app may not update shortcuts right now; that failure is only logged.
                try {
                    shortcutManager.updateShortcuts(shortcutInfoList);
                } catch (IllegalArgumentException | IllegalStateException e) {
                    FastAppLog.debug(TAG, "No ShortCut");
                }
            }
        }
    }

    /**
     * create shortcut, include name and icon.
     *
     * @param activity activity object which want to create shortcut
     * @param isFromExitPage from exit dialog of not
     */
    public void createShortcut(final Activity activity,
            final boolean isFromExitPage,final boolean isFromPlugin) {
        // Stored for unregisterResultReceiver, which unregisters through this activity's
        // application context.
        this.activity = activity;
        Runnable runnable = new Runnable() {


            @Override
            public void run() {
                String shortcutName = activity.getResources().getString(R.string.free_installed);
                Bitmap shortcutIcon = BitmapFactory.decodeResource(activity.getResources(),
                        R.mipmap.ic_launcher);
                // getDimension returns pixels; for example, a 48dp size at density 3 gives 144,
                // and the cast drops any fraction before the bitmap is scaled to 144x144.
                int iconSize =
                        (int) (activity.getResources().getDimension(android.R.dimen.app_icon_size));
                Bitmap icon = Bitmap.createScaledBitmap(shortcutIcon, iconSize, iconSize, true);
                addShortcut(activity, shortcutName, icon);
                FastAppLog.debug(TAG, "createShortcut isFromExitPage=" + isFromExitPage
                        + ", Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);
                // Runs after addShortcut returns, so the delayed check starts only once the
                // install or pin request has been made.
                checkShortcutAndFinish(activity,isFromExitPage);
            }
        };
        // The work is handed to TaskExecutor, so createShortcut returns before the shortcut is
        // requested.
        TaskExecutor.getInstance().execute(runnable);
    }

    /**
     * check shortcut is exist or not.
     *
     * @param context context object
     * @return the result of whether the shortcut exists
     */
    public boolean isShortcutExist(Context context) {

        if (context == null) {
            return false;
        }
        // Unlike hasShortcut, this lookup has no fallback value: it is true only when a stored URI
        // in one of the two tables matches.
        Intent manageIntent = createManagerIntent(context);
        List<String> uriList = ShortcutUtils.queryAllShortcutIntents(context, FAVORITES_URI);
        boolean isInstallShortcut = matchesAnyIntent(manageIntent, uriList);

        if (!isInstallShortcut) {
            List<String> drawerUriList = ShortcutUtils.queryAllShortcutIntents(context,
                    DRAWER_FAVORITES_URI);
            isInstallShortcut = matchesAnyIntent(manageIntent, drawerUriList);
        }
        FastAppLog.debug(TAG, "isShortcutExist: isInstallShortcut=" + isInstallShortcut);
        return isInstallShortcut;
    }

    /**
     * show AddShortcut Dialog
     *
     * @param activity activity object which want to create shortcut
     * @param installedCount the number of application want to create shortcut
     */
    public void showAddShortcutDialog(Activity activity, int installedCount) {

        if (activity == null) {
            FastAppLog.debug(TAG, "showAddShortcutDialog failed,activity = null");
            return;
        }
        // A destroyed activity cannot host a dialog, so the method stops here.
        if (ActivityUtils.isDestroyed(activity)) {
            FastAppLog.debug(TAG, "showAddShortcutDialog failed,activity is destroyed");
            return;
        }
        View dialogView = LayoutInflater.from(activity).
                inflate(R.layout.dialog_check_manager_shortcut, null);
        AlertDialog.Builder dialogBuilder = DialogHelper.createBuilder(activity);
        dialogBuilder.setView(dialogView);

        CheckBox checkBox = (CheckBox) dialogView.findViewById(R.id.not_remind_checkbox);
        // A checked box is stored as "never ask"; code that decides whether to show this dialog is
        // expected to read that flag.
        checkBox.setOnCheckedChangeListener(checkChangeListener);

        TextView shortcutTips = (TextView) dialogView.findViewById(R.id.shortcut_tips);
        if (shortcutTips != null) {
            // getQuantityString picks the plural form by installedCount and fills in the count and
            // the app name; for example, 3 selects the "other" form with "3" in the text.
            shortcutTips.setText(activity.getResources().getQuantityString(
                    R.plurals.shortcut_center_create_message, installedCount, installedCount,
                    activity.getResources().getString(R.string.free_installed)));
        }

        dialogBuilder.setPositiveButton(activity.getString(R.string.shortcut_add),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Passes isFromExitPage false, so the activity stays open after the
                        // shortcut is found.
                        createShortcut(activity, false,false);
                    }
                });
        // With a null listener, the button only dismisses the dialog.
        dialogBuilder.setNegativeButton(activity.getString(R.string.shortcut_exit), null);

        AlertDialog alertDialog = dialogBuilder.create();
        // Both switches are off, so the dialog closes only through one of its two buttons.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Returns the parsed launcher intent, not the reference, for the first stored URI that
     * sameShortcut accepts, or null; null entries and unparsable URIs are skipped.
     */
    private Intent findMatchingIntent(Intent intent, List<String> uriList) {
        Intent result = null;
        for (String uri : uriList) {
            if (uri == null) {
                continue;
            }
            try {
                Intent temp = Intent.parseUri(uri, 0);
                if (!sameShortcut(temp, intent)) {
                    continue;
                }
                result = temp;
                break;
            } catch (URISyntaxException e) {
                FastAppLog.error(TAG, "isShortcutExist: URISyntaxException．");
            }
        }
        return result;
    }

    /**
     * unregister result receiver.
     */
    public void unregisterResultReceiver() {

        // Nothing can be unregistered until createShortcut has set the activity and an O-level pin
        // request has registered a receiver.
        if (receiver == null || activity == null) {
            return;
        }
        try {
            activity.getApplicationContext().unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // the receiver may already have unregistered itself
            FastAppLog.error(TAG, "unregisterReceiver throw.");
        }
    }

    private void addShortcut(Activity activity, String shortcutName, Bitmap icon) {

        FastAppLog.debug(TAG, "addShortcut");
        if (activity == null) {
            return;
        }
        Intent newIntent = createManagerIntent(activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Registration must come before requestPinShortcut so the result broadcast has a
            // receiver when the launcher answers.
            registerResultReceiver(activity);
            ShortcutManager shortcutManager = activity.getSystemService(ShortcutManager.class);
            if (shortcutManager != null) {
                ShortcutInfo shortcutInfo =
                        new ShortcutInfo.Builder(activity, MANAGER_PACKAGE).setShortLabel(
                                shortcutName)
                                .setIcon(Icon.createWithBitmap(icon))
                                .setIntent(newIntent)
                                .setActivity(new ComponentName(DEV_PACKAGE, MANAGER_ACTIVITY_CLASS))
                                .build();
                // setPackage limits the result broadcast to this app; request code 0 with
                // FLAG_UPDATE_CURRENT makes repeated calls reuse one PendingIntent.
                Intent resultIntent = new Intent(
                        ShortcutResultReceiver.ACTION_SHORTCUT_RESULT);
                resultIntent.setPackage(activity.getPackageName());
                PendingIntent resultPendingIntent = PendingIntent.getBroadcast(activity, 0,
                        resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                boolean pinnedShortcutResult = false;
                try {
                    // requestPinShortcut returns false when the default launcher does not support
                    // pinning; an IllegalStateException leaves the value false and likewise leads
                    // to the dialog.
                    pinnedShortcutResult =
                            shortcutManager.requestPinShortcut(shortcutInfo,
                                    resultPendingIntent.getIntentSender());
                } catch (IllegalStateException e) {
                    FastAppLog.error(TAG, "createShortcut error: activity has been destroyed");
                }
                FastAppLog.debug(TAG,
                        "requestPinShortcut -->result:" + String.valueOf(pinnedShortcutResult));
                if (!pinnedShortcutResult) {
                    // The dialog must be created on the main thread, and this method can run on a
                    // TaskExecutor thread through createShortcut.
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            ShortcutUtils.showNoShortcutDialog(activity, false);
                        }
                    });
                }
            }
        } else {
            Intent installShortcutIntent = new Intent(ACTION_INSTALL_SHORTCUT);
            installShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
            // A false "duplicate" asks the launcher not to add a second copy when one already
            // exists.
            installShortcutIntent.putExtra("duplicate", false);
            installShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
            installShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, newIntent);
            activity.sendBroadcast(installShortcutIntent);
        }
    }

    /**
     * check shortcut is exist or not.
     *
     * @param context context object
     * @param isDefault default value
     * @return the result of whether the shortcut exists
     */
    public boolean hasShortcut(Context context, boolean isDefault) {

        if (context == null) {
            return false;
        }
        Intent manageIntent = createManagerIntent(context);
        // queryShortcutIntents can return null, and null is answered with isDefault instead of a
        // match result.
        List<String> uriList = ShortcutUtils.queryShortcutIntents(context, FAVORITES_URI);
        // For example, with isDefault true and a null favorites query, the result is true and the
        // drawer table is never queried.
        boolean isInstallShortcut =
                uriList == null ? isDefault : matchesAnyIntent(manageIntent, uriList);

        if (!isInstallShortcut) {
            List<String> drawerUriList = ShortcutUtils.queryShortcutIntents(context,
                    DRAWER_FAVORITES_URI);
            isInstallShortcut =
                    drawerUriList == null ? isDefault : matchesAnyIntent(manageIntent,
                            drawerUriList);
        }

        FastAppLog.debug(TAG, "isShortcutExist: isInstallShortcut=" + isInstallShortcut);
        return isInstallShortcut;
    }

    /**
     * True at the first stored URI whose parsed intent matches; an empty list, or one where
     * nothing parses, gives false.
     */
    private boolean matchesAnyIntent(Intent intent, List<String> uriList) {

        for (String uri : uriList) {
            if (uri == null) {
                continue;
            }
            try {
                Intent temp = Intent.parseUri(uri, 0);
                if (sameShortcut(temp, intent)) {
                    return true;
                }
            } catch (URISyntaxException e) {
                FastAppLog.error(TAG, "isShortcutExist: URISyntaxException．");
            }
        }
        return false;
    }

    /**
     * Equality of the info arrays ShortcutUtils extracts by EXTRA_SHORTCUT_ID: the stored intent
     * is read with true and the reference with false, and two null arrays also count as equal.
     */
    private boolean sameShortcut(Intent sourceIntent, Intent destIntent) {

        String[] sourceArray = ShortcutUtils.getIntentInfoWithKey(sourceIntent, true,
                EXTRA_SHORTCUT_ID);
        String[] destArray = ShortcutUtils.getIntentInfoWithKey(destIntent, false,
                EXTRA_SHORTCUT_ID);
        boolean isSame = Arrays.equals(destArray, sourceArray);
        if (isSame) {
            return true;
        }
        return false;
    }

    /**
     * check shortcut and finish.
     *
     * @param activity
     */
    public void checkShortcutAndFinish(final Activity activity, final boolean isNeedFinishActivity) {
        FastAppLog.debug(TAG, "checkShortcutIsExist ");
        if (activity == null) {
            return;
        }
        // Posting to the main looper lets finish and the dialog run on the UI thread, whichever
        // thread calls this method.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                boolean isInstallShortcut = isShortcutExist(activity);
                FastAppLog.debug(TAG, "checkShortcutIsExist isExist=" + isInstallShortcut+ ","
                        + "isNeedFinishActivity= " + isNeedFinishActivity);
                // On O and later, success is recorded by ShortcutResultReceiver and failure is
                // already shown by addShortcut, so the check stops after logging.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    return;
                }
                reportShortcutBI(activity, isInstallShortcut);
                if (isInstallShortcut) {
                    // The activity is finished only when the caller asks for it, as the exit-page
                    // path does.
                    if (isNeedFinishActivity) {
                        activity.finish();
                    }
                } else {
                    FastAppLog.debug(TAG, "checkShortcutIsExist jump to system page");
                    // No shortcut was found, so the dialog is shown and receives the finish flag
                    // to act on.
                    ShortcutUtils.showNoShortcutDialog(activity, isNeedFinishActivity);
                }
            }
        }, SHORTCUT_DELAY_MS);

    }

    /**
     * findShortcutIntent.
     *
     * @param context
     * @return find shortcut intent
     */
    public Intent findShortcutIntent(Context context) {
        // Same lookup as isShortcutExist, but it returns the stored launcher intent, which
        // refreshShortcut uses to remove and re-add the entry.
        Intent manageIntent = createManagerIntent(context);
        List<String> uriList = ShortcutUtils.queryAllShortcutIntents(context, FAVORITES_URI);
        Intent shortcutIntent = findMatchingIntent(manageIntent, uriList);
        if (shortcutIntent == null) {
            List<String> drawerUriList = ShortcutUtils.queryAllShortcutIntents(context,
                    DRAWER_FAVORITES_URI);
            shortcutIntent = findMatchingIntent(manageIntent, drawerUriList);
        }
        return shortcutIntent;
    }

    /**
     * createRpkIntent.
     *
     * @param context
     * @return  intent
     */
    public Intent createRpkLaunchIntent(Context context, String pkgName) {
        // Builds a reference launch intent for pkgName only in order to search the launcher
        // tables; the method returns the matching stored intent, or null, never this built intent.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setClass(context, RpkLoaderActivityEntry.class);
        Bundle baseInfoBundle = new Bundle();
        // PackageName
        baseInfoBundle.putString(EXTRA_SHORTCUT_ID, pkgName);
        intent.putExtras(baseInfoBundle);
        Intent result = null;
        // Launcher queries go through the context argument, which also builds the intent to
        // match.
        List<String> uriList = ShortcutUtils.queryAllShortcutIntents(context, FAVORITES_URI);
        result = findMatchingIntent(intent, uriList);
        if (result == null) {
            List<String> drawerUriList = ShortcutUtils.queryAllShortcutIntents(context,
                    DRAWER_FAVORITES_URI);
            result = findMatchingIntent(intent, drawerUriList);
        }
        return result;
    }
}
