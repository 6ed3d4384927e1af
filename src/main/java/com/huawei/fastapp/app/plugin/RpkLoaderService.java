/*
 * Loads one quick-app package (rpk) inside this service's own process when the service is bound,
 * renders its entry page into an off-screen render container, and relays events to a messenger in
 * the main process. onBind copies the Intent extras into packageConfig, binds and starts
 * HbsWebAppService, starts RpkLoader with an RpkLoadCallback, and creates a fresh render instance.
 * Loader callbacks then record the page and package, apply design widths and call loadPageBundle,
 * which builds the page config and hands the JS to renderPage2. messageHandler takes messages from
 * the main process; the instance's PluginListener sends requests back, and onUnbind and onDestroy
 * tear the instance and the service connection down.
 */
package com.huawei.fastapp.app.plugin;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.RpkAppInfo;
import com.huawei.fastapp.AppProcessInfo;
import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.DownloadInfo;
import com.huawei.fastapp.AppLifetimeManager;
import com.huawei.fastapp.FastAppSdkInstance;
import com.huawei.fastapp.LogRecord;
import com.huawei.fastapp.PackageTransferListener;
import com.huawei.fastapp.PageDisplayConfig;
import com.huawei.fastapp.RoutePageInfo;
import com.huawei.fastapp.PluginMessage;
import com.huawei.fastapp.QueryStringUtils;
import com.huawei.fastapp.ReplyPlatformMessage;

import com.huawei.fastapp.app.RpkLoader;
import com.huawei.fastapp.app.bi.OperationDataReporter;
import com.huawei.fastapp.app.checkrpkupdate.RpkUpdateRequester;
import com.huawei.fastapp.app.checkrpkupdate.RpkUpdateChecker.RpkUpdateCallback;
import com.huawei.fastapp.app.checkrpkupdate.RpkUpdateChecker.RpkUpdateResult;
import com.huawei.fastapp.app.processManager.RpkIntentKeys;
import com.huawei.fastapp.core.FastBridgeManager;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.core.SizeLimitedRenderContainer;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ProcessUtils;
import com.huawei.hbs2.framework.HbsWebAppService;
import com.huawei.hbs2.framework.IHbsServiceBinderPool;
import com.huawei.hbs2.framework.ShareDataListener;
import com.huawei.quickapp.QuickAppManager;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.Trace;
import com.taobao.weex.utils.WXFileUtils;
import com.taobao.weex.utils.WXJsonUtils;
import com.taobao.weex.utils.WXViewUtils;
import com.taobao.weex.utils.WXViewUtils.EDesignWidthType;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements IWXRenderListener so the render instance created in createWeexInstance2 reports view
 * creation, render success and exceptions back to this service.
 */
public class RpkLoaderService extends Service implements IWXRenderListener, RpkIntentKeys {
    /**
     * Static, so every instance of this service in the process hands the same token to
     * HbsWebAppService, keyed by the process id, in onServiceConnected.
     */
    private static final IBinder clientBinder = new Binder();
    /**
     * Holds the launch parameters read in onBind; onUpdateNeeded later overwrites the rpk path,
     * appId and hash, and startHbsService reads it each time it builds a start Intent.
     */
    protected AppProcessInfo packageConfig = new AppProcessInfo();
    /**
     * Set only once the HBS binder pool returns a messenger binder; disconnectServices uses it to
     * send message 2053 and then clears it.
     */
    protected Messenger serviceMessenger = null;
    /**
     * When true, renderPage2 also loads app.js and registers a separate app instance before
     * rendering the page.
     */
    boolean needAppInstance = true;
    /**
     * Current render instance; createWeexInstance2 replaces it, destroyWeexInstance destroys and
     * clears it, while onUnbind destroys it but leaves the reference in place.
     */
    private FastAppSdkInstance weexInstance;
    private RoutePageInfo pageInfo;
    /**
     * Null until the loader reports a loaded page; renderPage2 and onUnbind check it before use.
     */
    private RpkAppInfo loadedPackage;
    /**
     * Maps a callback's hashCode to the callback; that number travels to the plugin activity as
     * the callbackId extra and comes back in message 6 so the reply reaches the right callback.
     */
    private HashMap<Integer, FastAppSdkInstance.PluginListener.PluginCallback> pluginCallbacks = new HashMap<>();
    private RpkLoader rpkLoadManager = new RpkLoader();
    /**
     * Created without an explicit Looper, so it uses the Looper of the thread that constructs the
     * service; it receives messages sent through the binder that onBind returns.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            FastLogUtils.iF(TAG, "handleMessage()," + "msg.what = " + msg.what);
            Serializable serializable;
            Bundle bundle;
            String locationParam;
            String wifiParam;
            // Codes 8 and 10 answer the wifi (7) and location (9) requests sent by the
            // PluginListener, 6 answers the permission and privacy activities, 4 carries a
            // platform message, and 1 registers the reply messenger.
            switch (msg.what) {
                // The "msg" entry is forwarded only when it is a PluginMessage and an instance
                // exists; exceptions from reading the Bundle are caught and only logged.
                case 4:
                    try {
                        Bundle data = msg.getData();
                        if (data != null) {
                            serializable = data.getSerializable("msg");
                            if (serializable != null && serializable instanceof PluginMessage) {
                                if (weexInstance != null) {
                                    weexInstance.onPlatformMessage((PluginMessage) serializable);
                                }
                            }
                        }
                    } catch (Exception e) {
                        FastLogUtils.e(TAG, "get value from intent exception");
                    }
                    break;
                // The only place mainProcessMessenger is set; until a message with code 1 arrives,
                // every outgoing notification (2, 3, 5, 7, 9) is silently skipped.
                case 1:
                    mainProcessMessenger = msg.replyTo;
                    break;
                // The wifi list arrives as a JSON string under "wifiParam" and is parsed back into
                // a JSONObject for the instance.
                case 8:
                    bundle = msg.getData();
                    if (bundle != null) {
                        wifiParam = bundle.getString("wifiParam");
                        weexInstance.onWifiListResult(JSON.parseObject(wifiParam));
                    }
                    break;
                // Same pattern as code 8, but reads the location result from "locationParam".
                case 10:
                    bundle = msg.getData();
                    if (bundle != null) {
                        locationParam = bundle.getString("locationParam");
                        weexInstance.onLocationResult(JSON.parseObject(locationParam));
                    }
                    break;
                // Result from the permission or privacy activity; the callbackId in the Bundle
                // selects the callback that was stored when the activity was started.
                case 6:
                    Bundle permissionData = msg.getData();
                    if (permissionData == null) {
                        FastLogUtils.e(TAG, "permissionData is null");
                        // Returning here skips super.handleMessage, as do the later returns in
                        // this case.
                        return;
                    }
                    // getInt yields 0 when the key is missing, so the lookup then finds a callback
                    // only if one was stored under hash 0.
                    int callbackId = permissionData.getInt("callbackId");
                    FastLogUtils.d(TAG, "callbackId : " + callbackId);
                    FastAppSdkInstance.PluginListener.PluginCallback pluginPermissionCallback
                            = pluginCallbacks.get(callbackId);
                    if (pluginPermissionCallback == null) {
                        FastLogUtils.e(TAG, "pluginPermissionCallback is null");
                        return;
                    }
                    FastLogUtils.d(TAG, "onPermissionCallback:" + pluginPermissionCallback);
                    // A permission callback receives the Bundle as it arrived, callbackId
                    // included.
                    if (pluginPermissionCallback instanceof FastAppSdkInstance
                            .PluginListener
                            .PermissionCallback) {
                        ((FastAppSdkInstance.PluginListener.PermissionCallback) pluginPermissionCallback)
                                .onPermissionResult(permissionData);
                        return;
                    } else if (pluginPermissionCallback instanceof FastAppSdkInstance
                            .PluginListener
                            .PrivacyCallback) {
                        // The callbackId key is removed before the Bundle reaches a privacy
                        // callback.
                        permissionData.remove("callbackId");
                        ((FastAppSdkInstance.PluginListener.PrivacyCallback) pluginPermissionCallback)
                                .onPrivacyResult(permissionData);
                        return;
                    } else {
                        FastLogUtils.w(TAG, "unCatched case");
                    }
                    break;
                default:
                    break;
            }
            // Reached only by the cases that break; the base Handler implementation does nothing
            // with the message.
            super.handleMessage(msg);
        }
    };
    /**
     * The binder of this messenger is what onBind returns, so clients that send to it reach
     * messageHandler.
     */
    private Messenger messenger = new Messenger(messageHandler);
    private Messenger mainProcessMessenger;
    /**
     * At most one connection is kept; bindHbsService unbinds the previous one before creating a
     * new one.
     */
    private ServiceConnection serviceConnection = null;
    protected String currentProcess;
    private static final String TAG = "RpkLoaderServiceEntry";
    /**
     * Takes the result of bindService, becomes true again once a service messenger is obtained,
     * and is reset on disconnect or teardown.
     */
    private boolean serviceBound = false;

    /**
     * Android normally calls onBind once per distinct Intent, so the load below runs only on the
     * first bind of each such Intent. A null Intent or extras that CommonUtils reports as
     * unparsable return the messenger binder without loading anything, and the
     * "dynamic_permission" scene returns null so that client gets no binder at all.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        FastLogUtils.d(TAG, "[KPI]onBind()");
        if (intent == null) {
            return messenger.getBinder();
        }
        if (CommonUtils.hasParseException(intent)) {
            return messenger.getBinder();
        }
        String scene = intent.getStringExtra("scene");
        if ("dynamic_permission".equals(scene)) {
            return null;
        }
        String appId = intent.getStringExtra("rpk_load_app_id");
        String packageName = intent.getStringExtra("rpk_load_package");
        // The package name is passed as the connection key; bindHbsService names its parameter
        // appId.
        bindHbsService(packageName);

        String rpkSource = intent.getStringExtra("rpk_load_source");
        // A missing source becomes an empty string, so setLoadSource and parseOpenSrc never
        // receive null.
        rpkSource = rpkSource == null ? "" : rpkSource;
        String rpkUrl = intent.getStringExtra("rpk_load_path");
        String hash = intent.getStringExtra("rpk_load_hash");
        // 赋值给全局使用
        packageConfig.setAppId(appId);
        packageConfig.setRpkPath(rpkUrl);
        packageConfig.setLoadSource(rpkSource);
        packageConfig.setLoadHash(hash);
        // These fields are set before load is called, because the loader receives packageConfig
        // itself.
        packageConfig.setLaunchFlag(0);
        packageConfig.setPackageName(packageName);
        packageConfig.setLoadedInService(true);
        // The path type is 0 when no rpk path was given and -1 when one was.
        packageConfig.setRpkPathType(TextUtils.isEmpty(rpkUrl) ? 0 : -1);
        // Order matters: the loader starts with this config and callback, the host service is
        // started from the same config, and only then is a fresh render instance created.
        OperationDataReporter.getInstance().parseOpenSrc(rpkSource);
        // new RpkLoadCallback()为监听器，在rpkLoadManager.load中使用
        rpkLoadManager.load(packageConfig, ProcessUtils.getCurrentProcessName(this), this, new RpkLoadCallback());
        startHbsService(packageConfig);
        // Destroys any earlier render instance before creating the new one.
        createWeexInstance2();
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        FastLogUtils.d(TAG, "onCreate()");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        FastLogUtils.d(TAG, "onDestroy()");
        // Releases the HBS connection and messenger before the base class finishes destruction.
        disconnectServices();
        super.onDestroy();
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        FastLogUtils.d(TAG, "onException()," + "s = " + errCode + ", s1=" + msg);
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        FastLogUtils.d(TAG, "onRefreshSuccess()");
    }

    /**
     * Reports the app as started to AppLifetimeManager, then tells the main process with code 2;
     * if no reply messenger was registered, only a log line is written.
     */
    @Override
    public void onRenderSuccess(WXSDKInstance instance) {
        FastLogUtils.iF(TAG, "onRenderSuccess    rpkPackageName:" + packageConfig.getPackageName()
                + "   mCurrentProcess:" + currentProcess + "   getAppId:" + packageConfig.getAppId());
        AppLifetimeManager.getInstance()
                .notifyAppStarted(this, packageConfig.getPackageName(), currentProcess, packageConfig.getAppId(),
                        OperationDataReporter.getInstance().getStartSrc());
        if (mainProcessMessenger != null) {
            Message msg = Message.obtain();
            msg.what = 2;
            try {
                mainProcessMessenger.send(msg);
            } catch (RemoteException e) {
                FastLogUtils.eF(TAG, "RemoteException");
            }
        } else {
            FastLogUtils.eF(TAG, "mainProcessMessenger is null");
        }
    }

    /**
     * Destroys the render instance and asks the bridge to destroy the app identified by the loaded
     * package's path. The base Service.onUnbind returns false, so onRebind will not be called.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        if (loadedPackage != null) {
            FastLogUtils.d(TAG, "onUnbind :   :" + loadedPackage.getAppPath());
        }
        // This local shadows the field of the same name; the field itself is not cleared here.
        FastSdkInstance weexInstance = getWeexInstance();
        if (weexInstance != null) {
            weexInstance.destroy();
        }
        if (loadedPackage != null) {
            FastBridgeManager.getInstance().callAppDestroy(loadedPackage.getAppPath());
        }
        return super.onUnbind(intent);
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        FastLogUtils.d(TAG, "onViewCreated()");
    }

    /**
     * Builds the page config for the instance from the loaded package, then loads the page's JS
     * and renders it. Each setter takes the getter written beside it; the pairs do not share
     * names, so keep them exactly as written when editing.
     */
    private void loadPageBundle(RoutePageInfo pageInfo2, RpkAppInfo rpkPackage) {
        FastLogUtils.d(TAG, "loadPage()");
        FastSdkInstance weexInstance2 = getWeexInstance();
        // Nothing is rendered when no instance exists.
        if (weexInstance2 == null) {
            return;
        }

        com.huawei.fastapp.core.RuntimeAppInfo appInfo = new com.huawei.fastapp.core.RuntimeAppInfo();
        appInfo.setMinPlatformVersion(rpkPackage.getLevel());
        appInfo.setPath(rpkPackage.getAppId());
        appInfo.setLogo(rpkPackage.getProvider().getName());
        appInfo.setConfig(rpkPackage.getProvider().getMeta());
        appInfo.setRecreateOnFolding(rpkPackage.getProvider().getTag());
        appInfo.setName(rpkPackage.getAppName());
        appInfo.setDisplayName(rpkPackage.getAppIcon());
        appInfo.setVersionCode(rpkPackage.getRank());
        appInfo.setVersionName(rpkPackage.getAppType());
        appInfo.setPackageName(rpkPackage.getAppPath());
        appInfo.setPages(rpkPackage.getPageMap());
        appInfo.setProperties(rpkPackage.getHeaders());
        appInfo.setFlags(rpkPackage.getProvider().getTags());
        appInfo.setIcon(rpkPackage.getCertHash());
        appInfo.setSummary(rpkPackage.getPageTag());
        appInfo.setCertificate(rpkPackage.getTitle());
        appInfo.setLevel(rpkPackage.getLoadMode());
        appInfo.setProperties(rpkPackage.getHeaders());
        appInfo.setItems(rpkPackage.getPageInfos());
        appInfo.setSubPackages(rpkPackage.getDataMap());

        // The config must be set before rendering, because renderPage2 reads getPath from it to
        // find app.js.
        weexInstance2.setPageConfig(appInfo);

        // Example: appId "a1", page tag "home" and entry "index" give the page path "a1/home" and
        // the bundle URL "a1/home/index.js", since File.separator is "/" on Android.
        String pagePath = rpkPackage.getAppId() + File.separator + pageInfo2.getPageTag();
        String bundleUrl = pagePath + File.separator + pageInfo2.getEntryName() + ".js";
        weexInstance2.getCallbackHelper().setPagePath(pagePath);

        // The page's query parameters become the initial data; without a query the JSON passed on
        // is "{}".
        JSONObject data = new JSONObject();
        JSONObject query = pageInfo2.getQuery();
        if (query != null) {
            QueryStringUtils.mergeInto(data, query);
        }
        String jsonInitData = WXJsonUtils.fromObjectToJSONString(data);
        // Reads the JS source from a file or asset at bundleUrl, which is passed on both as the
        // template and as the bundle URL.
        String js = WXFileUtils.loadFileOrAsset(bundleUrl, this);
        renderPage2(js, bundleUrl, jsonInitData);
    }

    /**
     * Starts with a single "appCreate" flag; renderPage2 adds more entries and the HashMap grows
     * as needed.
     */
    protected Map<String, Object> createBaseOptions() {
        Map<String, Object> options = new HashMap<>(1);
        options.put("appCreate", Boolean.TRUE);
        return options;
    }

    /**
     * 请求框架服务
     */
    protected void bindHbsService(String appId) {
        // Replaces any existing HBS connection, gives the new one a PackageTransferListener
        // wrapping rpkLoadManager, and binds to HbsWebAppService by class, so package transfer
        // events from that service reach the loader once connected.
        FastLogUtils.iF(TAG, "connectToService()," + appId);
        Trace.beginSection("ActivityBindService connectToService");
        if (serviceConnection != null) {
            try {
                // Unbinding a connection the system does not know throws IllegalArgumentException,
                // which is logged and ignored.
                unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
                FastLogUtils.e(TAG, "onServiceDisconnected exception:" + e.getMessage());
            }
            this.serviceConnection = null;
        }
        serviceConnection = new HbsServiceConnection(appId);
        // The callback must be set before bindService, because onServiceConnected registers it
        // with the service and dereferences it.
        FastLogUtils.d(TAG, "connectToService" + ":" + "registerShareDataListener");
        ((HbsServiceConnection) CommonUtils.castTo(serviceConnection, HbsServiceConnection.class, false))
                .setCallback(new PackageTransferListener(rpkLoadManager));
        // 启动HbsService服务
        Intent i = new Intent(this, HbsWebAppService.class);
        i.setAction("com.huawei.hbs2.framework.START_SERVICE");
        i.addCategory("android.intent.category.LAUNCHER");
        // 为i中存入key为"activity_id"，值为appId的数据
        // appId就是packageName
        i.putExtra("activity_id", appId);
        // BIND_AUTO_CREATE creates the service if it is not running; a SecurityException is logged
        // and leaves serviceBound unchanged.
        try {
            // serviceConnection为回调接口
            serviceBound = bindService(i, serviceConnection, BIND_AUTO_CREATE);
            FastLogUtils.w("client bind to service ret:" + serviceBound);
        } catch (SecurityException e) {
            FastLogUtils.e(TAG, "HbsWebAppBaseActivity.connectToService: fail to connect framework service"
                    + ", error: " + e.getMessage());
        }
        // Runs even when binding failed, since the exception is caught, closing the section opened
        // at the start of this method.
        Trace.endSection();
    }

    /**
     * Asks RpkUpdateRequester whether the package has a newer version. When an update is reported,
     * a restart Intent carrying the download info goes to the host's HbsWebAppService, and the
     * loader receives the update cause plus a finish callback that starts the update service.
     */
    private void checkForUpdate(RpkAppInfo rpkPackage) {
        FastLogUtils.iF(TAG, "checkUpdate------------------------->");
        RpkUpdateRequester.checkRpkUpdate(rpkPackage, this, new RpkUpdateCallback() {
            @Override
            public void onRpkUpdate(DownloadInfo info, RpkUpdateResult cause) {
                // The download's appId, URL, package name and SHA-256 become the AppID,
                // packageUrl, packageName and rpk_load_hash extras.
                String uid = info.getAppId();
                String rpkSign = info.getUrl();
                String packageName = info.getPackageName();
                String signHash = info.getSha256();
                // An explicit component in the host package addresses the service directly.
                ComponentName cn = new ComponentName(QuickAppManager.getHostPackageName(),
                        "com.huawei.hbs2.framework.HbsWebAppService");
                Intent i = new Intent();
                i.setAction("com.huawei.hbs2.framework.START_SERVICE");
                i.setComponent(cn);
                i.putExtra("rpk_load_hash", signHash);
                i.putExtra("AppID", uid);
                i.putExtra("packageName", packageName);
                i.putExtra("packageUrl", rpkSign);
                // The extra holds the current time in milliseconds.
                i.putExtra("startHbsService", System.currentTimeMillis());
                i.putExtra("rpk_load_source", packageConfig.getLoadSource());
                // An empty start page and need_update_open_rpk true are sent on this update path.
                i.putExtra("start_page", "");
                i.putExtra("need_update_open_rpk", true);
                try {
                    // Failures to start the service are logged only; the loader callbacks below
                    // are still installed.
                    startService(i);
                } catch (Exception e) {
                    FastLogUtils.eF(TAG, "RpkLoaderServiceEntry checkUpdate StartService error");
                }
                FastLogUtils.d(TAG, "CheckRpkHttpParse reStartService!");
                rpkLoadManager.setUpdateCallback(cause);
                // The loader decides when this runs; it starts the update service from this
                // service's context.
                rpkLoadManager.setFinishCallback(() -> {
                    FastLogUtils.d(TAG, "onUpdatePrepared()");
                    RpkUpdateRequester.startUpdateService(RpkLoaderService.this);
                });
            }
        });
    }

    /**
     * Receives load events from rpkLoadManager; several of them only log.
     */
    class RpkLoadCallback implements RpkLoader.LoadCallback {

        RpkLoadCallback() {
        }

        @Override
        public void onAppInfoStored(RpkAppInfo rpkPackage) {
            // Each time package info is stored, a new update check begins.
            checkForUpdate(rpkPackage);
        }

        @Override
        public void onReady() {
            FastLogUtils.d(TAG, "onUnzipSuccess()");
        }

        @Override
        public void onPageLoaded(RoutePageInfo pageInfo, RpkAppInfo rpkPackage) {
            FastSdkInstance weexInstance = getWeexInstance();
            // Design widths are applied before rendering so the page lays out with the package's
            // configured widths.
            applyDesignWidths(weexInstance, pageInfo, rpkPackage);

            FastLogUtils.iF(TAG, "[KPI]loadSuccess()");
            RpkLoaderService.this.pageInfo = pageInfo;
            loadedPackage = rpkPackage;

            // A package with a title is rendered; without one the main process gets code 3 with
            // error -1001, the same code onLoadFailed uses for loader errors.
            if (rpkPackage.getTitle() != null) {
                // 成功下载后，会在此处开始执行rpk包中的js代码
                loadPageBundle(pageInfo, loadedPackage);
            } else {
                if (mainProcessMessenger != null) {
                    Message msg = Message.obtain();
                    msg.what = 3;
                    msg.arg1 = -1001;
                    try {
                        mainProcessMessenger.send(msg);
                    } catch (RemoteException e) {
                        FastLogUtils.e(TAG, "RemoteException");
                    }
                }
            }
        }

        /**
         * Stores the new rpk path and appId, stores the third argument as the load hash, restarts
         * the host service from the updated config and returns 0.
         */
        @Override
        public int onUpdateNeeded(String rpkUrl, String appId, String packageName) {
            FastLogUtils.iF(TAG, "onRpkUrlUpdated()");
            packageConfig.setRpkPath(rpkUrl);
            packageConfig.setAppId(appId);
            packageConfig.setLoadHash(packageName);
            startHbsService(packageConfig);
            return 0;
        }

        @Override
        public void onQueryStart() {

        }

        /**
         * Forwards the loader's error code to the main process as code 3 with arg1 set; the extra
         * info and message are only used for nothing but logging here.
         */
        @Override
        public void onLoadFailed(int errorCode, Object info, String message) {
            FastLogUtils.eF(TAG, "loadFailure()," + "errorCode = " + errorCode);
            if (mainProcessMessenger != null) {
                Message msg = Message.obtain();
                msg.what = 3;
                msg.arg1 = errorCode;
                try {
                    mainProcessMessenger.send(msg);
                } catch (RemoteException e) {
                    FastLogUtils.e(TAG, "RemoteException");
                }
            }
        }

        @Override
        public void onCertificateChecked(Boolean success) {
            FastLogUtils.d(TAG, "unZipResult()," + success);
        }

        /**
         * Writes the new value into the instance's page config with setType; nothing happens when
         * no instance exists.
         */
        @Override
        public void onSignatureUpdated(String signature) {
            FastLogUtils.iF(TAG, "updateSignature()");
            FastSdkInstance fastSdkInstance = getWeexInstance();
            if (fastSdkInstance != null) {
                fastSdkInstance.getPageConfig().setType(signature);
            }
        }

        @Override
        public void onDownloadStarted(String rpkName, String fileSize) {

        }

        /**
         * Like onSignatureUpdated, but stores the value as the page config's certificate.
         */
        @Override
        public void onCertificateUpdated(String certificate) {
            FastLogUtils.iF(TAG, "updateCertificate()");
            FastSdkInstance fastSdkInstance = getWeexInstance();
            if (fastSdkInstance != null) {
                fastSdkInstance.getPageConfig().setCertificate(certificate);
            }
        }

        @Override
        public void onRenderReady(PageDisplayConfig config, String templatePath) {
            FastLogUtils.d(TAG, "onDisplayRender()");
        }
    }

    /**
     * Binds to HbsWebAppService for one key, registers the share-data callback on connection and
     * obtains the service messenger from the binder pool.
     */
    private class HbsServiceConnection implements ServiceConnection {
        private final String appId;
        private IHbsServiceBinderPool hbsService;
        private ShareDataListener.Stub callback = null;

        private HbsServiceConnection(String appId) {
            this.appId = appId;
        }

        private void setCallback(ShareDataListener.Stub mcallback) {
            callback = mcallback;
        }

        /**
         * Asks the service to cancel the package download for this key; this is the only call it
         * makes, and it does nothing while no binder pool is held.
         */
        private void unregisterCallback() {
            if (hbsService == null) {
                FastLogUtils.e(TAG, "unregisterCallback error : service is null");
                return;
            }
            try {
                hbsService.cancelPackageDownload(appId);
            } catch (RemoteException e) {
                FastLogUtils.e(TAG, "unregisterCallback " + " error " + " uid:" + appId);
            }
        }

        /**
         * 服务绑定成功后回调
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Trace.beginSection("onServiceConnected");
            FastLogUtils.w(TAG, "onServiceConnected");
            // 保存服务返回的Binder对象
            hbsService = IHbsServiceBinderPool.Stub.asInterface(service);
            if (hbsService == null) {
                FastLogUtils.e(TAG, "onServiceConnected fail: service binder pool is null");
                return;
            }
            try {
                // bindHbsService sets the callback right after constructing the connection, so it
                // is present here.
                FastLogUtils.d(TAG, "registerCallback" + ":" + appId + "," + callback.toString());
                // 注册回调
                hbsService.registerCallback(appId, callback);
                // 返回serviceMessenger
                IBinder messengerBinder = hbsService.getService(1);
                // Service 1 of the pool is the messenger binder; without it the connection stays
                // registered but no messenger is kept.
                if (messengerBinder == null) {
                    FastLogUtils.e(TAG, "onServiceConnected fail: service messenger binder is null");
                    return;
                }
                // serviceBound becomes true only once a usable messenger exists.
                serviceBound = true;
                serviceMessenger = new Messenger(messengerBinder);
                // 给服务发消息，传递appId和pid等信息
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("AppID", appId);
                // The process id is sent as "Pid" and also used as the key for clientBinder; for
                // pid 12345 the key is "12345".
                bundle.putInt("Pid", android.os.Process.myPid());
                // Bundle.putBinder exists only from API 18, hence the version check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    bundle.putBinder(String.valueOf(android.os.Process.myPid()), clientBinder);
                }
                msg.setData(bundle);
                // Code 2051 announces this client; disconnectServices later sends 2053.
                msg.what = 2051;
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                FastLogUtils.e(TAG,
                        "Activity.onServiceConnected: fail to send message to service " + e.getMessage());
            }
            Trace.endSection();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            FastLogUtils.w(TAG, "disconnect to the service");
            serviceMessenger = null;
            serviceBound = false;
            try {
                hbsService.cancelPackageDownload(appId);
            } catch (RemoteException e) {
                FastLogUtils.e(TAG, "onServiceDisconnected exception:" + e.getMessage());
            }
        }
    }

    // 请求框架服务
    private void startHbsService(AppProcessInfo packageConfig) {
        // Starts the host's HbsWebAppService with the current packageConfig, so calling it again
        // after the config changes sends the new values.
        FastLogUtils.d(TAG, "startHbsService()," + packageConfig.toString());
        ComponentName cn = new ComponentName(QuickAppManager.getHostPackageName(),
                "com.huawei.hbs2.framework.HbsWebAppService");
        Intent i = new Intent();
        i.setAction("com.huawei.hbs2.framework.START_SERVICE");
        i.setComponent(cn);
        // The start time in milliseconds goes in the "startHbsService" extra.
        i.putExtra("AppID", packageConfig.getAppId());
        i.putExtra("packageUrl", packageConfig.getPackageUrl());
        i.putExtra("packageName", packageConfig.getPackageName());
        i.putExtra("packageSnapshotFile", packageConfig.getSnapshotFile());
        i.putExtra("rpk_load_hash", packageConfig.getLoadHash());
        i.putExtra("startHbsService", System.currentTimeMillis());
        String streamInfo = packageConfig.getStreamInfo();
        // The stream info extra is added only when present.
        if (streamInfo != null) {
            i.putExtra("stream_info", streamInfo);
        }
        i.putExtra("start_page", packageConfig.getStartPage());
        i.putExtra("rpk_load_source", packageConfig.getLoadSource());
        // activity_id carries the package name and is added only when that name is non-empty.
        if (!TextUtils.isEmpty(packageConfig.getPackageName())) {
            i.putExtra("activity_id", packageConfig.getPackageName());
        }
        // Any exception from startService is caught and logged.
        try {
            // 启动HbsWebAppService
            startService(i);
        } catch (Exception e) {
            FastLogUtils.e(TAG, "RpkLoaderServiceEntry startHbsService error");
        }
    }

    /**
     * Destroys any previous instance, then creates a new one whose PluginListener bridges plugin
     * requests to the main process or to a plugin activity, and attaches it to a new render
     * container.
     */
    protected void createWeexInstance2() {
        FastLogUtils.d(TAG, "createWeexInstance()");
        destroyWeexInstance();
        weexInstance = new FastAppSdkInstance(this, new FastAppSdkInstance.PluginListener() {
            @Override
            public void onLocationRequest(JSONObject data) {
                // Location requests go out as code 9 with the data as a JSON string; the answer
                // returns as code 10 and reaches onLocationResult.
                Message msg = Message.obtain();
                msg.what = 9;
                Bundle bundle = new Bundle();
                bundle.putString("locationParam", data.toJSONString());
                msg.setData(bundle);
                if (mainProcessMessenger != null) {
                    try {
                        mainProcessMessenger.send(msg);
                    } catch (RemoteException e) {
                        FastLogUtils.d(TAG, e);
                    }
                }
            }

            @Override
            public void onWifiListRequest(JSONObject data) {
                // Wifi requests go out as code 7; the answer returns as code 8 and reaches
                // onWifiListResult.
                Message msg = Message.obtain();
                msg.what = 7;
                Bundle bundle = new Bundle();
                bundle.putString("wifiParam", data.toJSONString());
                msg.setData(bundle);
                if (mainProcessMessenger != null) {
                    try {
                        mainProcessMessenger.send(msg);
                    } catch (RemoteException e) {
                        FastLogUtils.d(TAG, e);
                    }
                }
            }

            @Override
            public void onPluginPermissionRequest(JSONObject permissionParam,
                    FastAppSdkInstance.PluginListener.PermissionCallback callback) {
                FastLogUtils.d(TAG, "onPluginPermissionRequest():" + permissionParam);
                // A null parameter ends the request without opening the activity or calling the
                // callback.
                if (permissionParam == null) {
                    FastLogUtils.w(TAG, "permissionParam is null");
                    return;
                }
                // The activity class is looked up for currentProcess, so the permission screen
                // opens in the activity registered for this process.
                Class<?> pluginProcessActivity = PluginProcessManager.getInstance().getActivityClass(currentProcess);
                Intent intent = new Intent(RpkLoaderService.this, pluginProcessActivity);
                intent.putExtra("packageName", packageConfig.getPackageName());
                intent.putExtra("businessType", "Permission");
                intent.putExtra("data", permissionParam.toJSONString());
                if (callback != null) {
                    // Example: a callback whose hashCode is 42 is stored under 42, the activity
                    // receives callbackId 42, and its reply in message 6 with callbackId 42 finds
                    // this callback again.
                    pluginCallbacks.put(callback.hashCode(), callback);
                    FastLogUtils.d(TAG, "addCallback:" + callback + ":" + callback.hashCode());
                    intent.putExtra("callbackId", callback.hashCode());
                }
                // NEW_TASK is required to start an activity from a Service context; MULTIPLE_TASK
                // lets it start in another task even if one already exists.
                intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            @Override
            public void onMessage(ReplyPlatformMessage message) {
                FastLogUtils.d(TAG, "onMessage()，" + "data = " + ReplyPlatformMessage.toSafeString(message));
                Message msg = Message.obtain();
                msg.what = 5;
                Bundle bundle = new Bundle();
                // The reply is sent as a Serializable under "msg" with code 5.
                bundle.putSerializable("msg", message);
                msg.setData(bundle);
                if (mainProcessMessenger != null) {
                    try {
                        mainProcessMessenger.send(msg);
                    } catch (RemoteException e) {
                        FastLogUtils.d(TAG, e);
                    }
                }
            }

            @Override
            public void onPrivacyAgreementRequest(JSONObject data,
                    FastAppSdkInstance.PluginListener.PrivacyCallback callback) {
                FastLogUtils.d(TAG, "onPrivacyAgreementRequest:" + data);
                Class<?> pluginProcessActivity = PluginProcessManager.getInstance().getActivityClass(currentProcess);
                Intent intent = new Intent(RpkLoaderService.this, pluginProcessActivity);
                intent.putExtra("packageName", packageConfig.getPackageName());
                // The privacy screen receives the package's page list as usesPermission and its
                // headers as JSON in permissionReasons.
                intent.putStringArrayListExtra("usesPermission", loadedPackage.getPageList());
                intent.putExtra("permissionReasons", CollectionUtils.toJsonString(loadedPackage.getHeaders()));
                intent.putExtra("businessType", "PrivacyAgreement");
                intent.putExtra("data", data.toJSONString());
                // Stored and passed the same way as permission callbacks; the reply comes back
                // through message 6, where the callbackId key is removed.
                if (callback != null) {
                    pluginCallbacks.put(callback.hashCode(), callback);
                    FastLogUtils.d(TAG, "addCallback:" + callback + ":" + callback.hashCode());
                    intent.putExtra("callbackId", callback.hashCode());
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        // The container fills its parent, is transparent, and is linked to the instance in both
        // directions; the instance also listens to its layout changes.
        SizeLimitedRenderContainer container = new SizeLimitedRenderContainer(this);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.setBackgroundColor(Color.TRANSPARENT);
        container.setSDKInstance(weexInstance);
        container.addOnLayoutChangeListener(weexInstance);
        weexInstance.setRenderContainer(container);
        // Makes this service the render listener, so onRenderSuccess fires for this instance.
        weexInstance.registerRenderListener(this);
    }

    /**
     * Unregisters this service as render listener before destroying the instance, then clears the
     * field so getWeexInstance returns null.
     */
    protected void destroyWeexInstance() {
        if (weexInstance != null) {
            FastLogUtils.d(TAG, "destoryWeexInstance()");
            weexInstance.registerRenderListener(null);
            weexInstance.destroy();
            weexInstance = null;
        }
    }

    /**
     * Order of teardown: cancel the package download while the pool is still held, unbind, reset
     * the bound flag, then send code 2053 through the service messenger and drop it.
     */
    protected void disconnectServices() {
        if (serviceConnection != null) {
            FastLogUtils.w("unregisterShareDataListener");
            ((HbsServiceConnection) CommonUtils
                    .castTo(serviceConnection, HbsServiceConnection.class, true)).unregisterCallback();
            FastLogUtils.d("Activity.onStop: unbindService");
            try {
                // An unknown connection throws IllegalArgumentException, which is logged; the
                // connection is cleared either way.
                unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
                FastLogUtils.e("onStop: illegal exception for unbindService " + e.getMessage());
            }
            serviceConnection = null;
            serviceBound = false;
        }
        // The messenger is cleared even if sending fails.
        if (serviceMessenger != null) {
            Message msg = Message.obtain();
            msg.what = 2053;
            try {
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                FastLogUtils.e("activity.onStop(): fail to send message: " + e.getMessage());
            }
            serviceMessenger = null;
        }
    }

    /**
     * Null between destroyWeexInstance and the next createWeexInstance2.
     */
    protected FastSdkInstance getWeexInstance() {
        return weexInstance;
    }

    /**
     * Returns the current page's tag, or null before any page has loaded.
     */
    public String getPageName() {
        return pageInfo != null ? pageInfo.getPageTag() : null;
    }

    /**
     * Renders template into the current instance, optionally creating the app instance first; a
     * destroyed or missing instance only logs.
     */
    protected void renderPage2(String template, String source, String options) {
        FastLogUtils.iF(TAG, "renderPage()");
        FastSdkInstance weexInstance = getWeexInstance();
        if (weexInstance != null && !weexInstance.isDestroy()) {
            // 设置rerender uri，即代码起始位置
            Map<String, Object> renderOptions = createBaseOptions();
            // The bundle URL lets the renderer locate the start of the code.
            renderOptions.put("bundleUrl", source);

            if (needAppInstance) {
                // app.js is read from the page config's path, which loadPageBundle set from the
                // package's appId.
                String appCode = WXFileUtils.loadFileOrAsset(weexInstance.getPageConfig().getPath()
                        + File.separator + "app.js", this);
                renderOptions.put("appCode", appCode);
                JSONObject appGlobalData =
                        loadedPackage != null ? loadedPackage.getProvider().getExtra() : null;
                if (appGlobalData != null) {
                    renderOptions.put("appGlobalData", appGlobalData);
                }
                // Example: if the manager generates id "5", the app instance id is "10005".
                String appInstanceId = "1000" + WXSDKManager.getInstance().generateInstanceId();
                renderOptions.put("appInstanceId", appInstanceId);
                // The app instance shares the page config and is registered with the DOM manager
                // before the page renders.
                FastSdkInstance appInstance = new FastSdkInstance(this, appInstanceId);
                appInstance.setPageConfig(weexInstance.getPageConfig());
                WXSDKManager.getInstance().getFastDomManager().registerAppInstance(appInstance);
                OperationDataReporter.getInstance().setJsExecStartTime("" + System.currentTimeMillis());
            }
            // 设置packageName
            renderOptions.put("packageName",
                    loadedPackage != null ? loadedPackage.getAppPath() : Long.valueOf(System.currentTimeMillis()));
            // v8缓存文件
            String codeCachePath = WXEnvironment.getFilesDir(getApplicationContext()) + File.separator;
            codeCachePath += "v8";
            renderOptions.put("codeCachePath", codeCachePath + File.separator);

            // Component tracking is turned on, then the page renders once with APPEND_ONCE, using
            // the tag that getPageName returns.
            weexInstance.setTrackComponent(true);
            // 开始渲染逻辑
            weexInstance.render(getPageName(), template, renderOptions, options, WXRenderStrategy.APPEND_ONCE);
            Trace.endSection();
        } else {
            FastLogUtils.d(TAG, "instance is destroy,render error");
        }
    }

    /**
     * Resets and then sets the design widths for one instance, level by level: from the provider's
     * type as the global config, from the package's display config as the global display, and from
     * the sub-page matching the page's name as the page display. Each level is set only when its
     * source exists, and a null instance leaves everything unchanged.
     */
    public static void applyDesignWidths(FastSdkInstance fastSdkInstance, RoutePageInfo pageInfo, RpkAppInfo rpkPackage) {
        if (fastSdkInstance != null) {
            WXViewUtils.removeDesignWidth(fastSdkInstance.getInstanceId());
            LogRecord providerInfo = rpkPackage.getProvider();
            if (providerInfo != null) {
                WXViewUtils.setDesignWidth(fastSdkInstance.getInstanceId(), EDesignWidthType.GLOBAL_CONFIG,
                        providerInfo.getType());
            }
            PageDisplayConfig globalDisplayConfig = rpkPackage.getLoader();
            if (globalDisplayConfig != null) {
                WXViewUtils.setDesignWidth(fastSdkInstance.getInstanceId(), EDesignWidthType.GLOBAL_DISPLAY,
                        globalDisplayConfig.getIcon());
                // The page display width is looked up only when both the sub-page map and the page
                // info exist.
                Map<String, PageDisplayConfig> pages = globalDisplayConfig.getSubPages();
                if (pages != null && pageInfo != null) {
                    PageDisplayConfig pageDisplayConfig = pages.get(pageInfo.getName());
                    if (pageDisplayConfig != null) {
                        WXViewUtils.setDesignWidth(fastSdkInstance.getInstanceId(), EDesignWidthType.PAGE_DISPLAY,
                                pageDisplayConfig.getIcon());
                    }
                }
            }
        }
    }
}
