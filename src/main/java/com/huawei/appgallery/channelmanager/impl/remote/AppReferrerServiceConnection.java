/*
 * Binder connection to the channel info service that delivers package and referrer pairs through
 * reportEvent. When the service connects, it first sends the report given to the constructor. It
 * then flushes every report queued meanwhile by setAppReferrer2Pps, releasing one count on
 * ServiceConnectionController for each, and finally attempts an unbind. While connected, further
 * reports go straight through. The service reference is guarded by a static lock, and the queue is
 * static, so both are shared across instances.
 */
package com.huawei.appgallery.channelmanager.impl.remote;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.appgallery.channelmanager.ChannelManagerLog;
import com.huawei.fastapp.IChannelInfoService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppReferrerServiceConnection implements ServiceConnection {
    private static final String TAG = "AppReferrerServiceConnection";
    private String packageName;
    private String referrer;
    private static final Object lock = new Object();
    /**
     * Each map holds a single package-to-referrer pair; a list of maps keeps arrival order and
     * allows the same package more than once.
     */
    private static List<LinkedHashMap<String, String>> referrerList = new ArrayList<LinkedHashMap<String, String>>();
    private IChannelInfoService ppsService = null;

    public AppReferrerServiceConnection(String packageName, String referrer) {
        this.packageName = packageName;
        this.referrer = referrer;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        synchronized (lock) {
            ppsService = IChannelInfoService.Stub.asInterface(service);
        }
        try {
            ChannelManagerLog.LOG.i(TAG, "set channel info to pps when service connect");
            // A failure is logged and not retried, and the queued reports below are still sent.
            ppsService.reportEvent(packageName, referrer, 0);
        } catch (RemoteException e) {
            ChannelManagerLog.LOG.e(TAG, "catch a RemoteException");
        } catch (Exception e) {
            ChannelManagerLog.LOG.e(TAG, "catch a Exception");
        }
        // The controller raised the count before each report was queued, so one decrement per
        // entry balances it. Example: three queued reports bring a count of 3 back to 0, letting
        // the unbind below proceed.
        for (int i = 0; i < referrerList.size(); i++) {
            LinkedHashMap<String, String> referrerInfo = referrerList.get(i);
            for (Map.Entry<String, String> referrerInfoEntry : referrerInfo.entrySet()) {
                try {
                    ChannelManagerLog.LOG.i(TAG, "set channel cache info to pps");
                    ppsService.reportEvent(referrerInfoEntry.getKey(), referrerInfoEntry.getValue(), 0);
                } catch (RemoteException | RuntimeException e) {
                    ChannelManagerLog.LOG.e(TAG, "catch a exception");
                }
            }
            ServiceConnectionController.getInstance().decrementAndGet();
        }
        // Cleared after flushing so that a later connection does not resend these reports.
        referrerList.clear();

        // The controller unbinds only once the count is zero or less; otherwise the connection
        // stays bound.
        ServiceConnectionController.getInstance().unBindPpsService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // With the reference cleared, later reports are queued until the service connects again.
        synchronized (lock) {
            ppsService = null;
        }
        packageName = null;
        referrer = null;
    }

    /**
     * While connected the report is sent at once; otherwise it is queued for onServiceConnected.
     * When sent at once the count raised by the controller is released and an unbind is attempted;
     * a queued report's count is released by onServiceConnected after it is flushed.
     */
    public void setAppReferrer2Pps(String packageName, String referrer) {
        synchronized (lock) {
            if (ppsService != null) {
                try {
                    ChannelManagerLog.LOG.i(TAG, "set channel info to pps directly");
                    ppsService.reportEvent(packageName, referrer, 0);
                } catch (RemoteException e) {
                    ChannelManagerLog.LOG.e(TAG, "catch a exception");
                }
            } else {
                LinkedHashMap<String, String> referrerInfo = new LinkedHashMap<String, String>();
                referrerInfo.put(packageName, referrer);
                referrerList.add(referrerInfo);
                // Returning here skips the decrement, leaving that count to be released when the
                // queue is flushed.
                return;
            }
        }

        ServiceConnectionController.getInstance().decrementAndGet();

        ServiceConnectionController.getInstance().unBindPpsService();
    }
}
