/*
 * Preloads a quick app by package name through HbsWebAppService. preload binds to the service at
 * most once per package. For a package whose resource directory exists, it sends an asynchronous
 * rpk.upgrade request and restarts the service only if the response names a package. For any other
 * package, it fetches share info through RpkInfoManager and starts the service with it. When a
 * binding connects, HbsServiceConnection registers a callback and sends a register message through
 * a Messenger stored in serviceMessenger, which disconnectFromService later uses and clears.
 */
package com.huawei.fastapp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.huawei.fastapp.app.RpkParser;
import com.huawei.fastapp.app.checkrpkupdate.CheckRpkUpdateRequest;
import com.huawei.fastapp.app.checkrpkupdate.RpkUpdateRequester;
import com.huawei.fastapp.utils.AppFileUtils;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hbs2.framework.HbsWebAppService;
import com.huawei.hbs2.framework.IHbsServiceBinderPool;
import com.huawei.hbs2.framework.ShareDataListener;
import com.taobao.weex.utils.Trace;
import com.taobao.weex.utils.WXFileUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * quickapp预加载启动器
 *
 */
public class PreloadHandler {
    private static final String TAG = "QuickAppPreLoadHandler";
    /**
     * One Binder shared by all handlers, put into each register message under the process id as
     * key when the API level is 18 or higher.
     */
    private static final IBinder binderToken = new Binder();

    /**
     * Keyed by package name. This class never removes entries, so each handler binds a given
     * package at most once.
     */
    private ConcurrentHashMap<String, ServiceConnection> connectMap = new ConcurrentHashMap<>();

    /**
     * Shared by all connections. Each successful onServiceConnected overwrites it, and any
     * onServiceDisconnected clears it.
     */
    private Messenger serviceMessenger = null;

    /**
     * Reads manifest.json from the package's resource directory, turns it into request parameters
     * and sends the update request. The callback below then decides whether the service is started
     * again.
     */
    private void checkRpkUpdate(Context context, final String packageName) {
        String path = FilePathUtils.getCanonicalPath(AppFileUtils.getResourceDir(context, packageName, false))
                + File.separator + "manifest.json";
        String config = WXFileUtils.loadFileOrAsset(path, context);
        final RpkAppInfo appInfo = RpkParser.parseAppConfig(context, config);
        // Without a parsable manifest no request is sent.
        if (appInfo == null) {
            FastLogUtils.e(TAG, "parse manifest error");
            return;
        }
        Map<String, String> params = RpkUpdateRequester.buildRpkUpdateParams(appInfo, context);
        final CheckRpkUpdateRequest request = new CheckRpkUpdateRequest(context);
        request.setRequestMethod("rpk.upgrade");
        request.requestAsync(params, new BaseHttpRequest.NoOpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                long packageSize = 0;
                String url = "", pkgName = "", sha256 = "", appId = "";
                if (TextUtils.isEmpty(result)) {
                    FastLogUtils.e(TAG, "response is null");
                    return;
                }
                try {
                    JSONObject response = new JSONObject(result);
                    int rtnCode = response.optInt("rtnCode");
                    // A nonzero rtnCode is only logged, and parsing of rpkInfo still goes on.
                    if (rtnCode != 0) {
                        FastLogUtils.e(TAG, "request fail!");
                    }
                    JSONArray rpkInfos = response.optJSONArray("rpkInfo");
                    // Only the first entry of rpkInfo is read, and its size is saved before any
                    // decision is made.
                    if (rpkInfos != null && rpkInfos.length() > 0) {
                        FastLogUtils.d(TAG, "onSuccess->result:" + rpkInfos.toString());
                        JSONObject rpkInfo = rpkInfos.getJSONObject(0);
                        if (rpkInfo != null) {
                            packageSize = rpkInfo.optLong("ensize");
                            url = rpkInfo.optString("url");
                            appId = rpkInfo.optString("appId");
                            pkgName = rpkInfo.optString("pkgName");
                            sha256 = rpkInfo.optString("sha256");
                            FastLogUtils.iF(TAG, "onSuccess-> get update" + pkgName);
                            reportPackageInfo(context, pkgName, "packageSize", "" + packageSize);
                        }
                    }
                } catch (JSONException e) {
                    FastLogUtils.e(TAG, "parse json error");
                }
                // An empty pkgName covers a missing or empty rpkInfo array, a JSON parse error and
                // an entry without pkgName. All of these count as already up to date.
                if (TextUtils.isEmpty(pkgName)) {
                    FastLogUtils.i(TAG, "package already updated");
                    return;
                }
                FastLogUtils.i(TAG, "onRpkUpdate");
                // This intent, unlike the one in preload, asks for an update of an opened package,
                // uses an empty start page and sends no snapshot or stream info.
                ComponentName startHbsComponent = new ComponentName(context.getPackageName(),
                        HbsWebAppService.class.getName());
                Intent startHbsIntent = new Intent();
                startHbsIntent.setAction("com.huawei.hbs2.framework.START_SERVICE");
                startHbsIntent.setComponent(startHbsComponent);
                startHbsIntent.putExtra("AppID", appId);
                startHbsIntent.putExtra("packageUrl", url);
                startHbsIntent.putExtra("packageName", pkgName);
                startHbsIntent.putExtra("rpk_load_hash", sha256);
                startHbsIntent.putExtra("startHbsService", System.currentTimeMillis());
                startHbsIntent.putExtra("start_page", "");
                startHbsIntent.putExtra("need_update_open_rpk", true);
                startHbsIntent.putExtra("isForPreload", true);
                // startService can throw SecurityException, or IllegalStateException when the app
                // may not start services in the background. Both are logged and ignored.
                try {
                    context.startService(startHbsIntent);
                } catch (SecurityException e) {
                    FastLogUtils.e(TAG, "onRpkUpdate error");
                } catch (IllegalStateException e) {
                    FastLogUtils.e(TAG, "onRpkUpdate error");
                }
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                FastLogUtils.d(TAG, "onFail->code:" + code + "msg:" + message);
            }

            @Override
            public void onException(int responseCode, @Nullable Throwable exception) {
                super.onException(responseCode, exception);
                FastLogUtils.d(TAG, "onHttpError->code:" + responseCode);
            }
        });
    }

    /**
     * Only checks that the resource directory exists, not what it contains.
     */
    private boolean isPackageCached(Context context, String packageName) {
        File pkgFile = AppFileUtils.getResourceDir(context, packageName, false);
        return pkgFile.exists();
    }

    /**
     * Saves one key and value for the package, e.g. packageSize, iconUrl or isgame.
     */
    private void reportPackageInfo(Context context, String pkgName, String key, String info) {
        PreloadInfoStore.savePackageField(context, pkgName, key, info);
    }

    /**
     * Creates one connection for the package and gives it a PackageTransferListener before
     * binding, because onServiceConnected registers that callback. BIND_AUTO_CREATE lets the bind
     * create the service if it is not running.
     */
    protected void connectToService(Context context, String packageName) {
        Trace.beginSection("ActivityBindService connectToService");

        HbsServiceConnection hbsServiceConnection = new HbsServiceConnection(packageName);
        FastLogUtils.d(TAG, "connectToService:registerShareDataListener");
        ((HbsServiceConnection) CommonUtils.castTo(hbsServiceConnection, HbsServiceConnection.class, false))
                .setCallback(new PackageTransferListener(context));
        final Intent intent = new Intent(context, HbsWebAppService.class);
        intent.setAction("com.huawei.hbs2.framework.START_SERVICE");
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.putExtra("activity_id", packageName);
        try {
            // The entry is added before bindService, so it stays even when the bind throws
            // SecurityException, and later preload calls for the package still return early.
            connectMap.put(packageName, hbsServiceConnection);
            FastLogUtils.d(TAG, "connectToService:connectMap.put");
            context.bindService(intent, hbsServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            FastLogUtils
                    .e("HbsWebAppBaseActivity.connectToService: fail to connect " +
                            "framework service, error: " + e.getMessage());
        }
        // Reached after the caught SecurityException too, so the trace section is closed in that
        // case.
        Trace.endSection();
    }

    /**
     * Does nothing when no connection has delivered a messenger. The field is cleared even if
     * sending fails. Bindings held in connectMap are left in place.
     */
    public void disconnectFromService() {
        if (this.serviceMessenger != null) {
            final Message disconnectMsg = Message.obtain();
            disconnectMsg.what = 2053;
            try {
                serviceMessenger.send(disconnectMsg);
            } catch (RemoteException e) {
                FastLogUtils.e("activity.onStop(): fail to send message: " + e.getMessage());
            }
            this.serviceMessenger = null;
        }
    }

    /**
     * 预加载指定包名的quickapp
     *
     * @param context     context
     * @param packageName quickapp包名
     */
    public void preload(Context context, String packageName) {
        if (context == null) {
            FastLogUtils.eF(TAG, "preload failed: context is null");
            return;
        }
        // Returns for any package seen before, even one whose earlier bind failed.
        if (connectMap.containsKey(packageName)) {
            // 已经绑定过服务了，不需要重新绑定服务
            FastLogUtils.d(TAG, "connectToService:that was originally bound here");
            return;
        }
        boolean isCache = isPackageCached(context, packageName);
        // 已经下载过，在预加载白名单里或者没有预加载,走绑定服务，查询升级信息
        if (isCache) {
            String preloadInfo = FastAppPreferences
                    .getInstance(context).getStringByProvider("preloadPackageInfo",
                            "");
            // An empty preference skips this check. Otherwise a cached package goes on only if it
            // is a key of the stored JSON object. For example, with {"a.b":...} stored, a cached
            // "c.d" returns here while a cached "a.b" continues.
            if (!TextUtils.isEmpty(preloadInfo)) {
                com.alibaba.fastjson.JSONObject preInfo = JSON.parseObject(preloadInfo);
                boolean isContains = preInfo.containsKey(packageName);
                if (!isContains) {
                    FastLogUtils.d(TAG, "packageName :" + packageName + "already has cache");
                    return;
                }
            }

        }
        // Binding happens for cached and uncached packages alike, before either branch below.
        connectToService(context, packageName);

        // A cached package only gets the asynchronous update check and no share info request.
        if (isCache) {
            FastLogUtils.iF(TAG, "package " + packageName + " already preloaded");
            checkRpkUpdate(context, packageName);
            return;
        }
        RpkInfoManager rpkInfoManager = RpkInfoManager.getInstance();
        // The result is used directly in this call. A null response or state 1 counts as no data.
        ShareInfoResponse shareInfo = rpkInfoManager.requestRpkInfo(packageName, context, true);
        if (context != null && shareInfo != null && shareInfo.getState() != 1) {
            reportPackageInfo(context, packageName, "iconUrl", shareInfo.getIconUrl());
            reportPackageInfo(context, packageName, "isgame", String.valueOf(shareInfo.isGame()));
            FastLogUtils.i(TAG, "reStartHbsService()," + shareInfo.toString());
            String packageUrl = shareInfo.getPackageUrl();
            String appId = shareInfo.getAppId();
            String rpkLoadHash = shareInfo.getRpkLoadHash();

            ComponentName startHbsComponent =
                    new ComponentName(context.getPackageName(), HbsWebAppService.class.getName());
            Intent startHbsIntent = new Intent();
            startHbsIntent.setAction("com.huawei.hbs2.framework.START_SERVICE");
            startHbsIntent.setComponent(startHbsComponent);
            startHbsIntent.putExtra("AppID", appId);
            startHbsIntent.putExtra("packageUrl", packageUrl);
            startHbsIntent.putExtra("packageName", packageName);
            startHbsIntent.putExtra("packageSnapshotFile", shareInfo.getPackageSnapshotFile());
            startHbsIntent.putExtra("rpk_load_hash", rpkLoadHash);
            startHbsIntent.putExtra("startHbsService", System.currentTimeMillis());
            startHbsIntent.putExtra("isForPreload", true);
            String streamInfo = shareInfo.getStreamInfo();
            if (streamInfo != null) {
                startHbsIntent.putExtra("stream_info", streamInfo);
            }
            startHbsIntent.putExtra("start_page", new AppProcessInfo().getStartPage());
            // When the package name is empty, a timestamp-based activity_id such as ActivityId_
            // followed by the current milliseconds is added.
            if (TextUtils.isEmpty(packageName)) {
                startHbsIntent.putExtra("activity_id", "ActivityId_" + System.currentTimeMillis());
            }
            try {
                context.startService(startHbsIntent);
            } catch (SecurityException e) {
                FastLogUtils.e(TAG, "reStartHbsService() error");
            } catch (IllegalStateException e) {
                FastLogUtils.e(TAG, "reStartHbsService() error");
            }
        } else {
            // 未获取到有效数据，不做处理
            FastLogUtils.d(TAG, "dealDownload STATE_NO_DATA");
        }
        FastLogUtils.iF(TAG, "End to preload rpk, packageName: " + packageName);
    }

    /**
     * One instance per bound package. The appId field receives the package name from
     * connectToService and is used for registerCallback, the AppID in the register message and
     * cancelPackageDownload.
     */
    private class HbsServiceConnection implements ServiceConnection {
        private final String appId;
        private ShareDataListener.Stub callback = null;
        private IHbsServiceBinderPool serviceStub;

        private HbsServiceConnection(String appId) {
            this.appId = appId;
        }

        private void setCallback(ShareDataListener.Stub callback) {
            this.callback = callback;
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Trace.beginSection("onServiceConnected");
            FastLogUtils.iF(TAG, "onServiceConnected");
            // If the binder does not yield a pool interface, no callback is registered and no
            // messenger is stored.
            serviceStub = IHbsServiceBinderPool.Stub.asInterface(iBinder);
            if (serviceStub == null) {
                FastLogUtils.e(TAG, "onServiceConnected fail: service binder pool is null");
                return;
            }
            try {
                serviceStub.registerCallback(appId, callback);
                // The messenger service is fetched from the pool after the callback is registered.
                // A null binder leaves serviceMessenger unchanged.
                IBinder service = serviceStub.getService(1);
                if (service == null) {
                    FastLogUtils.e(TAG, "onServiceConnected fail: service messenger binder is null");
                    return;
                }
                // This replaces the messenger of any connection made earlier, so
                // disconnectFromService only reaches the most recent one.
                serviceMessenger = new Messenger(service);
                final Message registerClient = Message.obtain();
                Bundle data = new Bundle();
                data.putString("AppID", appId);
                data.putInt("Pid", android.os.Process.myPid());
                if (Build.VERSION.SDK_INT >= 18) {
                    data.putBinder(String.valueOf(android.os.Process.myPid()), binderToken);
                }
                registerClient.setData(data);
                registerClient.what = 2051;
                serviceMessenger.send(registerClient);
            } catch (RemoteException re) {
                FastLogUtils.e(TAG, "Activity.onServiceConnected: fail to send message to " +
                        "service " + re.getMessage());
            }

            Trace.endSection();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            FastLogUtils.w(TAG, "disconnect to the service");
            // Clearing the shared messenger first makes disconnectFromService send nothing
            // afterwards. The download cancel then uses the stub saved at connect time.
            serviceMessenger = null;
            try {
                serviceStub.cancelPackageDownload(appId);
            } catch (RemoteException e) {
                FastLogUtils.e("onServiceDisconnected exception:" + e.getMessage());
            }
        }
    }
}
