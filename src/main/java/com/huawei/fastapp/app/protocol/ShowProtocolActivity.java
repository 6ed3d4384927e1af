/*
 * Shows a user agreement before anything is launched, then routes the request. If the intent
 * carries a "pwa_manifest_url" extra, startPwaAgreement picks a country and a service region and
 * shows one of three agreement UIs; its callbacks end in startPwaApp, a finish, or a recorded
 * refusal. Otherwise onCreate loads either a PageLoadInfo or an RpkLoadParams from the extras and
 * asks AgreementMgr to show its dialog. On the agree codes, dispatchIntent either opens a deep
 * link, sends third-party invocations to manager, search or app-info screens, or calls
 * launchTarget to start the RPK loader. The fields set in onCreate are read later inside these
 * callbacks, so onCreate must finish filling them before any callback runs.
 */
package com.huawei.fastapp.app.protocol;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.weex.R;
import com.huawei.fastapp.DeepLinkManager;
import com.huawei.fastapp.agreement.AgreementCallback;
import com.huawei.fastapp.agreement.AgreementDialog;
import com.huawei.fastapp.agreement.AgreementDialogListener;
import com.huawei.fastapp.agreement.AgreementInitializer;
import com.huawei.fastapp.agreement.AgreementMgr;
import com.huawei.fastapp.agreement.AgreementPage;
import com.huawei.fastapp.agreement.AgreementPopup;
import com.huawei.fastapp.agreement.AgreementSheet;
import com.huawei.fastapp.agreement.AgreementUtil;
import com.huawei.fastapp.agreement.AgreementView;
import com.huawei.fastapp.PwaLauncherActivity;
import com.huawei.fastapp.app.launcher.AgreementPrefs;
import com.huawei.fastapp.app.db.AppInfo;
import com.huawei.fastapp.app.db.FastAppDbManager;
import com.huawei.fastapp.app.management.bean.SupportCountryManager;
import com.huawei.fastapp.app.management.ui.FastAppCenterActivity;
import com.huawei.fastapp.app.management.ui.HistoryAppInfoActivity;
import com.huawei.fastapp.app.processManager.LaunchActivityTask;
import com.huawei.fastapp.app.processManager.RpkIntentKeys;
import com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry;
import com.huawei.fastapp.app.search.content.adapter.SearchContentActivity;
import com.huawei.fastapp.app.util.AppUtils;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.app.util.SharedLongHolder;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.ProcessUtils;
import com.huawei.fastapp.utils.SafeIntentUtils;

import java.io.Serializable;

/**
 * ShowProtocolActivity
 */
public class ShowProtocolActivity extends Activity implements RpkIntentKeys {
    public static final String KEY_THIRD_INVOKE = "key_third_invoke";
    public static final String KEY_NEED_AUTH_IN_CHINA = "key_need_Auth_in_china";
    private static final String TAG = "ShowProtocolActivity";
    /**
     * Holds the incoming intent only in the PWA flow, so startPwaApp can copy all of its extras
     * into the launch intent.
     */
    private Intent pwaIntent = null;

    /**
     * onCreate sets exactly one of pageInfo and rpkInfo: pageInfo when a PageLoadInfo extra is
     * present, otherwise rpkInfo. The launch code relies on that to read one of the two without a
     * null check on rpkInfo.
     */
    private PageLoadInfo pageInfo;

    private RpkLoadParams rpkInfo;
    /**
     * A non-empty process name makes launchTarget start a loader activity directly instead of
     * using LaunchActivityTask.
     */
    private String process;

    private boolean thirdInvoke;
    private boolean needAuthInChina;

    /***
     * 欧洲协议回调
     */
    private final AgreementDialogListener redirectCallback = new AgreementDialogListener() {
        @Override
        public void show(Activity activity, int result, String pkgName, String appName, String appIconUri,
            String productId) {
            // In the Europe flow, result 0 leads to a second agreement page, with the value in the
            // appIconUri slot passed on as the country. Every other result goes straight to the
            // PWA callback.
            if (result == 0) {
                showAgreement(activity, appIconUri);
            } else {
                pwaAgreementCallback.show(activity, result, pkgName, appName, appIconUri, productId);
            }
        }
    };

    /***
     * 二次协议弹窗回调，转交给pwa协议回调
     */
    private final AgreementDialogListener forwardCallback = new AgreementDialogListener() {
        @Override
        public void show(Activity activity, int result, String pkgName, String appName, String appIconUri,
            String productId) {
            pwaAgreementCallback.show(activity, result, pkgName, appName, appIconUri, productId);
        }
    };

    /***
     * pwa协议回调
     */
    private final AgreementDialogListener pwaAgreementCallback = new AgreementDialogListener() {
        @Override
        public void show(Activity activity, int result, String pkgName, String appName, String appIconUri,
            String productId) {
            FastAppLog.info(TAG, "pwaAgreementCallback");
            // The appIconUri argument carries the country here and is passed to startPwaApp, which
            // reports it with the agreement event.
            if (result == 0) {
                FastAppLog.info(TAG, "pwaAgreementCallback: AGREEMENT_RST_AGREE， record serviceCountry=" + appIconUri);
                ShowProtocolActivity.this.startPwaApp(appIconUri);
            } else if (result == 2) {
                FastAppLog.info(TAG, "pwaAgreementCallback: AGREEMENT_RST_DISAGREE");
                // On refusal the agreement is cancelled and released. The current time is then
                // recorded so that startPwaAgreement ignores a new request arriving within 1500
                // ms.
                AgreementPrefs.cancelAgreement(activity);
                AgreementMgr.INSTANCE.release();
                SharedLongHolder.setValue(System.currentTimeMillis());
            } else {
                FastAppLog.info(TAG, "pwaAgreementCallback: other, finish");
                ShowProtocolActivity.this.finish();
            }
        }
    };

    private void showAgreement(Activity activity, String country) {
        // The page dialog answers through forwardCallback, so its result also ends in
        // pwaAgreementCallback.
        AgreementDialog agreementDialog = new AgreementPage();
        agreementDialog.onAgreementChanged(true);
        agreementDialog.showAgreement(activity, "", "", country, forwardCallback);
    }

    /***
     * pwa协议弹窗
     */
    private void startPwaAgreement() {
        // Skips the dialog while SharedLongHolder's timestamp, set when an agreement is refused,
        // is less than 1500 ms old.
        if (System.currentTimeMillis() - SharedLongHolder.getValue() < 1500) {
            FastAppLog.info(TAG, "is closing AllPagesAndProcess now");
            return;
        }
        String systemCountry = getResources().getConfiguration().locale.getCountry();
        FastAppLog.info(TAG, "startPwaAgreement: origin systemCountry = " + systemCountry);
        // The system locale's country is used only if the supported-country list contains it. For
        // example, a country missing from the list falls back to "GB" before the region lookup.
        String pwaCountry = new SupportCountryManager(getApplicationContext()).getCountryList().contains(systemCountry) ? systemCountry
            : "GB";
        String pwaServiceRegion = AgreementPrefs.getDefaultString(pwaCountry);
        FastAppLog.info(TAG, "startPwaAgreement: pwa country=" + pwaCountry + "  PwaServiceRegion=" + pwaServiceRegion);
        if ("China".equals(pwaServiceRegion)) {
            FastAppLog.info(TAG, "SERVICE_REGION_CHINA");
            showChinaAgreement(this, pwaCountry);
        } else if ("Europe".equals(pwaServiceRegion)) {
            FastAppLog.info(TAG, "SERVICE_REGION_EUROPE");
            showEuropeAgreement(this, pwaCountry);
        } else {
            FastAppLog.info(TAG, "SERVICE_REGION_HONGKONG");
            showHongKongAgreement(this, pwaCountry);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getIdentifier returns 0 when the platform theme does not exist, in which case the
        // activity keeps its declared theme.
        int platThemeId = Resources.getSystem()
            .getIdentifier("androidhwext:style/Theme.Emui.Translucent.NoTitleBar", null, null);
        if (platThemeId != 0) {
            setTheme(platThemeId);
        }
        setContentView(R.layout.fastapp_engine_activity_main);
        Intent intent = getIntent();
        // With no intent or an invalid one, the layout stays on screen and no agreement or launch
        // is started.
        if (intent == null || SafeIntentUtils.isInvalid(intent)) {
            return;
        }
        // A non-empty manifest URL selects the PWA flow, and the RPK handling below is skipped
        // entirely.
        if (!TextUtils.isEmpty(intent.getStringExtra("pwa_manifest_url"))) {
            pwaIntent = intent;
            FastAppLog.info(TAG, "ShowProtocolActivity onCreate: startPwaAgreement");
            startPwaAgreement();
            return;
        }

        Bundle param = intent.getExtras();
        if (param != null) {
            thirdInvoke = param.getBoolean(KEY_THIRD_INVOKE);
            needAuthInChina = param.getBoolean(KEY_NEED_AUTH_IN_CHINA);
        }
        process = intent.getStringExtra("PROCESS");
        FastAppLog.error(TAG, "mProcess " + process);
        Serializable data = null;
        // Reading a Serializable extra can throw while it is deserialized. The exception is caught
        // so the code falls back to building rpkInfo from individual extras.
        try {
            data = intent.getSerializableExtra("rpk_load_page");
        } catch (Exception e) {
            FastAppLog.error(TAG, "get value from intent exception");
        }
        // instanceof is already false for null, so anything that is not a PageLoadInfo, including
        // a failed read, takes the RpkLoadParams path.
        if (data != null && data instanceof PageLoadInfo) {
            pageInfo = (PageLoadInfo) data;
        } else {
            rpkInfo = new RpkLoadParams();
            rpkInfo.setAppId(intent.getStringExtra(RpkLoadParams.KEY_APP_ID));
            rpkInfo.setDownloadUrl(intent.getStringExtra(RpkLoadParams.KEY_DOWNLOAD_URL));
            rpkInfo.setVersionCode(intent.getStringExtra(RpkLoadParams.KEY_VERSION_CODE));
            rpkInfo.setDigest(intent.getStringExtra(RpkLoadParams.KEY_DIGEST));
            rpkInfo.setPackageName(intent.getStringExtra(RpkLoadParams.KEY_PACKAGE_NAME));
            rpkInfo.setSource(intent.getStringExtra("rpk_load_source"));
            rpkInfo.setPageUri(intent.getStringExtra("rpk_load_pageuri"));
            rpkInfo.setLoadType(intent.getStringExtra("rpk_load_type"));
        }

        // The agreement result arrives asynchronously through this listener. Codes 0, 1 and 8 go
        // on to dispatchIntent and code 6 calls AgreementMgr.onStart. Codes 2 and 7 cancel the
        // agreement, report it in the background and release the manager. Any other code finishes
        // the activity.
        AgreementMgr.INSTANCE.showAgreementDialog(true, needAuthInChina, this, null, null,
            new AgreementDialogListener() {
                @Override
                public void show(Activity agreementActivity, int msgCode, String pkgName, String appName,
                    String appIconUri, String channel) {
                    switch (msgCode) {
                        // agreed
                        case 0:
                        case 1:
                        case 8:
                            ShowProtocolActivity.this.dispatchIntent();
                            break;
                        case 6:
                            AgreementMgr.INSTANCE.onStart();
                            break;
                        // disagreed
                        case 2:
                        case 7:
                            AgreementPrefs.cancelAgreement(agreementActivity);
                            AgreementInitializer.init(ShowProtocolActivity.this.getApplication(), appIconUri, appName,
                                false, new AgreementCallback() {
                                    @Override
                                    public void onResult(boolean result) {
                                        FastAppLog.info(TAG, "reportAgreementQuietly.result:" + result);
                                    }
                                });
                            AgreementMgr.INSTANCE.release();
                            break;
                        default:
                            ShowProtocolActivity.this.finish();
                    }
                }
            });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void showChinaAgreement(Activity activity, String country) {
        AgreementDialog agreementDialog = new AgreementPopup();
        agreementDialog.onAgreementChanged(true);
        agreementDialog.showAgreement(activity, "", "", country, pwaAgreementCallback);
    }

    private void showEuropeAgreement(Activity activity, String country) {
        // AgreementView is used without the onAgreementChanged call made for the other dialogs,
        // and it answers through redirectCallback rather than directly to the PWA callback.
        new AgreementView().showAgreement(activity, "", "", country, redirectCallback);
    }

    private void showHongKongAgreement(Activity activity, String country) {
        AgreementDialog agreementDialog = new AgreementSheet();
        agreementDialog.onAgreementChanged(true);
        agreementDialog.showAgreement(activity, "", "", country, pwaAgreementCallback);
    }

    private void launchTarget() {
        // When auth in China was not requested and the locale is Chinese, the original intent is
        // also handed to AgreementMgr, which the log describes as a background agreement check.
        if (!needAuthInChina && AgreementUtil.INSTANCE.isChineseLocale()) {
            FastAppLog.info(TAG, "checkagreement in background, if check fail start this intent");
            AgreementMgr.INSTANCE.handleIntent(getIntent());
        }
        // With a process name, an explicit loader activity is started, and if it cannot be found
        // the error is only logged. Without one, an intent with no target class is passed to
        // LaunchActivityTask.
        if (!TextUtils.isEmpty(process)) {
            Intent intent = createTargetIntent();
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                FastAppLog.error(TAG, "start activity throw");
            }
        } else {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (pageInfo != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("rpk_load_page", pageInfo);
            } else {
                // Unlike createTargetIntent, this path passes the load type but not the snapshot
                // file or stream info.
                intent.putExtra("rpk_load_path", rpkInfo.getDownloadUrl());
                intent.putExtra("rpk_load_package", rpkInfo.getPackageName());
                intent.putExtra("rpk_load_app_id", rpkInfo.getAppId());
                intent.putExtra("rpk_load_hash", rpkInfo.getDigest());
                intent.putExtra("rpk_load_source", rpkInfo.getSource());
                intent.putExtra("rpk_load_type", rpkInfo.getLoadType());
                intent.putExtra("rpk_load_pageuri", rpkInfo.getPageUri());
            }
            if (rpkInfo != null) {
                FastAppLog.debug(TAG, "start " + rpkInfo.getPackageName() + " when agree protocol.");
            }
            new LaunchActivityTask(getApplicationContext()).execute(intent);
        }
    }

    private void dispatchIntent() {
        // A page request for the "com.huawei.appgallery.cdc" package is turned into a deep link
        // built from the page's JSON parameters, and no RPK is launched.
        if (pageInfo != null) {
            String packageName = pageInfo.getPackageName();
            if (packageName != null && packageName.equals("com.huawei.appgallery.cdc")) {
                AppUtils.openDeepLink(this, pageInfo.getParams());
                finish();
                return;
            }
        }

        if (thirdInvoke) {
            Intent targetIntent = getIntent();
            // A third-party invocation with an invalid intent is dropped by finishing at once.
            if (!isValidIntent(targetIntent)) {
                finish();
                return;
            }
            // DeepLinkManager parses the intent's data URI, and its target id chooses the route
            // below.
            DeepLinkManager parser = new DeepLinkManager(getIntent().getData());
            // Target 5 (single_app_manager) opens the app info screen for an installed package by reusing the incoming
            // intent with app extras added. If the package is not installed, the activity just
            // finishes.
            if (5 == parser.getTargetId()) {
                String pkg = parser.getDeepLink().getPackageName();
                AppInfo appInfo = new FastAppDbManager(this).getInstalledAppByPkgName(pkg);
                if (appInfo != null) {
                    targetIntent.setClass(this, HistoryAppInfoActivity.class);
                    targetIntent.putExtra("app_package_name", appInfo.getPackageName());
                    targetIntent.putExtra("app_icon", appInfo.getAppIcon());
                    targetIntent.putExtra("app_name", appInfo.getAppName());
                    targetIntent.putExtra("app_type", appInfo.getAppType());
                    startActivity(targetIntent);
                    finish();
                    return;
                }
                finish();
                return;
            } else if (6 == parser.getTargetId()) {
                // Target 6 (content_search) starts a search only when the link carries a non-empty keyword; either
                // way the activity finishes.
                if (parser.getDeepLink() != null && !TextUtils.isEmpty(parser.getDeepLink().getSearchKey())) {
                    SearchContentActivity.start(this, parser.getDeepLink().getSearchKey());
                }
                finish();
                return;
            }
            FastAppLog.debug("");
            String action = targetIntent.getAction();
            // Manager and shortcut actions, and any other parsed deep link, open
            // FastAppCenterActivity with a copy of the incoming intent. Anything else is simply
            // finished by the call after this block.
            if ("com.huawei.fastapp.ACTION_MANAGER".equals(action)
                || "com.huawei.fastapp.app.manager.action.SHORTCUT".equals(action)
                || (parser.getDeepLink() != null)) {
                Intent intent = new Intent(targetIntent);
                intent.setClass(this, FastAppCenterActivity.class);
                startActivity(intent);
            }
        } else {
            launchTarget();
        }
        // Every path that reaches here finishes this activity, whether or not something was
        // started.
        finish();
    }

    private boolean isValidIntent(Intent intent) {
        return (intent != null) && !SafeIntentUtils.isInvalid(intent);
    }

    private void startPwaApp(String country) {
        // The agreement event is reported before the browser support check, so it is recorded even
        // when no PWA can be started.
        AgreementPrefs.reportAgreementEvent(this, null, null, country);
        FastAppLog.debug(TAG, "START PWA APP");
        // If the browser's start-webapp action is not available, the method returns without
        // launching and without finishing.
        if (!IntentUtils.isActionSupported(getApplicationContext(), "com.huawei.browser.intent.ACTION_START_WEBAPP")) {
            FastAppLog.info(TAG, "ACTION_START_PWAAPP not support.");
            return;
        }
        Intent intent = new Intent(this, PwaLauncherActivity.class);
        // Copies all extras from the original PWA intent, including the manifest URL, into the
        // explicit launch intent.
        intent.putExtras(pwaIntent);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }

    @NonNull
    private Intent createTargetIntent() {
        // Picks the loader activity class registered for the process name, falling back to
        // RpkLoaderActivityEntry when none is found.
        Class<?> clazz = ProcessUtils.getLoaderActivityClass(process);
        if (clazz == null) {
            clazz = RpkLoaderActivityEntry.class;
        }
        Intent intent = new Intent(this, clazz);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (pageInfo != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("rpk_load_page", pageInfo);
        } else {
            // This path carries the snapshot file and stream info but not the load type, which the
            // LaunchActivityTask path sends instead.
            intent.putExtra("rpk_load_path", rpkInfo.getDownloadUrl());
            intent.putExtra("rpk_load_package", rpkInfo.getPackageName());
            intent.putExtra("rpk_load_app_id", rpkInfo.getAppId());
            intent.putExtra("rpk_load_hash", rpkInfo.getDigest());
            intent.putExtra("rpk_load_source", rpkInfo.getSource());
            intent.putExtra("rpk_snapshot_file", rpkInfo.getSnapshotFile());
            intent.putExtra("rpk_load_pageuri", rpkInfo.getPageUri());
            intent.putExtra("rpk_stream_info", rpkInfo.getStreamInfo());
        }
        return intent;
    }
}
