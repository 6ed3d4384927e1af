/*
 * Decides whether a running quick app may open another app or page, and shows a confirmation
 * dialog when needed. checkJumpPolicy picks one of three results from a region check, a URI prefix
 * allow list, per-package preferences and the number of activities that resolve the intent.
 * showJumpDialog either calls the JumpCallback at once or builds the dialog. The dialog's checkbox
 * and buttons write the preferences that later checks read. One shared instance keeps the open
 * dialog, the checkbox state and a fallback package name between calls, and AppNameLoader fills in
 * the target name when it is not known up front.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.ui.dialog.util.DialogUtil;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.fastapp.api.module.router.ThirdAppJumpUtils;
import com.huawei.fastapp.commons.bi.BiReporter;
import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.core.AppRuntime;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ThreadUtils;
import com.huawei.fastsdk.IFastAppWhiteList;
import com.taobao.weex.WXSDKManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * JumpToOtherApp
 */
public class JumpToOtherAppUtils {
    private static final String TAG = "JumpToOtherAppUtils";
    /**
     * Both keys get the resolved package name appended, so the no-ask date and the disable flag
     * are kept separately for each quick app.
     */
    private static final String KEY_CHECK_SET_DEEP_LINK_NO_ASK = "key_check_set_deep_link_no_ask";
    private static final String KEY_IS_DISABLE_DEEP_LINK = "key_is_disable_deep_link";

    private static final int RESULT_PROCEED = 0;
    private static final int RESULT_SHOW_DIALOG = 1;
    private static final int RESULT_DISABLED = 2;

    private static JumpToOtherAppUtils INSTANCE = new JumpToOtherAppUtils();

    /**
     * Holds the dialog currently shown, or null; each button sets it back to null.
     */
    private AlertDialog dialog = null;

    /**
     * Mirrors the checkbox of the current dialog, and the button handlers read it to decide
     * whether to write the disable flag.
     */
    private boolean noRemindChecked = false;

    private String targetPackageName = null;

    private JumpToOtherAppUtils() {
    }

    /**
     * get normal android package's name
     *
     * @param context Context
     * @param extra   Intent
     * @return String
     */
    public static String getAppLabel(Context context, Intent extra) {
        // Returns the label of the best matching activity, or the application label when that one
        // is empty; returns null when nothing resolves.
        PackageManager packageManager = context.getPackageManager();

        String appName = null;
        ResolveInfo info = packageManager.resolveActivity(extra, 0);
        if (info != null) {
            appName = info.loadLabel(packageManager).toString();
            if (TextUtils.isEmpty(appName) && info.activityInfo != null && info.activityInfo.applicationInfo != null) {
                // Activity 标签为空时使用应用标签
                appName = info.activityInfo.applicationInfo.loadLabel(packageManager).toString();
            }
        }

        FastLogUtils.d(TAG, " to app name :: " + appName);
        return appName;
    }

    private String resolvePackageName() {
        String packageName = "";
        RuntimeAppInfo appInfo = AppRuntime.INSTANCE.getTopPage();
        if (appInfo != null) {
            packageName = appInfo.getPackageName();
        }
        // The top page's package name wins. targetPackageName is used when there is no top page or
        // its name is empty, and it may itself be null.
        return TextUtils.isEmpty(packageName) ? targetPackageName : packageName;
    }

    private Long getTodayDate() {
        // exemple today 20180801
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String nowStr = sdf.format(date);

        // The yyyyMMdd digits parsed as a number keep calendar order, so stored dates can be
        // compared with < against today's value.
        return Long.parseLong(nowStr);
    }

    public static JumpToOtherAppUtils getInstance() {
        return INSTANCE;
    }

    public String getTargetPackageName() {
        return targetPackageName;
    }

    /**
     * 获取和quickapp scheme中host对应的字串
     *
     * @param uri uri used to get host
     * @return host string, or null if it cannot be resolved
     */
    public String getHostFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        String schemeVar = uri.getScheme();
        String hostVar = null;
        if ("hap".equalsIgnoreCase(schemeVar)) {
            String host = uri.getHost();
            if (TextUtils.isEmpty(host) || !host.equals("app")) {
                FastLogUtils.e(TAG, "host is wrong!");
                return hostVar;
            }
            String path = uri.getPath();
            if (path == null || path.length() < 1) {
                return hostVar;
            }
            // Drops the leading slash; a path of just / leaves an empty string, which is returned
            // as the host.
            String pathVar2 = path.substring(1);
            int startIdx = pathVar2.indexOf("/");
            if (startIdx == -1) { // 没有符号时为整个字串
                hostVar = pathVar2;
            } else { // 截取第一个"/"之前的
                hostVar = pathVar2.substring(0, startIdx);
            }
        } else if ("hwfastapp".equalsIgnoreCase(schemeVar)) {
            hostVar = uri.getHost();
        }
        return hostVar;
    }

    /**
     * 检查需要直接跳转，还是需要显示跳转 dialog.
     *
     * @param uri uri used to check the jump policy
     * @return RESULT_PROCEED, RESULT_SHOW_DIALOG or RESULT_DISABLED
     */
    public int checkJumpPolicy(Context context, Intent extra, Uri uri) {
        // When the region check fails, no further policy applies and the jump proceeds.
        if (!AgreementRegionHelper.INSTANCE.isChinaCountry()) {
            FastLogUtils.iF(TAG, "service country is not china");
            return RESULT_PROCEED;
        }
        boolean isInDeepLinkWhiteList = isInDeepLinkWhiteList(uri);
        if (isInDeepLinkWhiteList) {
            FastLogUtils.iF(TAG, "is in DeepLinkWhiteList");
            return RESULT_PROCEED;
        }
        String packageName = resolvePackageName();

        long today = getTodayDate();
        // A missing entry reads as 0, which is below any real date, so the dialog is due. The
        // checkbox writes today's date here, so a value equal to today means the user opted out of
        // being asked today. A date from an earlier day expires that choice.
        Long checkDate = FastAppPreferencesHolder.getPreferences().getLongByProvider(KEY_CHECK_SET_DEEP_LINK_NO_ASK
                + packageName, 0L);

        boolean isShow = false;
        if (checkDate < today) {
            isShow = true;// it was not set yet
        }

        // The disable flag matters only on a day the user opted out. Cancel wrote true, which
        // blocks the jump with a toast; Allow wrote false. A flag left from an earlier day is
        // never read, because isShow is true then.
        if (!isShow) {
            boolean disableShow = FastAppPreferencesHolder.getPreferences().getBooleanByProvider(
                    KEY_IS_DISABLE_DEEP_LINK + packageName,
                    false);// it is disable to show today
            FastLogUtils.iF(TAG, "packageName =" + packageName + " uri =" + uri + " isShow =" + isShow
                    + " disableShow =" + disableShow);
            if (disableShow) {
                Toast.makeText(context, context.getString(R.string.disable_jump), Toast.LENGTH_SHORT).show();
                return RESULT_DISABLED;
            }
        }
        // An intent that resolves to more than one activity proceeds without the dialog, but only
        // after the disable check above.
        boolean b = hasMultipleAcceptors(context, extra);
        if (b) {
            FastLogUtils.iF(TAG, "isIntentHasMultipleAcceptor ");
            return RESULT_PROCEED;
        } else {
            if (isShow) {
                return RESULT_SHOW_DIALOG;// it is not set and need to show
            } else {
                FastLogUtils.iF(TAG, "packageName =" + packageName + " uri =" + uri + " isShow =" + isShow);
                return RESULT_PROCEED;
            }
        }
    }

    public boolean isInDeepLinkWhiteList(Uri uri) {
        IFastAppWhiteList fastAppWhiteList = AppAllowListProvider.getWhiteList();
        if (uri != null && fastAppWhiteList != null) {
            String url = uri.toString();
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            List<String> whiteList = fastAppWhiteList.getDeepLinkList();
            FastLogUtils.d(TAG, "Dynamic whiteLis deepLink:" + fastAppWhiteList.toString() + " url =" + url);
            for (int i = 0; i < whiteList.size(); i++) {
                if (!TextUtils.isEmpty(whiteList.get(i))) {
                    if (url.startsWith(whiteList.get(i))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean hasMultipleAcceptors(Context context, Intent extra) {
        if (context == null || extra == null) {
            return false;
        }
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(extra,
                PackageManager.GET_ACTIVITIES);
        return list.size() > 1;
    }

    public void setTargetPackageName(String packageName) {
        this.targetPackageName = packageName;
    }

    /**
     * The lookup runs on the ThreadUtils executor, while label writes go through a handler on the
     * main looper, because TextView must be updated on the UI thread.
     */
    public void loadAppNameAsync(Context context, final TextView textLabel, Uri uri) {
        if (context == null) {
            return;
        }
        Looper mainLooper = Looper.getMainLooper();
        Handler mainHandler = new Handler(mainLooper);
        AppNameLoader loadApp = new AppNameLoader(this, mainHandler, textLabel, context, uri);
        ThreadUtils.INSTANCE.execute(loadApp);
    }

    public interface JumpActionCode {
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_3 = 3;
        int VALUE_4 = 4;
        int VALUE_5 = 5;
        int VALUE_6 = 6;
        int VALUE_7 = 7;
        int VALUE_8 = 8;
    }

    /**
     * The dialog path calls exactly one of these per showJumpDialog call; it calls neither on a
     * null context or when a dialog is already showing.
     */
    public interface JumpCallback {
        void onAllow(Context context, Intent extra, int code);

        void onCancel(Context context, int code);
    }

    /**
     * 跳转其他app的统一弹框入口
     *
     * @param extra        Intent，目标跳转
     * @param context      对应appcontext
     * @param uri          跳转的uri
     * @param code         跳转的code
     * @param jumpCallback 点击弹框的回调
     */
    public void showJumpDialog(final Intent extra, final Context context, Uri uri,
                               final int code, final JumpCallback jumpCallback) {
        if (context == null) {
            FastLogUtils.eF(TAG, "showDialogForJump context or intent is null");
            return;
        }
        // The policy runs first, so a jump that needs no dialog is allowed even while another
        // dialog is open.
        final int result = checkJumpPolicy(context, extra, uri);
        if (result == RESULT_PROCEED) {// 不需要弹框直接跳转
            jumpCallback.onAllow(context, extra, code);
            return;
        }
        if (result == RESULT_DISABLED) {
            FastLogUtils.iF("disable jump today");
            jumpCallback.onCancel(context, code);
            return;
        }
        // While a dialog is open, a second request is dropped without calling its callback.
        if (dialog != null && dialog.isShowing()) {

            FastLogUtils.d(TAG, "dialog is showing");
            return;
        }

        // For URIs that are not third-app URIs, the open label starts empty and loadAppNameAsync
        // fills it after the dialog shows. Otherwise the name comes from the resolved activity
        // right away.
        boolean isReportDeepLink = !ThirdAppJumpUtils.isThirdAppUri(uri);
        String appName = "";
        if (!isReportDeepLink) {
            appName = getAppLabel(context, extra);
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_open_other_app, null);

        String fromAppName;

        fromAppName = null;
        RuntimeAppInfo topPage = AppRuntime.INSTANCE.getTopPage();
        if (topPage != null) {
            fromAppName = topPage.getName();
        }

        TextView leaveAppView = (TextView) view.findViewById(R.id.leave_app);
        if (leaveAppView != null) {
            String fromAppLabel;
            if (TextUtils.isEmpty(fromAppName)) {
                fromAppLabel = context.getResources().getString(R.string.leave_current_page);
                FastLogUtils.iF(TAG, "leave current page");
            } else {
                fromAppLabel = context.getResources().getString(R.string.leave_app, fromAppName);
            }
            leaveAppView.setText(fromAppLabel);
        }

        TextView openAppView = (TextView) view.findViewById(R.id.open_app);
        if (openAppView != null) {
            if (isReportDeepLink) {
                openAppView.setText("");
            } else {
                String toAppLabel;
                if (!TextUtils.isEmpty(appName)) {
                    toAppLabel = context.getResources().getString(R.string.open_app, appName);
                } else {
                    FastLogUtils.iF(TAG, "native app open other app");
                    toAppLabel = context.getResources().getString(R.string.open_other_app);
                }
                openAppView.setText(toAppLabel);
            }
        }

        final BiReporter biReporter = WXSDKManager.getInstance().getmBiNormAdapter();

        AlertDialog.Builder builder = DialogUtil.getDialogBuilder(context);
        builder.setView(view);
        // 添加复选框及监听事件
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.not_remind_clipboard_checkbox);
        // Resolved once and captured by the listeners, so every preference write from this dialog
        // uses the same package key even if the top page changes.
        final String packageName = resolvePackageName();
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Checking stores today's date at once, before any button is pressed; unchecking
                // removes that entry.
                noRemindChecked = checked;
                if (checked) {
                    Long dateNow = getTodayDate(); // 选中不再提醒，则将当前的日期存储起来
                    FastLogUtils.d(TAG, "check no remind, dateNowStr :" + dateNow);
                    FastAppPreferencesHolder.getPreferences().putLongByProvider(KEY_CHECK_SET_DEEP_LINK_NO_ASK
                            + packageName, dateNow);
                } else {
                    FastLogUtils.d(TAG, "cancel no remind.");
                    FastAppPreferencesHolder.getPreferences().
                            removeByProvider(KEY_CHECK_SET_DEEP_LINK_NO_ASK + packageName);
                }
            }
        });

        builder.setNegativeButton(context.getResources()
                        .getString(R.string.dialog_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        jumpCallback.onCancel(context, code);
                        // Cancel with the box checked sets the disable flag, so later jumps from
                        // this package today return RESULT_DISABLED with a toast and no dialog.
                        if (noRemindChecked) {
                            FastAppPreferencesHolder.getPreferences().
                                    putBooleanByProvider(KEY_IS_DISABLE_DEEP_LINK + packageName, true);
                        }
                        if (null != biReporter) {
                            biReporter.reportPageShow(context, "cancel", noRemindChecked, code);
                        }
                        // Resets the checkbox state and clears the dialog field, so the next
                        // request can build a new dialog.
                        noRemindChecked = false;
                        JumpToOtherAppUtils.this.dialog = null;
                    }
                });
        builder.setPositiveButton(context
                        .getResources().getString(com.huawei.fastapp.sdk.R.string.sdk_dialog_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        jumpCallback.onAllow(context, extra, code);
                        // Allow with the box checked stores false, so later jumps from this
                        // package today proceed without a dialog.
                        if (noRemindChecked) {
                            FastAppPreferencesHolder.getPreferences().
                                    putBooleanByProvider(KEY_IS_DISABLE_DEEP_LINK + packageName, false);
                        }
                        if (null != biReporter) {
                            biReporter.reportPageShow(context, "allow", noRemindChecked, code);
                        }
                        JumpToOtherAppUtils.this.dialog = null;
                    }
                });

        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // The dialog cannot be closed by the back key or an outside touch, so it closes only
        // through a button, and a callback always fires.
        dialog.setCancelable(false);
        dialog.show();

        if (null != biReporter) {
            biReporter.reportPageShow(context, "showDialog", noRemindChecked, code);
        }

        // openAppView may be null here; the label tasks check for a null view before writing.
        if (isReportDeepLink) {
            loadAppNameAsync(context, openAppView, uri);
        }
    }

}
