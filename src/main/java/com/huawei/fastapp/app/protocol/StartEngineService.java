/*
 * Bound service whose binder lets other apps start quick-app packages or open the engine's
 * management page. Each start call turns a package name into a file URL for an .rpk under the
 * fixed test directory, accepts it only if its canonical path stays inside that directory, and
 * launches RpkRunnerActivity in debug mode with that path. startManagement identifies the calling
 * app from the binder UID, can initialise the privacy agreement, and then starts the management
 * activity by action inside the engine package. On Android O and later, onStartCommand promotes
 * the service to the foreground with a minimal-importance notification, and onDestroy removes it.
 */
package com.huawei.fastapp.app.protocol;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.alibaba.weex.R;
import com.huawei.fastapp.AppTrustChecker;
import com.huawei.fastapp.EngineStartParams;
import com.huawei.fastapp.IEngineCallback;
import com.huawei.fastapp.IEngineEventListener;
import com.huawei.fastapp.IFastAppService;
import com.huawei.fastapp.PrivacyHelper;
import com.huawei.fastapp.app.RpkRunnerActivity;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * StartEngineService
 */
public class StartEngineService extends Service {
    private static final String TAG = "StartEngineService";
    private static final String RPK_PATH_FORMAT = "file:///sdcard/hag_test/%s/%s.rpk";
    private static final String FILE_SCHEME_PREFIX = "file://";
    private static final String RPK_BASE_DIR = "/sdcard/hag_test";

    /**
     * One binder instance is returned for every bind, so all clients share it.
     */
    private EngineBinder binder = new EngineBinder();

    /**
     * Returns the file URL only if its canonical path lies under the canonical base directory plus
     * a separator; otherwise it returns null. For example, pkgName "../x" resolves to
     * "/sdcard/x.rpk" and is rejected.
     */
    private String buildRpkPath(String pkgName) {
        String rpkPath = String.format(Locale.ROOT, RPK_PATH_FORMAT, pkgName, pkgName);
        try {
            String baseDir = new File(RPK_BASE_DIR).getCanonicalPath() + File.separator;
            String target = new File(rpkPath.substring(FILE_SCHEME_PREFIX.length())).getCanonicalPath();
            if (target.startsWith(baseDir)) {
                return rpkPath;
            }
        } catch (IOException e) {
            FastLogUtils.e(TAG, "resolve rpk path failed");
        }
        FastLogUtils.e(TAG, "rpk path illegal!");
        return null;
    }

    /**
     * Several apps can share the calling UID, so the first package AppTrustChecker knows is
     * preferred; if none is known, the first listed package is used, and failures return "".
     */
    private String getCallerPackageName() {
        PackageManager packageManager = getPackageManager();
        if (packageManager == null) {
            FastLogUtils.e(TAG, "pm is null");
            return "";
        }
        String[] callingApps = packageManager.getPackagesForUid(Binder.getCallingUid());
        if (callingApps == null || callingApps.length == 0) {
            FastLogUtils.e(TAG, "callingApps is null or length is 0");
            return "";
        }
        final String defaultPackageName = callingApps[0];
        for (String packageName : callingApps) {
            if (AppTrustChecker.isKnownPackage(packageName)) {
                return packageName;
            }
        }
        return defaultPackageName;
    }

    @Override
    public IBinder onBind(Intent intent) {
        FastLogUtils.d(TAG, "onBind");
        return binder;
    }


    @Override
    public void onDestroy() {
        FastLogUtils.e(TAG, "onDestroy");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FastLogUtils.e(TAG, "onStartCommand");
        // On O and later the notification channel is created first because the notification built
        // for startForeground must name an existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "QuickApp_Service";
            String name = "QuickApp";
            NotificationChannel notificationChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_MIN);
            notificationChannel.enableVibration(false);
            Object service = getSystemService(NOTIFICATION_SERVICE);
            if (service instanceof NotificationManager) {
                NotificationManager notificationManager = (NotificationManager) service;
                notificationManager.createNotificationChannel(notificationChannel);
            }
            // The notification uses a fixed id and the channel created above.
            startForeground(768, new Notification.Builder(
                    getApplicationContext(), id)
                    .setAutoCancel(true)
                    .build());
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * EngineBinder.
     */
    public class EngineBinder extends IFastAppService.ServiceStub {
        @Override
        public void registerEventListener(IEngineEventListener listener) throws RemoteException {

        }

        @Override
        public void unregisterEventListener(IEngineEventListener listener) throws RemoteException {

        }

        @Override
        public void startRpk(String pkgName, String packagePath, String params, String startType,
                             String path, String bundleName, String navParams) throws RemoteException {
            FastLogUtils.d(TAG, "startRpk service");
            String rpkPath = buildRpkPath(pkgName);
            // A null path means the package name failed the directory check, so nothing is
            // launched.
            if (rpkPath == null) {
                return;
            }
            Intent intentNew = new Intent(StartEngineService.this, RpkRunnerActivity.class);
            // NEW_TASK is required because the activity is started from a Service context rather
            // than an Activity.
            intentNew.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentNew.putExtra("debugmode", 1);
            intentNew.putExtra("rpkpath", rpkPath);
            startActivity(intentNew);
        }

        @Override
        public void startRpkSimple(String pkgName, String packagePath, String params, String startType,
                                   String path, String bundleName) throws RemoteException {
            // Delegates with navParams null; startRpk builds its intent from pkgName alone.
            startRpk(pkgName, packagePath, params, startType, path, bundleName, null);
        }

        @Override
        public void startManagement(String packageName, String version, String mode, String params)
                throws RemoteException {
            FastLogUtils.i(TAG, "startManagement service");
            String callerPackageName = getCallerPackageName();
            FastLogUtils.d(TAG, "getPackageName " + callerPackageName);
            // An empty name means the caller's UID could not be resolved to a package, and the
            // call is refused.
            if (TextUtils.isEmpty(callerPackageName)) {
                FastLogUtils.e(TAG, "callerPackageName illegal!");
                return;
            }

            String agreementVersion = getResources().getString(R.string.agreementVersion);
            // Only when mode equals the agreementVersion string resource is the agreement
            // initialised with params, before the management page opens.
            if (agreementVersion.equals(mode)) {
                EngineStartParams startParams = new EngineStartParams();
                startParams.setParams(params);
                PrivacyHelper.initAgreement(StartEngineService.this, startParams);
            }

            final Intent intent = new Intent();
            intent.setAction("com.huawei.fastapp.ACTION_MANAGER");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The caller-supplied packageName is passed as "channel" and version as "target".
            intent.putExtra("channel", packageName);
            intent.putExtra("target", version);
            try {
                // Restricting the intent to the engine package keeps another app's activity with
                // the same action from handling it; a failed start is only logged.
                intent.setPackage("com.huawei.fastapp");
                StartEngineService.this.startActivity(intent);
            } catch (ActivityNotFoundException | IllegalArgumentException e) {
                FastLogUtils.e(TAG, "start activity throw");
            }
        }

        @Override
        public void startRpkPageDefault(String pkgName, String startType, String params, boolean isFa,
                                        int fadesignWidth, String uri, String widthSpec, String heightSpec,
                                        String debugJsUrl) throws RemoteException {
            // Fills the extra options with defaults: no bundle URL, name "default", no GPS
            // permission and visibility 0.
            startRpkPageWithOptions(pkgName, startType, params, isFa, fadesignWidth, uri, widthSpec,
                    heightSpec, debugJsUrl, null, "default",
                    false, 0);
        }

        @Override
        public void startRpkPageWithOptions(String pkgName, String startType, String params, boolean isFa,
                                            int fadesignWidth, String uri, String widthSpec, String heightSpec,
                                            String debugJsUrl, String bundleUrl, String name,
                                            boolean needGpsPermission, int systemUiVisibility)
                throws RemoteException {
            FastLogUtils.d(TAG, "startRpkPageWithOptions service");
            String rpkPath = buildRpkPath(pkgName);
            if (rpkPath == null) {
                return;
            }
            Intent intentNew = new Intent(StartEngineService.this, RpkRunnerActivity.class);
            intentNew.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentNew.putExtra("debugmode", 1);
            intentNew.putExtra("rpkpath", rpkPath);
            // startType goes under the "uri" extra, and params are URI-encoded before being
            // stored.
            intentNew.putExtra("uri", startType);
            intentNew.putExtra("params", Uri.encode(params));
            startActivity(intentNew);
        }

        @Override
        public void startRpkPage(String pkgName, String startType, String params, boolean isFa,
                                 boolean isRoundScreen, String uri, String widthSpec, String heightSpec,
                                 String debugJsUrl) throws RemoteException {
            // Builds the same intent as startRpkPageWithOptions from pkgName, startType and
            // params.
            FastLogUtils.d(TAG, "startRpkPage service");
            String rpkPath = buildRpkPath(pkgName);
            if (rpkPath == null) {
                return;
            }
            Intent intentNew = new Intent(StartEngineService.this, RpkRunnerActivity.class);
            intentNew.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentNew.putExtra("debugmode", 1);
            intentNew.putExtra("rpkpath", rpkPath);
            intentNew.putExtra("uri", startType);
            intentNew.putExtra("params", Uri.encode(params));
            startActivity(intentNew);
        }

        @Override
        public void requestDetail(String detail, IEngineCallback callback) throws RemoteException {

        }

        @Override
        public void notifyDetail(String detail, IEngineCallback callback) throws RemoteException {

        }

        @Override
        public void requestModel(int modelName, IEngineCallback callback) throws RemoteException {
        }

        @Override
        public void requestModelById(int modelName, int id, IEngineCallback callback) throws RemoteException {

        }

        @Override
        public void setParams(String params) {
        }

        @Override
        public void startManagementDefault(String packageName, String version, String mode) throws RemoteException {
            // Delegates with params null, so an agreement initialised for a matching mode receives
            // null params.
            startManagement(packageName, version, mode, null);
        }
    }
}
