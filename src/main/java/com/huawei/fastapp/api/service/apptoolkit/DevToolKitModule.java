/*
 * Lets one specific tool-kit quick app ask the runtime to open another app described in JSON,
 * after matching the caller's package name and certificate against fixed constants. install
 * validates the caller and the request step by step, each failure sending a fail result followed
 * by a "complete" call, then converts the JSON into a ToolKitAppInfo. Release builds open
 * directly; beta and debug builds first show a confirmation dialog unless the target package is in
 * the comma-separated no-remind list kept in preferences, which the dialog's checkbox edits.
 * Opening and the checkbox label come from the installer stored in InstallerHolder, whose result
 * code is mapped to success or fail.
 */
package com.huawei.fastapp.api.service.apptoolkit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FastAppPreferencesHolder;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

import java.util.Locale;

/**
 * install APP API
 */
public class DevToolKitModule extends WXModule {
    private static final String NO_REMIND_PACKAGES = "no_remind_packages";
    private static final String DEV_TOOL_KIT_SIGN =
            "e984fb1b1c0f9dbb6143c96f7a44262d2c88b3f9b548f4db4a7416a276aeb000";
    private static final String DEV_TOOL_KIT_PACKAGE_NAME = "com.huawei.quickapp.toolkit";

    /**
     * Order matters: index 0, "release", is the only type that skips the confirmation dialog in
     * installApp.
     */
    private static final String[] VERSION_TYPE = {"release", "beta", "debug"};

    private static final String TAG = "DevToolKitModule";

    /**
     * Shared between the positive-button and dismiss listeners of the current dialog so a dismiss
     * after opening is not reported as a rejection.
     */
    private boolean isOpened = false;

    /**
     * Always sends two results in order, the fail with the given code and message and then a
     * "complete" call; the message is logged even when callback is null.
     */
    private void callbackFailResult(JSCallback callback, int errorCode, String errorMsg) {
        FastLogUtils.eF(TAG, errorMsg);
        if (callback != null) {
            callback.invoke(Result.builder().fail(errorMsg, errorCode));
            callback.invoke(Result.builder().call("complete"));
        }
    }

    /**
     * Returns true only when the page belongs to a FastSdkInstance whose package name and
     * certificate both equal the constants above exactly; any other instance type fails.
     */
    private boolean checkAppPackage() {
        FastSdkInstance instance = mWXSDKInstance instanceof FastSdkInstance ? (FastSdkInstance) mWXSDKInstance : null;
        if (instance == null) {
            return false;
        }
        String packageName = instance.getPageConfig().getPackageName();
        String signature = instance.getPageConfig().getCertificate();
        if (!DEV_TOOL_KIT_PACKAGE_NAME.equals(packageName)) {
            FastLogUtils.e(TAG, "package name error");
            return false;
        }
        if (!DEV_TOOL_KIT_SIGN.equals(signature)) {
            FastLogUtils.e(TAG, "signature error");
            return false;
        }
        return true;
    }

    /**
     * Builds the confirmation dialog with the app name formatted into the tip text and a no-remind
     * checkbox whose toggles are saved at once, not on confirm.
     */
    private void comfirmOpenDialog(final ToolKitAppInfo appInfo, final JSCallback callback) {
        LayoutInflater inflater = LayoutInflater.from(mWXSDKInstance.getContext());
        View dialogView = inflater.inflate(R.layout.dialog_check_open_app, null);
        CheckBox checkBox = dialogView.findViewById(R.id.not_remind_checkbox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                noRemindChanged(isChecked, appInfo.getPackageName());
            }
        });
        checkBox.setText(InstallerHolder.getInstaller().getNoMoreRemindResId());
        TextView tipsView = dialogView.findViewById(R.id.notification_tips);
        String dialogText = mWXSDKInstance.getContext().getResources().getString(R.string.open_beta_app_dialog_text);
        String dialogText2 = String.format(Locale.ROOT, dialogText, appInfo.getAppName());
        tipsView.setText(dialogText2);
        // Reset before showing so a value left from a previous dialog cannot suppress this
        // dialog's rejection report.
        isOpened = false;
        new AlertDialog.Builder(mWXSDKInstance.getContext()).setView(dialogView)
                .setPositiveButton(R.string.web_dialog_open_app_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Set before openApp so that the dismiss which follows the button click
                        // sees true and skips the "user reject" result.
                        isOpened = true;
                        openApp(appInfo, callback);
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Cancel or any other dismissal without opening leaves isOpened false and
                        // gives fail code 201; the flag is then cleared for the next dialog.
                        if (!isOpened) {
                            callbackFailResult(callback, 201, "user reject");
                        }
                        isOpened = false;
                    }
                }).create().show();
    }

    /**
     * Missing keys become null strings and a versionCode of 0; source is always set to the marker
     * that isDevToolKitSource recognizes.
     */
    private ToolKitAppInfo getAppInfo(JSONObject obj) {
        ToolKitAppInfo appInfo = new ToolKitAppInfo();
        appInfo.setVersionType(obj.getString("versionType"));
        appInfo.setAppName(obj.getString("appName"));
        appInfo.setPackageName(obj.getString("appPkgName"));
        appInfo.setVersionName(obj.getString("versionName"));
        appInfo.setFileUrl(obj.getString("fileUrl"));
        appInfo.setVersionCode(obj.getIntValue("versionCode"));
        appInfo.setSource("com.huawei.quickapp.toolkit_url");
        appInfo.setSha256(obj.getString("sha256"));
        return appInfo;
    }

    private void installApp(ToolKitAppInfo appInfo, JSCallback callback) {
        // Example: versionType "beta" for package "p" shows the dialog unless "p" is stored as
        // no-remind; "release" always opens directly.
        if (!VERSION_TYPE[0].equals(appInfo.getVersionType()) && this.needRemind(appInfo.getPackageName())) {
            comfirmOpenDialog(appInfo, callback);
        } else {
            openApp(appInfo, callback);
        }
    }

    /**
     * Exact, case-sensitive match against VERSION_TYPE; null gives false, so a missing versionType
     * is rejected.
     */
    private boolean isAvailedVersionType(String type) {
        boolean isAvailed = false;
        for (String versionType : VERSION_TYPE) {
            if (versionType.equals(type)) {
                isAvailed = true;
                break;
            }
        }
        return isAvailed;
    }

    public static boolean isDevToolKitSource(String source) {
        if ("com.huawei.quickapp.toolkit_url".equals(source)){
            return true;
        }
        return false;
    }

    /**
     * Example: stored "a,b" and package "b" returns false; an empty package name or an empty
     * stored list always asks to remind.
     */
    private boolean needRemind(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return true;
        }
        String packages = FastAppPreferencesHolder.getPreferences().getStringByProvider(NO_REMIND_PACKAGES, null);
        if (TextUtils.isEmpty(packages)) {
            return true;
        }
        String[] packageNames = packages.split(",");
        for (String pName : packageNames) {
            if (packageName.equals(pName)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Example: stored "a" plus a check of "b" gives "a,b"; unchecking "b" from "a,b,c" builds
     * ",a,c" and strips the leading comma to "a,c", dropping every entry equal to the package.
     */
    private void noRemindChanged(boolean isChecked, String packageName) {
        String packages = FastAppPreferencesHolder.getPreferences().getStringByProvider(NO_REMIND_PACKAGES, null);
        if (isChecked) {
            if (!TextUtils.isEmpty(packages)) {
                packages = packages + "," + packageName;
            } else {
                packages = packageName;
            }
        } else if (!TextUtils.isEmpty(packages)) {
            String[] packageNames = packages.split(",");
            StringBuilder sb = new StringBuilder("");
            for (String pName : packageNames) {
                if (pName == null || pName.equals(packageName)) {
                    continue;
                }
                sb.append(",").append(pName);
            }
            packages = sb.toString();
            // When every entry was removed the stored value becomes an empty string, which
            // needRemind treats as no list.
            packages = TextUtils.isEmpty(packages) ? "" : packages.substring(1);
        }
        FastAppPreferencesHolder.getPreferences().putStringByProvider(NO_REMIND_PACKAGES, packages);
    }

    private void openApp(ToolKitAppInfo appInfo, final JSCallback callback) {
        InstallerHolder.getInstaller().openApp(mWXSDKInstance.getContext(), appInfo, new InstallCallback() {
            @Override
            public void onResult(int resultCode, String resultMsg) {
                // Any code other than STATUS_OK (0) becomes fail code 200 with the installer's
                // message.
                if (resultCode == STATUS_OK) {
                    if (callback != null) {
                        callback.invoke(Result.builder().success());
                        callback.invoke(Result.builder().call("complete"));
                    }
                } else {
                    callbackFailResult(callback, 200, resultMsg);
                }
            }
        });
    }

    /**
     * install app
     *
     * @param params   params
     * @param callback callback
     */
    @JSMethod(uiThread = true)
    public void install(String params, final JSCallback callback) {
        // Checks run in this order and each one ends the call: caller identity, empty params, null
        // parse result, missing appInfo, bad versionType, empty package name; all use code 202.
        if (!checkAppPackage()) {
            if (callback != null) {
                callbackFailResult(callback, 202,
                        "install: sign or package name error!");
            }
            return;
        }

        if (TextUtils.isEmpty(params)) {
            if (callback != null) {
                callbackFailResult(callback, 202,
                        "install: param is empty!");
            }
            return;
        }
        JSONObject request = JSON.parseObject(params);
        if (request == null) {
            if (callback != null) {
                callbackFailResult(callback, 202,
                        "install: params error!");
            }
            return;
        }
        JSONObject appInfo = request.getJSONObject("appInfo");
        if (appInfo == null) {
            if (callback != null) {
                callbackFailResult(callback, 202,
                        "install: appInfo is null!");
            }
            return;
        }
        final ToolKitAppInfo appInfo2 = getAppInfo(appInfo);
        // versionType and packageName are validated only after conversion to ToolKitAppInfo.
        if (!isAvailedVersionType(appInfo2.getVersionType())) {
            if (callback != null) {
                callbackFailResult(callback, 202,
                        "install: versionType is invalid");
            }
            return;
        }
        if (TextUtils.isEmpty(appInfo2.getPackageName())) {
            if (callback != null) {
                callbackFailResult(callback, 202,
                        "install: packageName is request");
            }
            return;
        }
        // Reached only with a valid versionType and a non-empty package name; the remaining fields
        // are passed on unchecked.
        installApp(appInfo2, callback);
    }
}
