/*
 * Exposes shortcut operations to JS pages: install shows a confirmation dialog whose add button
 * runs addShortcut and then a background database update, hasInstalled checks for an existing
 * shortcut, and systemPromptEnabled reads and writes a per-package reminder setting. addShortcut
 * builds the icon and launch intent from the page state of a FastSDKInstance. On Android O and
 * later it registers a ShortcutResultReceiver and answers the JS callback only when the pin-result
 * broadcast arrives, while older releases get an immediate success. Registered receivers and shown
 * dialogs are tracked in two lists so onActivityDestroy can unregister and dismiss them.
 */
package com.huawei.fastapp.api.module;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.huawei.fastapp.AppDbManager;
import com.huawei.fastapp.AppRecord;
import com.huawei.appgallery.ui.dialog.util.DialogUtil;
import com.huawei.fastapp.FileDigestUtils;
import com.huawei.fastapp.IconUtils;
import com.huawei.fastapp.R;
import com.huawei.fastapp.AppProcessInfo;
import com.huawei.fastapp.FastAppDBManager;
import com.huawei.fastapp.ShortcutUtils;
import com.huawei.fastapp.app.bi.BiReporter;
import com.huawei.fastapp.runtime.AppInfo;
import com.huawei.fastapp.runtime.FastSDKInstance;
import com.huawei.fastapp.utils.DeviceUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.PackageUtils;
import com.taobao.weex.annotation.JSField;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortcutModule extends WXModule {
    private static final String TAG = "ShortcutModule";
    /**
     * Action of the pin-result broadcast; the PendingIntent's intent and the receiver's filter
     * both use this string, so they must stay equal.
     */
    private static final String SHORTCUTMODULE_RESULT_CALLBACK = "shortcutModuleResultCallback";
    /**
     * Appended to the host package name to form the permission a sender must hold for the receiver
     * to get the broadcast, e.g. package "a.b" gives "a.b.permissions.SHORTCUT_RECV_BROADCAST".
     */
    private static final String FASTAPP_SHORTCUT_RECV_BROADCAST_SUBFIX
        = ".permissions.SHORTCUT_RECV_BROADCAST";
    /**
     * JSON key that install reads for a custom dialog message.
     */
    private static final String SHORTCUT_INSTALL_MESSAGE = "message";

    /**
     * Receivers registered by addShortcut on Android O and later; entries stay here after they
     * fire and are released again in onActivityDestroy, which does nothing because release has
     * already nulled their context.
     */
    private List<ShortcutResultReceiver> shortcutReceivers = new ArrayList<>(1);
    /**
     * Weak references let destroy dismiss dialogs without keeping closed ones alive; cleared
     * referents come back as null, which safeDissmissDialog ignores.
     */
    private List<WeakReference<DialogInterface>> dialogRefs = new ArrayList<>();

    /**
     * Receives the system broadcast sent once the shortcut has been pinned.
     */
    private static class ShortcutResultReceiver extends BroadcastReceiver {
        private JSCallback callback;
        private Context context;

        public ShortcutResultReceiver(Context context, JSCallback callback) {
            this.callback = callback;
            this.context = context;
        }

        /**
         * Unregisters at most once: nulling the context turns later calls, such as the sweep in
         * onActivityDestroy after onReceive already ran, into no-ops instead of a second
         * unregister, which Android rejects with IllegalArgumentException.
         */
        public void release() {
            if (context != null) {
                context.unregisterReceiver(this);
                context = null;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            FastLogUtils.e(TAG, "ShortcutReceiver onReceive");
            if (callback != null) {
                callback.invoke(Result.builder().success("addShortcut: success"));
            }
            release();
        }
    }

    private void addDialogToSafelist(DialogInterface dialog) {
        if (dialog == null) {
            return;
        }
        dialogRefs.add(new WeakReference<>(dialog));
    }

    /**
     * Called from ShortcutAddClickListener after the user confirms. Each failure path answers the
     * callback once and returns: 203 for a missing instance or context or a wrong instance type,
     * 200 for missing load info or page metadata. loadInfo is changed here, its source being
     * overwritten before the intent is built.
     */
    final void addShortcut(JSCallback callback, AppProcessInfo loadInfo) {
        if (mWXSDKInstance == null) {
            FastLogUtils.eF(TAG, "addShortcut: mWXSDKInstance is null");
            callBackCreateShortcutRst(callback, 203, "instance is null");
            return;
        }

        Context context = mWXSDKInstance.getContext();
        if (context == null) {
            FastLogUtils.eF(TAG, "addShortcut: context is null");
            callBackCreateShortcutRst(callback, 203, "context is null");
            return;
        }

        if (loadInfo == null) {
            FastLogUtils.eF(TAG, "addShortcut: the RPK loader info is null");
            callBackCreateShortcutRst(callback, 200,
                "addShortcut:the RPK loader info is null");
            return;
        }

        if (mWXSDKInstance instanceof FastSDKInstance) {
            FastSDKInstance fastSdkInstance = (FastSDKInstance) mWXSDKInstance;
            String rpkName = fastSdkInstance.getPageState().getAppName();
            String logoName = fastSdkInstance.getPageState().getIcon();
            String packagePath = fastSdkInstance.getPageState().getRpkPath();

            // All three are required: the name labels the shortcut, and the RPK path plus icon
            // name locate the icon file.
            if (TextUtils.isEmpty(rpkName) || TextUtils.isEmpty(logoName)
                    || TextUtils.isEmpty(packagePath)) {
                FastLogUtils.eF(TAG, "addShortcut failed, the RPK name or icon path is null");
                callBackCreateShortcutRst(callback, 200,
                    "addShortcut failed, the RPK name or icon path is null");
                return;
            }

            // Both caught errors leave iconBitmap null, which later falls back to the bundled
            // launcher icon, so a bad icon file does not stop the shortcut.
            Bitmap iconBitmap = null;
            String errorTag = "addShortcut decodeFile OutOfMemoryError";
            try {
                File logoFilePath = new File(packagePath + File.separator + logoName);
                // The canonical path resolves "." and ".." segments in the icon name before
                // decoding; decodeFile returns null for a file it cannot decode.
                iconBitmap = BitmapFactory.decodeFile((logoFilePath.getCanonicalPath()));
            } catch (IOException e) {
                errorTag = "addShortcut IOException";
                FastLogUtils.e(TAG, errorTag);
            } catch (OutOfMemoryError e) {
                FastLogUtils.e(TAG, errorTag);
            }

            // For packages PackageUtils marks as special that have a stored icon URL, an icon file
            // whose SHA-256 equals one of two fixed digests is replaced by the bitmap loaded from
            // that URL.
            if (PackageUtils.isSpecialPackage(loadInfo.getPackageName())) {
                AppDbManager appDBManager = new AppDbManager(context);
                AppRecord appRecord = appDBManager.queryAppRecord(loadInfo.getPackageName());
                if (appRecord != null && !TextUtils.isEmpty(appRecord.getIconUrl())) {
                    File logoFile = new File(packagePath + logoName);
                    String logoSha256 = FileDigestUtils.sha256(logoFile);
                    if (logoSha256.equals("3e7decba4386a4223f876d81263acc87fd5b36cd178b4283c00f6d5f9a9b7")
                            || logoSha256.equals("6d2c298cb450dba46b8384d778a75873f170c7bf8f9d1d4990721589d93b2")) {
                        iconBitmap = IconUtils.getBitmapFromUri(appRecord.getIconUrl());
                    }
                }
            }

            Bitmap appIcon = null;
            // genAppIcon recycles iconBitmap, so it must not be used after this call.
            if (iconBitmap != null) {
                appIcon = genAppIcon(context, iconBitmap);
            }
            // Covers both a missing source bitmap and a null result from genAppIcon.
            if (appIcon == null) {
                FastLogUtils.eF(TAG, "addShortcut: the RPK icon bitmap "
                    + "is null, and use the default engine launcher icon");
                appIcon = BitmapFactory.decodeResource(mWXSDKInstance.getContext().getResources(),
                    R.drawable.ic_fastapp_launcher);
            }
            // Prefixes the page source, e.g. "menu" becomes "shortcut_api|menu"; it is set before
            // buildRpkIntent receives loadInfo.
            loadInfo.setSource("shortcut_api|" + fastSdkInstance.getPageState().getSource());
            Intent shortcutIntent = ShortcutUtils.buildRpkIntent(mWXSDKInstance.getContext(), loadInfo);

            // On O and later the system reports pinning through the PendingIntent, so the callback
            // is handed to ShortcutResultReceiver and not invoked here; without a broadcast it is
            // never answered.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent intent = new Intent(SHORTCUTMODULE_RESULT_CALLBACK);
                try {
                    // Restricting the intent to the host package keeps the broadcast inside the
                    // app; if this throws, it is only logged and the intent goes out without a
                    // package.
                    intent.setPackage(mWXSDKInstance.getContext().getPackageName());
                } catch (IllegalArgumentException e) {
                    FastLogUtils.e(TAG, "setPackage throw");
                }
                ShortcutResultReceiver receiver = new ShortcutResultReceiver(
                    mWXSDKInstance.getContext(), callback);

                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(SHORTCUTMODULE_RESULT_CALLBACK);
                // The permission argument limits delivery to senders holding the package name plus
                // the SHORTCUT_RECV_BROADCAST suffix.
                mWXSDKInstance.getContext().registerReceiver(receiver, intentFilter,
                    mWXSDKInstance.getContext().getPackageName() + FASTAPP_SHORTCUT_RECV_BROADCAST_SUBFIX,
                    null);
                shortcutReceivers.add(receiver);

                // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent
                // whose extras are replaced; FLAG_IMMUTABLE supplies the mutability flag newer
                // Android releases require.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(mWXSDKInstance.getContext(),
                    0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                ShortcutUtils.createShortcutWithCallback(mWXSDKInstance.getContext(),
                    loadInfo.getPackageName(), rpkName, appIcon, shortcutIntent, pendingIntent);
            } else {
                ShortcutUtils.createShortcut(mWXSDKInstance.getContext(),
                    loadInfo.getPackageName(), rpkName, appIcon, shortcutIntent);
                // Older releases give no confirmation, so success is reported as soon as the
                // request is handed to ShortcutUtils.
                callBackCreateShortcutRst(callback, 0, "addShortcut: success");
            }
        } else {
            FastLogUtils.e(TAG, "instance type is error");
            callBackCreateShortcutRst(callback, 203, "instance type is error");
        }
    }

    /**
     * Code 0 becomes success with msg as its data; any other code becomes a failure carrying that
     * code. A null callback is skipped, so callers need not check.
     */
    private void callBackCreateShortcutRst(JSCallback callback, int errorCode, String msg) {
        if (callback != null) {
            callback.invoke(
                errorCode == 0
                    ? Result.builder().success(msg)
                    : Result.builder().fail(msg, errorCode));
        }
    }

    /**
     * The Base64 string is taken before the source bitmap is recycled, and the final icon is
     * rebuilt from that string; the caller's bitmap is unusable afterwards.
     */
    private Bitmap genAppIcon(Context context, Bitmap iconBitmap) {
        String iconBase64 = IconUtils.bitmapToBase64(context, iconBitmap);

        if (iconBitmap != null && !iconBitmap.isRecycled()) {
            iconBitmap.recycle();
        }

        return IconUtils.createAppIcon(context, iconBase64, 101);
    }

    /**
     * Returns null only when the instance or context is missing. Otherwise it returns a non-null
     * AppProcessInfo, which stays empty apart from the launch mode when no app record exists. For
     * instances that are not FastSDKInstance it is entirely empty.
     */
    private AppProcessInfo getCurrentLoadInfo() {
        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            FastLogUtils.eF(TAG, "getCurrentLoadPath: mWXSDKInstance or context is null");
            return null;
        }

        // Created before the type check so other instance types still get a non-null, empty
        // object.
        AppProcessInfo loadInfo = new AppProcessInfo();

        if (mWXSDKInstance instanceof FastSDKInstance) {
            AppInfo config = ((FastSDKInstance) mWXSDKInstance).getPageState();

            String pkgName = config.getPackageName();
            AppDbManager appDBManager = new AppDbManager(mWXSDKInstance.getContext());
            AppRecord appRecord = appDBManager.queryAppRecord(pkgName);

            // Without a stored record the package name, load path and other record fields stay
            // unset.
            if (appRecord != null) {
                loadInfo.setPackageName(pkgName);
                loadInfo.setLoadPath(appRecord.getLoadPath());
                loadInfo.setAppId(appRecord.getAppId());
                loadInfo.setLoadHash(appRecord.getHash());
                loadInfo.setVersionName(appRecord.getVersionName());
                loadInfo.setSignature(appRecord.getSignature());
                loadInfo.setVersionCode(appRecord.getVersionCode());
                loadInfo.setAppType(appRecord.getAppType());
                loadInfo.setCertificate(appRecord.getCertificate());

                FastLogUtils.d(TAG, "getCurrentLoadPath: loadInfo: pkgName=" + pkgName
                        + ", loadPath=" + appRecord.getLoadPath() + ", appId=" + appRecord.getAppId()
                        + ", hash=" + appRecord.getHash());
            }

            // Launch mode comes from page state, so it is set even when no record exists.
            loadInfo.setLaunchMode(config.getLaunchMode());
        }

        return loadInfo;
    }

    /**
     * Does nothing when callback is null. Otherwise answers success with a boolean, or failure
     * code 200 when the instance, context or load info is missing or the instance type is wrong.
     */
    @JSMethod
    public void hasInstalled(@Nullable JSCallback callback) {
        if (callback == null) {
            return;
        }
        Result.Payload payload;

        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            FastLogUtils.e(TAG, "hasInstalled: mWXSDKInstance is null");
            payload = Result.builder().fail("hasInstalled: mWXSDKInstance is null", 200);
            callback.invoke(payload);
            return;
        }

        AppProcessInfo loadInfo = getCurrentLoadInfo();
        if (loadInfo == null) {
            FastLogUtils.e(TAG, "hasInstalled: the RPK loader info is null");
            payload = Result.builder().fail("hasInstalled:the RPK loader info is null", 200);
            callback.invoke(payload);
            return;
        }

        if (mWXSDKInstance instanceof FastSDKInstance) {
            FastSDKInstance fastSdkInstance = (FastSDKInstance) mWXSDKInstance;
            Intent intent = ShortcutUtils.buildRpkIntent(mWXSDKInstance.getContext(), loadInfo);
            String logName = fastSdkInstance.getPageState().getAppName();

            boolean isInstalled;
            // Load type 3 is logged as NONE_CREATE_SHORTCUT and reported as installed without
            // looking up any shortcut.
            if (3 == loadInfo.getLoadType()) {
                FastLogUtils.iF(TAG, "NONE_CREATE_SHORTCUT");
                isInstalled = true;
            } else {
                // Looks up by app name and a launch intent rebuilt from the current load info.
                isInstalled = ShortcutUtils.isShortcutExistWithHistory(mWXSDKInstance.getContext(), logName, intent, true);
            }
            FastLogUtils.iF(TAG, "hasInstdalled: isInstalled = "
                + isInstalled);
            payload = Result.builder().success(isInstalled);
        } else {
            payload = Result.builder().fail("sdk instance is not right.", 200);
        }
        callback.invoke(payload);
    }

    /**
     * options is a JSON string; e.g. {"message":"Keep me handy"} uses that text in the dialog,
     * while null, malformed JSON or a missing key throw or skip parsing and leave msg null, so the
     * default text is used.
     */
    @JSMethod
    public void install(String options, @Nullable JSCallback callback) {
        String msg = null;
        if (options != null) {
            try {
                JSONObject jsonObject = new JSONObject(options);
                msg = jsonObject.getString(SHORTCUT_INSTALL_MESSAGE);
            } catch (JSONException e) {
                FastLogUtils.eF(TAG, "install: json exception");
            }
        }
        showAlertDialog(callback, msg);
    }


    /**
     * Checks run in a fixed order, each answering the callback once: missing instance or context
     * (203), unsupported device (201, plus a toast), finishing activity (203). Only then is the
     * dialog shown, and the callback is answered later from one of its buttons.
     */
    private void showAlertDialog(final JSCallback callback, String shortcutMessage) {
        if (mWXSDKInstance == null) {
            FastLogUtils.eF(TAG, "addShortcut: mWXSDKInstance is null");
            callBackCreateShortcutRst(callback, 203, "instance is null");
            return;
        }

        Context context = mWXSDKInstance.getContext();
        if (context == null) {
            FastLogUtils.eF(TAG, "addShortcut: mWXSDKInstance or context is null");
            callBackCreateShortcutRst(callback, 203, "context is null");
            return;
        }

        if (DeviceUtils.isShortcutUnsupported()) {
            callBackCreateShortcutRst(callback, 201,
                "This device does not support adding shortcut.");
            Toast.makeText(context, context.getString(R.string.not_support_add_shortcut),
                Toast.LENGTH_SHORT).show();
            return;
        }

        if ((context instanceof Activity)
            && ((Activity) context).isFinishing()) {
            FastLogUtils.eF(TAG, "addShortcut: activity has been finished.");
            callBackCreateShortcutRst(callback, 203, "activity has been finished");
            return;
        }

        // May be null; it goes to the listener unchecked, and addShortcut then reports code 200.
        AppProcessInfo loadInfo = getCurrentLoadInfo();

        AlertDialog.Builder builder = DialogUtil.getDialogBuilder(context);
        // An empty message falls back to a text naming the app, or to a generic text when the name
        // is empty or the instance is not a FastSDKInstance.
        if (shortcutMessage == null || TextUtils.isEmpty(shortcutMessage)) {

            String appName = "";
            if (mWXSDKInstance instanceof FastSDKInstance) {
                appName = ((FastSDKInstance) mWXSDKInstance).getPageState().getAppName();
            }

            if (!TextUtils.isEmpty(appName)) {
                shortcutMessage = this.mWXSDKInstance.getContext().getString(R.string.shortcut_create_message, appName);
            } else {
                shortcutMessage = this.mWXSDKInstance.getContext().getString(R.string.shortcut_module_dialog_message);
            }

        }
        builder.setMessage(shortcutMessage);
        // Add a positive button
        builder.setPositiveButton(context.getString(R.string.shortcut_add),
            new ShortcutAddClickListener(this, callback, loadInfo));

        // Add a negative button
        builder.setNegativeButton(context.getString(R.string.dialog_cancel),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancelling dismisses the dialog, reports the refusal as "false" and fails
                    // the callback with 201.
                    safeDissmissDialog(dialog);
                    BiReporter.getInstance().reportShortcutResult(mWXSDKInstance.getContext(), true, "false");
                    callBackCreateShortcutRst(callback, 201,
                        "user denied to create the shortcut!");
                }
            });

        AlertDialog alert = builder.create();
        // With back and outside touches disabled, the dialog ends only through one of its two
        // buttons or through onActivityDestroy.
        alert.setCanceledOnTouchOutside(false);
        alert.setCancelable(false);
        alert.show();
        // Tracked after show so onActivityDestroy can dismiss it if the activity goes away while
        // it is open.
        addDialogToSafelist(alert);
    }

    /**
     * Runs through UpdateDatabaseTask after the add button, whatever addShortcut reported: it sets
     * the package's shortcut state to 1, reports "true" and records the creation with the
     * installed-app info. A null context or application context skips all three steps.
     */
    final void updateDatabase(AppProcessInfo loadInfo) {
        Context context = mWXSDKInstance.getContext();
        if (context == null || context.getApplicationContext() == null) {
            return;
        }
        AppDbManager appDBManager = new AppDbManager(mWXSDKInstance.getContext().getApplicationContext());
        appDBManager.updateShortcutState(loadInfo.getPackageName(), 1);
        BiReporter.getInstance().reportShortcutResult(mWXSDKInstance.getContext(), true, "true");
        // record
        ShortcutUtils.reportCreateShortcut(context,
            new FastAppDBManager(context).getInstalledAppInfo(loadInfo.getPackageName()));
    }

    /**
     * Releases every tracked receiver and dismisses every still-reachable dialog before the
     * superclass handles destruction; both lists are emptied so nothing is handled twice.
     */
    @Override
    public void onActivityDestroy() {
        for (ShortcutResultReceiver receiver : shortcutReceivers) {
            if (receiver != null) {
                receiver.release();
            }
        }
        shortcutReceivers.clear();
        for (WeakReference<DialogInterface> dialog : dialogRefs) {
            safeDissmissDialog(dialog.get());
        }
        dialogRefs.clear();
        super.onActivityDestroy();
    }

    /**
     * Exceptions thrown by dismiss are logged and swallowed so the rest of the cleanup still runs.
     */
    private static void safeDissmissDialog(DialogInterface dialog) {
        if (dialog == null) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (Exception e) {
            FastLogUtils.e(TAG, "dismiss dialog fail");
        }
    }

    /**
     * Exposed to JS as a writable systemPromptEnabled; the field acts as a cache, since the getter
     * reloads it from ShortcutUtils for a FastSDKInstance.
     */
    @JSField(alias = "systemPromptEnabled", readonly = false, uiThread = false)
    private boolean systemPromptEnabled = true;

    /**
     * Returns false without an instance; otherwise the per-package reminder setting, or the cached
     * field for other instance types.
     */
    public boolean getSystemPromptEnabled() {
        if (mWXSDKInstance == null) {
            FastLogUtils.e(TAG, "setSystemPromptEnabled: mWXSDKInstance or context is null");
            return false;
        }

        if (mWXSDKInstance instanceof FastSDKInstance) {
            systemPromptEnabled = ShortcutUtils.isPwaRemindEnabled(
                ((FastSDKInstance) mWXSDKInstance).getPageState().getPackageName());
        }
        return systemPromptEnabled;
    }

    /**
     * The field is updated even without an instance, but the setting is stored per package only
     * for a FastSDKInstance.
     */
    public void setSystemPromptEnabled(boolean enable) {
        this.systemPromptEnabled = enable;
        if (mWXSDKInstance == null) {
            FastLogUtils.e(TAG, "setSystemPromptEnabled: mWXSDKInstance or context is null");
            return;
        }

        if (mWXSDKInstance instanceof FastSDKInstance) {
            ShortcutUtils.setShortcutRemind(
                ((FastSDKInstance) mWXSDKInstance).getPageState().getPackageName(), enable);
        }
    }
}
