/*
 * Stands in front of a launch and asks for acceptance of the service agreement, then sends the
 * user on to the real destination. A launch carrying a PWA manifest URL takes its own path:
 * startPwaAgreement picks a dialog by service region, and the chained AgreementCallback fields end
 * in startPwaApp. Any other launch first reads flags and either loadPage or rpkLoadInfo from the
 * intent in onCreate. It then runs checkAgreementVersion or checkAgreementStatus, whose accepted
 * results reach dispatchAgreementResult. That method chooses between trial-mode, management,
 * history, search, deep-link and rpk-loading targets. These callbacks read the fields that
 * onCreate sets, so they rely on onCreate having stored them.
 */
package com.huawei.fastapp.app.protocol;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.weex.R;
import com.huawei.android.hms.agent.common.BackgroundExecutor;
import com.huawei.android.hms.agent.common.HmsActivityTracker;
import com.huawei.fastapp.AgreementCallback;
import com.huawei.fastapp.AgreementDialog;
import com.huawei.fastapp.AgreementManager;
import com.huawei.fastapp.AgreementRegionHelper;
import com.huawei.fastapp.AgreementResult;
import com.huawei.fastapp.AgreementVersionChecker;
import com.huawei.fastapp.ChinaAgreementDialog;
import com.huawei.fastapp.EuropeAgreementDialog;
import com.huawei.fastapp.HongKongAgreementDialog;
import com.huawei.fastapp.LegacyAgreementDialog;
import com.huawei.fastapp.app.checkrpkupdate.RpkUpdateChecker;
import com.huawei.fastapp.app.management.bean.SupportCountryManager;
import com.huawei.fastapp.app.management.ui.FastAppCenterActivity;
import com.huawei.fastapp.app.management.ui.HistoryAppInfoActivity;
import com.huawei.fastapp.app.management.ui.TrialModeMainActivity;
import com.huawei.fastapp.app.processManager.DeepLinkActivity;
import com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry;
import com.huawei.fastapp.app.processManager.LaunchActivityTask;
import com.huawei.fastapp.app.processManager.RpkIntentKeys;
import com.huawei.fastapp.app.FastAppBaseActivity;
import com.huawei.fastapp.core.EventReporter;
import com.huawei.fastapp.PwaLauncherActivity;
import com.huawei.fastapp.RpkRestrictionsHelper;
import com.huawei.fastapp.FastUtils;
import com.huawei.fastapp.RunModeManager;
import com.huawei.fastapp.FastAppDBManager;
import com.huawei.fastapp.SdkInitializer;
import com.huawei.fastapp.AppUsageInfo;
import com.huawei.fastapp.ContextUtils;
import com.huawei.fastapp.PrivacyHelper;
import com.huawei.fastapp.SearchContentActivity;
import com.huawei.fastapp.DeviceChecker;
import com.huawei.fastapp.IntentResolver;
import com.huawei.fastapp.EngineStartParams;
import com.huawei.fastapp.VersionCheckResult;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.utils.ProcessUtils;
import com.huawei.fastapp.DataCallback;
import com.huawei.fastapp.DeepLinkManager;
import com.huawei.fastapp.TimeHolder;
import com.huawei.fastapp.utils.BuildInfoUtil;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class ProtocolActivity extends FastAppBaseActivity implements RpkIntentKeys {

    /**
     * TAG
     */
    private static final String TAG = "ShowProtocolActivity";

    /**
     * key for check if is for third app
     */
    public static final String KEY_THIRD_INVOKE = "key_third_invoke";

    /**
     * key for check if is need auth in china
     */
    public static final String KEY_NEED_AUTH_IN_CHINA = "key_need_Auth_in_china";

    /**
     * key for check if is need agreement change
     */
    public static final String KEY_IS_NEED_AGREEMENT_CHANGE = "key_is_need_agreement_change";

    /**
     * key for check if is from union menu
     */
    public static final String KEY_FROM_UNION_MENU = "key_from_union_menu";

    /**
     * key for check if is from trial mode dialog
     */
    public static final String KEY_FROM_TRIAL_MODE_DIALOG = "key_from_trial_mode_dialog";

    /**
     * key for check if is from deep link
     */
    public static final String KEY_FROM_DEEPLINK = "key_from_deeplink";

    /**
     * key for the deep link to open rpk with
     */
    public static final String KEY_FROM_DEEPLINK_OPEN_RPK = "key_from_deeplink_open_rpk";

    /**
     * key for union menu pkg name
     */
    public static final String KEY_UNION_MENU_PKG_NAME = "key_union_menu_pkg_name";

    /**
     * key for union menu param
     */
    public static final String KEY_UNION_MENU_IS_FULL_MODE = "key_union_menu_is_full_mode";

    /**
     * key for url
     */
    public static final String KEY_FAST_APP_CUR_URL = "key_fast_app_cur_ur";

    /**
     * trial mode open rpk key
     */
    public static final String IS_TRIAL_MODE_OPEN_RPK = "is_trial_mode_open_rpk";
    /**
     * Set only on the PWA path. startPwaApp copies its extras into the launcher intent.
     */
    private Intent pwaIntent = null;

    /**
     * Comes from the "PROCESS" extra. A non-empty value makes launchRpk start the loader class
     * chosen for that process directly.
     */
    private String process;

    /**
     * When this is non-empty, the path that is not a third-party launch opens this deep link
     * instead of launching an rpk.
     */
    private String deepLinkUrl;

    private RpkRestrictionsHelper parentControlHelper = new RpkRestrictionsHelper();

    /**
     * On the path that is not PWA, onCreate sets exactly one of loadPage and rpkLoadInfo. The
     * loader intents read whichever one is set.
     */
    private RpkPageInfo loadPage;

    private RpkLoadInfo rpkLoadInfo;

    /**
     * Chooses between the two main branches of dispatchAgreementResult.
     */
    private boolean thirdInvoke;

    private boolean fromTrialMode;

    private boolean fromUnionMenu;
    /**
     * Passed back with the agreement result in notifyUnionMenuResult.
     */
    private String unionMenuPkgName;
    // deep link 联盟隐私协议需要鉴权
    private boolean needAuthInChina;
    // 是否需要进行协议变更弹框
    private boolean needAgreementChange;

    /**
     * Check if given intent can be used.
     *
     * @param intent Intent to check
     * @return true if intent can be used, else false.
     */
    private boolean isUsableIntent(Intent intent) {
        if (intent == null) {
            return false;
        } else {
            // If IntentUtils reports a parse exception for an intent, it counts as unusable.
            // dispatchAgreementResult then starts nothing for a third-party launch, but still
            // closes the tracked activities.
            return !IntentUtils.hasParseException(intent);
        }
    }

    private void closeActivities(List<Activity> list) {
        for (Activity act : list) {
            FastLogUtils.iF(TAG, "closeActivities:" + act);
            if (act != null) {
                // The full class name is used to tell the core base class apart from the app-level
                // FastAppBaseActivity that this class extends. Null entries in the list are
                // skipped.
                if (act instanceof com.huawei.fastapp.core.FastAppBaseActivity) {
                    ((com.huawei.fastapp.core.FastAppBaseActivity) act).finishActivity();
                } else {
                    act.finish();
                }
            }
        }
    }

    @NonNull
    private Intent buildRpkLoadIntent() {
        // If no loader class is registered for this process, RpkLoaderActivityEntry is used.
        Class<?> loaderEntryClass = ProcessUtils.getLoaderActivityClass(process);
        if (loaderEntryClass == null) {
            loaderEntryClass = RpkLoaderActivityEntry.class;
        }
        Intent intent = new Intent(this, loaderEntryClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A page object is passed whole. Otherwise each rpkLoadInfo field becomes its own extra,
        // including the snapshot file and stream info that launchRpk's other branch does not send.
        if (loadPage != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("rpk_load_page", loadPage);
        } else {
            intent.putExtra("rpk_load_path", rpkLoadInfo.getDownloadUrl());
            intent.putExtra("rpk_load_package", rpkLoadInfo.getPackageName());
            intent.putExtra("rpk_load_app_id", rpkLoadInfo.getAppId());
            intent.putExtra("rpk_load_hash", rpkLoadInfo.getDigest());
            intent.putExtra("rpk_load_source", rpkLoadInfo.getLoadSource());
            intent.putExtra("rpk_snapshot_file", rpkLoadInfo.getSnapshotFile());
            intent.putExtra("rpk_load_pageuri", rpkLoadInfo.getPageUri());
            intent.putExtra("rpk_stream_info", rpkLoadInfo.getStreamInfo());
        }

        return intent;
    }

    /**
     * handle parentControl
     *
     * @param launchIntent intent
     */
    private void handleParentalControl(final Intent launchIntent) {
        // The kids-mode check runs on the shared BackgroundExecutor, not as part of onCreate.
        BackgroundExecutor.INSTANCE.execute(new Runnable() {

            @Override
            public void run() {
                if (launchIntent == null) {
                    FastLogUtils.d(TAG, "intent is null");
                    return;
                }
                // Launch intents from this class carry jump_for_bloom on kid-pad devices, so those
                // launches skip the password prompt.
                boolean isFromAppGallery = launchIntent.getBooleanExtra("jump_for_bloom", false);

                if (parentControlHelper.isKidsModeOpen(ProtocolActivity.this) && !isFromAppGallery) {
                    // ask for the parent control password
                    Intent intent = new Intent();
                    // Opens the parental-control password confirmation screen of an external
                    // package, named by its class.
                    intent.setClassName("com.huawei.kidpad.parentcontrol",
                            "com.huawei.kidpad.parentcontrol.ui.activity.ConfirmPasswordActivity");
                    // Request code 926 is matched in onActivityResult, where any result other than
                    // RESULT_OK closes this activity.
                    startActivityForResult(intent, 926);
                }
            }
        });
    }

    /**
     * Handle an accepted agreement and continue the launch.
     *
     * @param resultCode true to open the trial mode main page
     */
    private void dispatchAgreementResult(boolean resultCode) {
        if (loadPage != null) {
            String pageUri = loadPage.getPageUri();
            // For this page URI, the user is sent to the deep-link target, with reporting. Every
            // other branch is skipped and the activity finishes.
            if (pageUri != null && pageUri.equals("com.huawei.appgallery.cdc")) {
                String channel = "";
                Intent intent = getIntent();
                if (intent != null) {
                    // The channel stays empty when there is no intent. Otherwise it is the
                    // jumpType extra, which may be null.
                    channel = intent.getStringExtra("jumpType");
                }
                DeviceChecker.jumpToDeepLinkWithReport(this, loadPage.getExtras(), "null", channel);
                finish();
                return;
            }
        }
        if (thirdInvoke) {
            // A union-menu launch only reports its result. notifyUnionMenuResult finishes the
            // activity, and tracked activities are not closed.
            if (fromUnionMenu) {
                notifyUnionMenuResult();
                return;
            }
            // The list of tracked activities is read before anything below starts a new activity.
            List<Activity> actList = HmsActivityTracker.INSTANCE.getActivities();
            Intent intent = getIntent();
            if (isUsableIntent(intent)) {
                // True only for result code 9 from the agreement callbacks. That case opens
                // TrialModeMainActivity with a copy of the launch intent.
                if (resultCode) {
                    final Intent launchIntent = new SafeIntent(getIntent());
                    Bundle bundle = launchIntent.getExtras();
                    if (bundle != null) {
                        // The forwarded extras are marked as not coming from a deep link.
                        bundle.putBoolean(ProtocolActivity.KEY_FROM_DEEPLINK, false);
                        launchIntent.putExtras(bundle);
                    }
                    if (BuildInfoUtil.isKidPad()) {
                        launchIntent.putExtra("jump_for_bloom", true);
                    }
                    launchIntent.setClass(this, TrialModeMainActivity.class);
                    startActivity(launchIntent);
                } else {
                    // Parses the launch data URI. Target 5 opens the info page of an installed
                    // app, and target 6 opens search. Each of these finishes and returns, so
                    // closeActivities is skipped.
                    DeepLinkManager deepLinkManager = new DeepLinkManager(getIntent().getData());
                    if (5 == deepLinkManager.getTargetId()) {
                        String pkgName = deepLinkManager.getDeepLink().getPackageName();
                        FastAppDBManager appInfoLoader = new FastAppDBManager(this);
                        AppUsageInfo appInfo = appInfoLoader.getInstalledAppInfo(pkgName);
                        if (appInfo != null) {
                            // Reuses the activity's own intent with a new target, so all its other
                            // extras travel along. If the package is not installed, the activity
                            // just finishes.
                            intent.setClass(this, HistoryAppInfoActivity.class);
                            intent.putExtra("app_package_name", appInfo.getPackageName());
                            intent.putExtra("app_icon", appInfo.getIconPath());
                            intent.putExtra("app_name", appInfo.getAppName());
                            intent.putExtra("app_type", appInfo.getAppType());
                            startActivity(intent);
                            finish();
                        } else {
                            finish();
                        }
                        return;
                    }

                    if (6 == deepLinkManager.getTargetId()) {
                        if (deepLinkManager.getDeepLink() != null) {
                            // Search starts only when a search key is present, but the activity
                            // finishes either way.
                            if (!TextUtils.isEmpty(deepLinkManager.getDeepLink().getSearchKey())) {
                                SearchContentActivity.start(this, deepLinkManager.getDeepLink().getSearchKey());
                            }
                        }
                        finish();

                        return;
                    }

                    FastLogUtils.d("");
                    String action = intent.getAction();
                    // The management action, the shortcut action or any parsed deep link opens
                    // FastAppCenterActivity. Any other intent starts nothing here.
                    if ("com.huawei.fastapp.ACTION_MANAGER".equals(action)
                            || "com.huawei.fastapp.app.manager.action.SHORTCUT".equals(action)
                            || deepLinkManager.getDeepLink() != null) {
                        final Intent launchIntent = new Intent(intent);
                        if (BuildInfoUtil.isKidPad()) {
                            launchIntent.putExtra("jump_for_bloom", true);
                        }
                        launchIntent.setClass(this, FastAppCenterActivity.class);
                        startActivity(launchIntent);
                    }
                }
            }
            // Runs for every third-party path that did not return above, whether or not anything
            // was started.
            closeActivities(actList);
        } else {
            // A launch from the trial-mode dialog first closes the tracked activities and reopens
            // the app center with IS_TRIAL_MODE_OPEN_RPK. It then goes on to open the deep link or
            // launch the rpk below.
            if (fromTrialMode) {
                List<Activity> actList = HmsActivityTracker.INSTANCE.getActivities();
                closeActivities(actList);
                Intent resultIntent = new Intent();
                resultIntent.setClass(this, FastAppCenterActivity.class);
                resultIntent.putExtra(IS_TRIAL_MODE_OPEN_RPK, true);
                if (BuildInfoUtil.isKidPad()) {
                    resultIntent.putExtra("jump_for_bloom", true);
                }
                startActivity(resultIntent);
            }
            // The deep-link path returns before the finish() call at the end of this method. Only
            // the rpk-launch path reaches it.
            if (!TextUtils.isEmpty(deepLinkUrl)) {
                openDeepLink();
                FastLogUtils.i(TAG, "deeplink open rpk");
                return;
            } else {
                launchRpk();
            }
        }
        finish();
    }

    @Override
    protected void applyTheme() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 926 && resultCode != RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources resource = Resources.getSystem();
        Serializable serializable = null;
        // Looks up a system theme by name. A result of 0 means it was not found, and the current
        // theme is kept.
        int res = resource.getIdentifier("androidhwext:style/Theme.Emui.Translucent.NoTitleBar",
                null,
                null);
        if (res != 0) {
            setTheme(res);
        }
        overridePendingTransition(0, 0);
        setContentView(R.layout.fastapp_engine_activity_main);

        Intent intent = new SafeIntent(getIntent());
        deepLinkUrl = intent.getStringExtra(KEY_FROM_DEEPLINK_OPEN_RPK);
        Object safeTempObj = intent.getStringExtra("pwa_manifest_url");
        // A non-empty manifest URL sends the launch down the PWA path and returns at once. The
        // flags, loadPage and rpkLoadInfo keep their defaults, and the parental-control check is
        // not started.
        if (!TextUtils.isEmpty((String) safeTempObj)) {
            pwaIntent = intent;
            FastLogUtils.i(TAG, "ShowProtocolActivity onCreate: startPwaAgreement");
            startPwaAgreement();
            return;
        }

        Bundle bundle = intent.getExtras();
        // With no extras, every flag stays false and unionMenuPkgName stays null.
        if (bundle != null) {
            thirdInvoke = bundle.getBoolean(KEY_THIRD_INVOKE);
            fromUnionMenu = bundle.getBoolean(KEY_FROM_UNION_MENU);
            fromTrialMode = bundle.getBoolean(KEY_FROM_TRIAL_MODE_DIALOG);
            unionMenuPkgName = bundle.getString(KEY_UNION_MENU_PKG_NAME);
            needAuthInChina = bundle.getBoolean(KEY_NEED_AUTH_IN_CHINA);
            needAgreementChange = bundle.getBoolean(ProtocolActivity.KEY_IS_NEED_AGREEMENT_CHANGE);
        }
        process = intent.getStringExtra("PROCESS");
        FastLogUtils.e(TAG, "mProcess " + process);
        try {
            // If reading this extra throws, serializable stays null and the launch falls back to
            // building rpkLoadInfo.
            serializable = intent.getSerializableExtra("rpk_load_page");
        } catch (Exception e) {
            FastLogUtils.e(TAG, "get value from intent exception");

        }
        if (serializable instanceof RpkPageInfo) {
            loadPage = (RpkPageInfo) serializable;
        } else {
            // load data
            rpkLoadInfo = new RpkLoadInfo();
            rpkLoadInfo.setAppId(intent.getStringExtra("appid"));
            rpkLoadInfo.setDownloadUrl(intent.getStringExtra("downloadUrl"));
            rpkLoadInfo.setVersionCode(intent.getStringExtra("versionCode"));
            rpkLoadInfo.setDigest(intent.getStringExtra("digest"));
            rpkLoadInfo.setPackageName(intent.getStringExtra("packageName"));
            rpkLoadInfo.setLoadSource(intent.getStringExtra("rpk_load_source"));
            rpkLoadInfo.setPageUri(intent.getStringExtra("rpk_load_pageuri"));
            rpkLoadInfo.setLoadType(intent.getStringExtra("rpk_load_type"));
        }

        // The version check runs only when asked for. Every path through it that does not stop or
        // show a change dialog falls back to checkAgreementStatus.
        if (needAgreementChange) {
            checkAgreementVersion();
        } else {
            checkAgreementStatus();
        }
        if (BuildInfoUtil.isKidPad()) {
            // Starts alongside the agreement check, which returns through callbacks. It is given
            // the raw getIntent() rather than the SafeIntent.
            handleParentalControl(getIntent());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void startPwaApp(String serviceCountry, String agreementVersion, String appLocale) {
        EngineStartParams param = new EngineStartParams();
        // A PWA launch has no package or app name to record.
        param.setPackageName(null);
        param.setAppName(null);
        param.setServiceCountry(serviceCountry);
        param.setAgreementVersion(agreementVersion);
        param.setAppLocale(appLocale);
        // The agreement is recorded before checking for browser support. If support is missing, it
        // stays recorded and this activity is not finished.
        PrivacyHelper.initAgreement(this, param);

        FastLogUtils.d(TAG, "START PWA APP");
        Context context = getApplicationContext();
        boolean pwaStartSupported = IntentResolver
                .hasActivityForAction(context, "com.huawei.browser.intent.ACTION_START_WEBAPP");
        if (!pwaStartSupported) {
            FastLogUtils.i(TAG, "ACTION_START_PWAAPP not support.");
            return;
        }
        Intent intent = new Intent(this, PwaLauncherActivity.class);
        // Copies over every extra from the original PWA launch intent.
        intent.putExtras(pwaIntent);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }

    private void openDeepLink() {
        if (!TextUtils.isEmpty(deepLinkUrl)) {
            final Intent intent = new Intent(this, DeepLinkActivity.class);
            // The URL becomes the data of an explicit DeepLinkActivity intent that is also limited
            // to one package. If no activity is found, the failure is only logged.
            Uri uri = Uri.parse(deepLinkUrl);
            intent.setData(uri);
            intent.setPackage("com.huawei.fastapp.dev");
            FastLogUtils.d(TAG, "Start activity, intent: " + intent.toString());
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                FastLogUtils.e(TAG,
                        "Failed to start activity, intent: " + intent.toString());
            }
        }
    }

    private void launchRpk() {
        // The SDK is set up before either launch branch runs.
        SdkInitializer.getInstance().init(this, false, getIntent());
        if (!TextUtils.isEmpty(process)) {
            final Intent intent = buildRpkLoadIntent();
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                FastLogUtils.e(TAG, "start activity throw");
            }
        } else {
            // No target class is set here. The intent is handed to LaunchActivityTask as it is.
            final Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (BuildInfoUtil.isKidPad()) {
                intent.putExtra("jump_for_bloom", true);
            }
            if (loadPage != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("rpk_load_page", loadPage);
            } else {
                intent.putExtra("rpk_load_path", rpkLoadInfo.getDownloadUrl());
                intent.putExtra("rpk_load_package", rpkLoadInfo.getPackageName());
                intent.putExtra("rpk_load_app_id", rpkLoadInfo.getAppId());
                intent.putExtra("rpk_load_hash", rpkLoadInfo.getDigest());
                intent.putExtra("rpk_load_source", rpkLoadInfo.getLoadSource());
                intent.putExtra("rpk_load_type", rpkLoadInfo.getLoadType());
                intent.putExtra("rpk_load_pageuri", rpkLoadInfo.getPageUri());
            }

            // Records when the main process began the open.
            intent.putExtra("rpk_main_process_open_time", System.currentTimeMillis());
            if (rpkLoadInfo != null) {
                FastLogUtils.d(TAG,
                        "start " + rpkLoadInfo.getPackageName() + " when agree protocol.");
            }

            // The single-count latch is given to both checkWhitelistUpdate and LaunchActivityTask.
            // The country-list check gets no latch.
            CountDownLatch countDownLatch = new CountDownLatch(1);
            RpkUpdateChecker.checkSupportCountryListUpdate(this, false);
            RpkUpdateChecker.checkWhitelistUpdate(this, false, countDownLatch);
            new LaunchActivityTask(getApplicationContext(), countDownLatch).execute(intent);
        }
    }

    /**
     * The China and Hong Kong dialogs run in PWA mode and report straight to pwaAgreementCallback.
     * The Europe dialog is not put in PWA mode and goes through europeAgreementCallback.
     */
    private void startCnAgreement(Activity activity, String country) {
        AgreementDialog dialog = new ChinaAgreementDialog();
        dialog.setPwaMode(true);
        dialog.show(activity, "", "", country, pwaAgreementCallback);
    }

    private void startEuAgreement(Activity activity, String country) {
        new EuropeAgreementDialog().show(activity, "", "", country, europeAgreementCallback);
    }

    private void startLegacyAgreement(Activity activity, String country) {
        AgreementDialog dialog = new LegacyAgreementDialog();
        dialog.setPwaMode(true);
        dialog.show(activity, "", "", country, legacyAgreementCallback);
    }

    private void startHkAgreement(Activity activity, String country) {
        AgreementDialog dialog = new HongKongAgreementDialog();
        dialog.setPwaMode(true);
        dialog.show(activity, "", "", country, pwaAgreementCallback);
    }

    // 触发联盟协议弹框结果回调
    private void notifyUnionMenuResult() {
        Bundle bundle = new Bundle();
        // Sends the union-menu package name with the current full-mode state, then finishes.
        bundle.putBoolean(KEY_UNION_MENU_IS_FULL_MODE, RunModeManager.getInstance().isFullMode(this));
        AgreementManager.INSTANCE.notifyUnionMenuResult(unionMenuPkgName, bundle);

        finish();
    }

    // 用户拒绝隐私服务上报
    private void reportLaunchFailure() {
        Bundle extras = new Bundle();
        // Reports a deep-link launch failure with a fixed error code and reason.
        extras.putInt("launch_error_code", 13);
        extras.putString("launch_error_reason", "User disagree fastapp engine agreement.");
        EventReporter.INSTANCE.report(null, "launch_fast_app_by_deep_link_event_id", extras);
    }

    private void checkAgreementStatus() {
        // Result codes 0, 1, 8 and 9 count as accepted, and only 9 passes true. Codes 2 and 7 are
        // treated as a decline, 6 resets the agreement state or answers the union menu, and 4
        // finishes the dialog's activity. Any other code finishes this activity.
        AgreementManager.INSTANCE.checkAgreement(false, needAuthInChina, this, null, null, new AgreementCallback() {
            @Override
            public void onResult(Activity activity, @NonNull AgreementResult o) {
                if (o.getResultCode() == 0 || o.getResultCode() == 1 || o.getResultCode() == 8
                        || o.getResultCode() == 9) {
                    boolean isTrialMode = (o.getResultCode() == 9);
                    dispatchAgreementResult(isTrialMode);
                } else if (o.getResultCode() == 2 || o.getResultCode() == 7) {
                    // On a decline, a union-menu caller gets its result and trial mode just
                    // finishes. Otherwise the failure is reported, and all pages and the process
                    // are closed once the agreement state is returned.
                    if (fromUnionMenu) {
                        notifyUnionMenuResult();
                        return;
                    }
                    if (RunModeManager.getInstance().isTrialMode(ProtocolActivity.this)) {
                        finish();
                        return;
                    }
                    reportLaunchFailure();
                    PrivacyHelper.requestAgreementState(activity, new DataCallback<Integer>() {
                        @Override
                        public void onValue(Integer integer) {
                            AgreementManager.INSTANCE.closeAllPagesAndProcess();
                        }
                    });
                } else if (o.getResultCode() == 6) {
                    if (fromUnionMenu) {
                        notifyUnionMenuResult();
                    } else {
                        AgreementManager.INSTANCE.resetAgreementState();
                    }
                } else if (o.getResultCode() == 4) {
                    // Finishes the activity handed to the callback, and only while it is still
                    // alive. That activity is not necessarily this one.
                    if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                        activity.finish();
                    }
                } else {
                    finish();
                }
            }
        });
    }

    private void checkAgreementVersion() {
        // trial mode
        if (RunModeManager.getInstance().isTrialMode(ProtocolActivity.this)) {
            FastLogUtils.iF(TAG, "checkAgreementVersionRpk is trial mode return.");
            checkAgreementStatus();
            return;
        }

        new AgreementVersionChecker().checkVersion(ProtocolActivity.this,
                AgreementRegionHelper.INSTANCE.getCountry(), new DataCallback<VersionCheckResult>() {
                    @Override
                    public void onValue(final VersionCheckResult versionCheckResult) {
                        // With no version result, the normal status check runs instead.
                        if (versionCheckResult == null) {
                            checkAgreementStatus();
                        } else {
                            FastLogUtils.i(TAG, "checkAgreementVersion:" + versionCheckResult.getCode());
                            // If the activity has already been destroyed, the flow stops here with
                            // no further check.
                            if (ContextUtils.isActivityDestroyed(ProtocolActivity.this)) {
                                FastLogUtils.eF(TAG, "activity is destroyed.");
                                return;
                            }
                            int code = versionCheckResult.getCode();
                            // Codes 2, 3 and 4 open the agreement-change dialog with the current
                            // page URL extra and country. Any other code continues to the normal
                            // status check.
                            if (code == 2 || code == 3 || code == 4) {
                                AgreementManager.INSTANCE.startAgreementChange(ProtocolActivity.this,
                                        FastUtils.getStringExtra(ProtocolActivity.this.getIntent(),
                                                KEY_FAST_APP_CUR_URL),
                                        AgreementRegionHelper.INSTANCE.getCountry(),
                                        versionCheckResult, new AgreementCallback() {
                                            @Override
                                            public void onResult(Activity acitvity, @NonNull AgreementResult o) {
                                                // Here only codes 0 and 9 count as accepted, and
                                                // code 2 closes all pages and the process. Code 4
                                                // finishes the callback's activity, and any other
                                                // code finishes this one.
                                                if (o.getResultCode() == 0 || o.getResultCode() == 9) {
                                                    boolean isTrialMode = (o.getResultCode() == 9);
                                                    dispatchAgreementResult(isTrialMode);
                                                } else if (o.getResultCode() == 2) {
                                                    PrivacyHelper.requestAgreementState(acitvity, new DataCallback<Integer>() {
                                                        @Override
                                                        public void onValue(Integer integer) {
                                                            AgreementManager.INSTANCE.closeAllPagesAndProcess();
                                                        }
                                                    });
                                                } else {
                                                    FastLogUtils.eF(TAG, "startAgreementChange end with unknown code.");
                                                    if (o.getResultCode() == 4) {
                                                        if (acitvity != null && !acitvity.isDestroyed()
                                                                && !acitvity.isFinishing()) {
                                                            acitvity.finish();
                                                        }
                                                    } else {
                                                        finish();
                                                    }
                                                }
                                            }
                                        });
                            } else {
                                // 未更新，走后续逻辑
                                checkAgreementStatus();
                            }
                        }
                    }
                });
    }

    private void startPwaAgreement() {
        // Skips the dialog within 1500 ms after pwaAgreementCallback recorded a close, without
        // finishing this activity. For example, a launch 1000 ms after the close is skipped, since
        // 1000 < 1500.
        if (System.currentTimeMillis() - TimeHolder.getLastCloseTime() < 1500) {
            FastLogUtils.i(TAG, "is closing AllPagesAndProcess now");
            return;
        }
        //获取系统国家码
        String country = getResources().getConfiguration().locale.getCountry();
        FastLogUtils.i(TAG, "startPwaAgreement: origin systemCountry = " + country);
        //判断是否在支持的国家内，不在就默认成英国
        SupportCountryManager countryManager = new SupportCountryManager(getApplicationContext());
        // A country outside the supported list is treated as "GB".
        if (!countryManager.getCountryList().contains(country)) {
            country = "GB";
        }
        // 获取服务地区
        String serviceRegion = PrivacyHelper.getPrefsKey(country);
        FastLogUtils
                .i(TAG,
                        "startPwaAgreement: pwa country=" + country + "  PwaServiceRegion="
                                + serviceRegion);

        // 中国
        if ("China".equals(serviceRegion)) {
            FastLogUtils.i(TAG, "SERVICE_REGION_CHINA");
            startCnAgreement(this, country);
        } else if ("Europe".equals(serviceRegion)) {
            // 欧洲
            FastLogUtils.i(TAG, "SERVICE_REGION_EUROPE");
            startEuAgreement(this, country);
        } else {
            // 其他
            FastLogUtils.i(TAG, "SERVICE_REGION_HONGKONG");
            startHkAgreement(this, country);
        }
    }

    /**
     * Accepting the Europe dialog chains into the legacy dialog, using the service country from
     * the result. Every other outcome goes straight to pwaAgreementCallback.
     */
    private final AgreementCallback europeAgreementCallback = new AgreementCallback() {
        @Override
        public void onResult(Activity acitvity, @NonNull AgreementResult o) {
            if (o.getResultCode() == 0) { // AGREEMENT_RST_AGREE
                startLegacyAgreement(acitvity, o.getServiceCountry());
            } else {
                pwaAgreementCallback.onResult(acitvity, o);
            }
        }
    };

    private final AgreementCallback legacyAgreementCallback = new AgreementCallback() {
        @Override
        public void onResult(Activity acitvity, @NonNull AgreementResult o) {
            // The legacy dialog's result is handled exactly like the other PWA dialogs.
            pwaAgreementCallback.onResult(acitvity, o);
        }
    };

    /**
     * Shared end point of all PWA dialogs. Acceptance launches the PWA with the country, agreement
     * version and locale from the result. A decline closes everything and records the close time
     * that startPwaAgreement checks. Any other result finishes this activity.
     */
    private final AgreementCallback pwaAgreementCallback = new AgreementCallback() {
        @Override
        public void onResult(Activity activity, @NonNull AgreementResult o) {
            FastLogUtils.i(TAG, "pwaAgreementCallback");
            if (o.getResultCode() == 0) { // AGREEMENT_RST_AGREE
                FastLogUtils
                        .i(TAG, "pwaAgreementCallback: AGREEMENT_RST_AGREE， record serviceCountry="
                                + o.getServiceCountry());
                startPwaApp(o.getServiceCountry(), o.getAgreementVersion(), o.getAppLocale());
            } else if (o.getResultCode() == 2) { // AGREEMENT_RST_DISAGREE
                FastLogUtils.i(TAG, "pwaAgreementCallback: AGREEMENT_RST_DISAGREE");
                PrivacyHelper.requestAgreementState(activity, new DataCallback<Integer>() {
                    @Override
                    public void onValue(Integer integer) {
                        AgreementManager.INSTANCE.closeAllPagesAndProcess();
                        TimeHolder.setLastCloseTime(System.currentTimeMillis());
                    }
                });
            } else {
                FastLogUtils.i(TAG, "pwaAgreementCallback: other, finish");
                finish();
            }
        }
    };

}
