/*
 * Singleton IWlac implementation that gates the acceleration SDK behind a cached enable switch, a
 * mobile-data connection and the app being in the foreground. startAccelerate is the main path. It
 * checks those gates and lazily runs initSDK. It builds an AppInfo from keystore certificates and
 * refreshes the device IPv4 address. It pushes a changed country to the SDK, reduces each URL to
 * scheme and host, and starts acceleration with a logging callback. Both mutating entry points are
 * synchronized on the instance, so enable, appInfo, application and lastCountry change only under
 * that lock. SDK exceptions are logged and swallowed.
 */
package com.huawei.appgallery.wlackit.wlackit.impl;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.huawei.appgallery.devicestatekit.DeviceStateKit;
import com.huawei.appgallery.wlackit.wlackit.WlacKitLog;
import com.huawei.appgallery.wlackit.wlackit.api.AccelerateParam;
import com.huawei.appgallery.wlackit.wlackit.api.IWlac;
import com.huawei.fastapp.ListUtils;
import com.huawei.fastapp.NetworkStateUtil;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.hms.framework.wlac.WLACManager;
import com.huawei.hms.framework.wlac.acce.AccelerationResponse;
import com.huawei.hms.framework.wlac.util.Huks;
import com.huawei.hms.framework.wlac.wrap.AccelerationCallBack;
import com.huawei.hms.framework.wlac.wrap.AppInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

@ApiDefine(uri = IWlac.class)
@Singleton
public class WlacImpl implements IWlac {

    private static final String TAG = "WlacImpl";

    /**
     * Null until the first permissionCheck, then fixed for the life of the instance; later calls
     * with another service type or country reuse that first answer.
     */
    private Boolean enable;

    private AppInfo appInfo;

    private Application application;

    /**
     * Set after the first permitted init attempt whether or not the SDK call threw, so
     * startAccelerate does not call initSDK again.
     */
    private volatile boolean isInited;

    /**
     * Country last sent to the SDK; it starts null, so the first accelerate call sends its
     * country.
     */
    private String lastCountry;

    /**
     * Returns the SDK status as a string, or "-1" when the SDK call throws.
     */
    @Override
    public String getWlacStatus() {
        String status;
        try {
            status = String.valueOf(WLACManager.getInstance().getWlacStatus());
        } catch (Exception e) {
            WlacKitLog.LOG.e(TAG, "Wlac SDK getWlacStatus failed, e: " + e.toString());
            status = "-1";
        }
        WlacKitLog.LOG.i(TAG, "get wlac status: " + status);
        return status;
    }

    /**
     * Gates every SDK call in order: enable switch, then a non-null application on a mobile
     * connection, then foreground. Example: with serviceType -1 the switch becomes true without a
     * lookup; with serviceType 5 WlacConfigHelper is queried once and its result is cached, even
     * when it is false.
     */
    private boolean permissionCheck(AccelerateParam param) {
        if (enable == null) {
            if (param.getServiceType() == AccelerateParam.DEFAULT_SERVICETYPE) {
                enable = true;
            } else {
                enable = WlacConfigHelper.getEnable(param.getServiceType(), param.getCountry());
            }
        }
        if (!enable) {
            WlacKitLog.LOG.i(TAG, "permissionCheck failed, not enabled");
            return false;
        } else if (application == null || !DeviceStateKit.isMobileConnection(application)) {
            WlacKitLog.LOG.i(TAG, "permissionCheck failed, not mobile notwork");
            return false;
        } else if (!isRunningForeground(application)) {
            WlacKitLog.LOG.i(TAG, "permissionCheck failed, not running foreground");
            return false;
        }
        return true;
    }

    /**
     * Scans running processes for one named like the package with foreground importance; a null
     * process list counts as background.
     */
    private boolean isRunningForeground(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();
        if (runningAppProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo runAppInfo : runningAppProcesses) {
            if (runAppInfo.processName.equals(context.getPackageName())
                && runAppInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the application before the check because permissionCheck reads that field, and so do
     * later startAccelerate calls. If the check fails, the SDK is not initialized and isInited
     * stays false.
     */
    @Override
    @WorkerThread
    public synchronized void initSDK(Application application, AccelerateParam param) {
        this.application = application;
        if (!permissionCheck(param)) {
            return;
        }
        WlacKitLog.LOG.i(TAG, "init sdk, serviceType:" + param.getServiceType() + ", country:" + param.getCountry());
        try {
            WLACManager.getInstance().init(application, param.getCountry());
        } catch (Exception e) {
            WlacKitLog.LOG.e(TAG, "Wlac SDK init failed, e: " + e.toString());
        }
        isInited = true;
    }

    @Override
    @WorkerThread
    public synchronized void startAccelerate(List<String> domainList, AccelerateParam accelerateParam) {
        // A null param returns here, before permissionCheck would dereference it.
        if (accelerateParam == null || !permissionCheck(accelerateParam)) {
            return;
        }
        if (ListUtils.isEmpty(domainList)) {
            return;
        }

        // Reaching here means permissionCheck passed, so application is non-null; the nested
        // synchronized call re-enters the lock already held.
        if (!isInited) {
            initSDK(application, accelerateParam);
        }

        // AppInfo is built once; if building fails it stays null and each later call retries.
        if (appInfo == null) {
            if (!initAppInfo(application)) {
                return;
            }
        }
        // The source IP is re-read on every call, so a changed address is picked up.
        appInfo.setSourceIp(getDeviceIP());
        // lastCountry is updated before the SDK call, so a failed update is not retried for the
        // same country.
        if (!accelerateParam.getCountry().equals(lastCountry)) {
            lastCountry = accelerateParam.getCountry();
            try {
                WLACManager.getInstance().updateCountry(accelerateParam.getCountry());
            } catch (Exception e) {
                WlacKitLog.LOG.e(TAG, "Wlac SDK update country failed, e: " + e.toString());
            }
        }
        List<String> normalizeDomain = new ArrayList<>();
        for (String domain : domainList) {
            String hostname = domainNormalize(domain);
            if (hostname != null) {
                normalizeDomain.add(hostname);
            }
        }
        WlacKitLog.LOG.i(TAG, "start accelerate, domain:" + normalizeDomain.toString() +
                "serviceType:" + accelerateParam.getServiceType() + ", country:" + accelerateParam.getCountry());
        try {
            WLACManager.getInstance().startAcceleration(appInfo, normalizeDomain, true,
                    new MyAccelerationCallBack(normalizeDomain));
        } catch (Exception e) {
            WlacKitLog.LOG.e(TAG, "Wlac SDK start acceleration failed, e: " + e.toString());
        }

    }

    private String domainNormalize(String src) {
        String dest = null;
        try {
            URL url = new URL(src);
            if (NetworkStateUtil.isIpAddress(url.getHost())) {
                WlacKitLog.LOG.i(TAG, "ip connect directly, no need to accelerate, domain:" + src);
                return null;
            }
            dest = url.getProtocol() + "://" + url.getHost();
        } catch (MalformedURLException e) {
            WlacKitLog.LOG.e(TAG, "not a standard url:" + src);
        }
        if (TextUtils.isEmpty(dest)) {
            WlacKitLog.LOG.i(TAG, "normalize domain failed, domain:" + src);
        }
        return dest;
    }

    @WorkerThread
    private boolean initAppInfo(Context context) {
        if (context == null) {
            return false;
        }
        Huks.getInstance().setmAlias(context.getPackageName());
        Certificate[] certificates = Huks.getInstance().getCertificateChain();
        if (certificates == null) {
            // no key yet: install the universal keystore provider, then generate a key pair
            try {
                Class<?> cls = Class.forName("com.huawei.security.keystore.HwUniversalKeyStoreProvider");
                Method method = cls.getMethod("install");
                method.setAccessible(true);
                // install is invoked as a static method, hence the null receiver.
                method.invoke(null);
            } catch (ClassNotFoundException exception) {
                WlacKitLog.LOG.e(TAG, "HwUniversalKeyStore: no HwUniversalKeyStore found");
            } catch (NoSuchMethodException exception) {
                WlacKitLog.LOG.e(TAG, "HwUniversalKeyStore: function not found");
            } catch (IllegalAccessException exception) {
                WlacKitLog.LOG.e(TAG, "HwUniversalKeyStore: cannot access");
            } catch (InvocationTargetException exception) {
                WlacKitLog.LOG.e(TAG, "HwUniversalKeyStore: InvocationTargetException");
            } finally {
                // This runs on every path, whichever of the catches above fired.
                WlacKitLog.LOG.i(TAG, "huks init is ok!");
            }
            Huks.getInstance().setmAlias(context.getPackageName());
            Huks.getInstance().generateKeyPair(context);
            certificates = Huks.getInstance().getCertificateChain();
        }

        appInfo = new AppInfo();
        try {
            if (certificates != null) {
                // The first certificate of the chain is sent alone as the attestation, and the
                // full chain as the device certificate.
                appInfo.setKeyAtestation(Huks.getInstance().encodeToStringByBase64(certificates[0]));
                appInfo.setDeviceCertificate(Huks.getInstance().encodeCertificateToString(certificates));
            }
            appInfo.setSourceIp(getDeviceIP());
            return true;
        } catch (Exception e) {
            appInfo = null;
            WlacKitLog.LOG.e(TAG, "appinfo init failed: " + e.getMessage());
        }
        return false;
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order. IPv6 addresses
     * are skipped, and it returns null when none is found or enumeration throws SocketException.
     */
    private String getDeviceIP() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> addrs = intf.getInetAddresses(); addrs.hasMoreElements(); ) {
                    InetAddress address = addrs.nextElement();
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            WlacKitLog.LOG.w(TAG, "getDeviceIP error");
        }
        return null;
    }

    /**
     * Only logs the outcome together with the normalized domains it was created for; it changes no
     * state.
     */
    private static class MyAccelerationCallBack implements AccelerationCallBack {

        private List<String> domainList;

        public MyAccelerationCallBack(List<String> domainList) {
            this.domainList = domainList;
        }

        @Override
        public void onFailure(Throwable throwable) {
            WlacKitLog.LOG.w(TAG, "accelerate onFailure, domain: " + domainList.toString());
        }

        @Override
        public void onSuccess(AccelerationResponse accelerationResponse) {
            WlacKitLog.LOG.i(TAG, "accelerate onSuccess, domain: " + domainList.toString() +
                    ", resultCode: " + accelerationResponse.getResultCode() +
                    ", desc: " + accelerationResponse.getResultDesc());
        }
    }
}
