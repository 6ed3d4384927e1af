/*
 * Acts as the app-wide entry point for network acceleration: one eagerly created instance owns a
 * started HandlerThread, and init builds an AccelerateDealHandler on it once and posts it an init
 * message. Start requests are checked on the calling thread, wrapped in a fresh AccelerateTimeout
 * with the callback and a report record, then posted to the worker handler. Stop, status and
 * country calls go straight to AccelerateDealHandler. A foreground/background listener registered
 * during init drives updateAcceleration, which queues some background requests and replays them on
 * return to the foreground.
 */
package com.huawei.hms.framework.wlac;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.wlac.acce.AccelerateDealHandler;
import com.huawei.hms.framework.wlac.acce.AccelerateTimeout;
import com.huawei.hms.framework.wlac.acce.AccelerationResponse;
import com.huawei.hms.framework.wlac.util.BackgroundCallbacks;
import com.huawei.hms.framework.wlac.util.BasicUtil;
import com.huawei.hms.framework.wlac.util.WlacHianalyticsData;
import com.huawei.hms.framework.wlac.wrap.AccelerationCallBack;
import com.huawei.hms.framework.wlac.wrap.AppInfo;
import com.huawei.hms.framework.wlac.wrap.ServerInfo;
import com.huawei.hms.framework.wlac.wrap.UserInfo;
import com.huawei.hms.framework.wlac.wrap.WLACBackgroundData;

import java.util.ArrayList;
import java.util.List;

public class WLACManager {
    /**
     * WLACManager TAG
     */
    private static final String TAG = "WLACManager";

    /**
     * Created when the class loads, so the worker thread is already running before any init call.
     */
    private static final WLACManager INSTANCE = new WLACManager();

    private AccelerateDealHandler accelerateDealHandler = null;

    /**
     * Re-read from accelerateDealHandler before each send, so it stays null until the first
     * message is posted.
     */
    private Handler handler;

    /**
     * Holds only the AccelerateTimeout of the most recent start request; each send replaces it,
     * and release cancels just this one's timer.
     */
    private AccelerateTimeout timeout;

    private Context appContext;

    /**
     * When true, start, stop and release report or log "not init" even after a successful init;
     * getWlacStatus and updateCountry ignore it.
     */
    private boolean isInitSuppress = false;

    private BackgroundCallbacks backgroundCallbacks;

    /**
     * Written by the lifecycle listener and read by updateAcceleration to decide whether a request
     * may run now.
     */
    private boolean isBackground;

    /**
     * Single worker thread shared with AccelerateDealHandler; it is started in the constructor and
     * not stopped anywhere in this class.
     */
    private HandlerThread workThread = new HandlerThread("handle deal network");
    /**
     * Requests held back while in the background; saveDate appends without checking for duplicates
     * and startBackgroundAcc replays them.
     */
    private ArrayList<WLACBackgroundData> backgroundDataList = new ArrayList<>();

    private WLACManager() {
        workThread.start();
    }

    /**
     * get WLACManager Instance
     *
     * @return WLACManager Instance
     */
    public static WLACManager getInstance() {
        return INSTANCE;
    }

    private void sendInitToHandler() {
        // Requires accelerateDealHandler to be set, which init does just before calling this; what
        // = 0 marks the init message, apart from 1 and 2 used for start requests.
        handler = accelerateDealHandler.workThreadHandler();
        // send message to handle thread
        Message msg = new Message();
        msg.what = 0;
        handler.sendMessage(msg);
    }

    private void sendMessageToHandler(AppInfo appInfo, ServerInfo serverInfo, List<String> list,
        AccelerationCallBack callBack, int start) {
        handler = accelerateDealHandler.workThreadHandler();
        // send message to handle thread
        timeout = new AccelerateTimeout();
        timeout.setAppInfo(appInfo);
        timeout.setServerInfo(serverInfo);
        // Only the domain-list path passes a list, overwriting the domains of the ServerInfo just
        // attached; the IP path passes null and keeps the caller's.
        if (list != null) {
            timeout.getServerInfo().setServerDomain(list);
        }
        timeout.setCallBack(callBack);
        timeout.setReportData(new WlacHianalyticsData());
        timeout.getReportData().setCallStart(System.currentTimeMillis());
        Message msg = new Message();
        msg.obj = timeout;
        msg.what = start;
        handler.sendMessage(msg);
    }

    private void setBackgroundListener(Application application) {
        // Registered at most once; later calls keep the first listener.
        if (backgroundCallbacks != null) {
            return;
        }
        backgroundCallbacks = new BackgroundCallbacks(application);
        backgroundCallbacks.setBackgroundListener(new BackgroundCallbacks.Listener() {
            @Override
            public void onBecameForeground() {
                Logger.i(TAG, "onBecameForeground");
                isBackground = false;
                // Returning to the foreground replays requests that updateAcceleration queued
                // while in the background.
                startBackgroundAcc();
            }

            @Override
            public void onBecameBackground() {
                Logger.i(TAG, "onBecameBackground");
                isBackground = true;
            }
        });
    }

    private void startBackgroundAcc() {
        // Walking from the last index down means removing an entry at a higher index does not
        // shift the indices captured for lower ones. An entry is removed only on a successful
        // restart, so failures stay queued for the next foreground switch.
        if (backgroundDataList != null && backgroundDataList.size() > 0) {
            for (int i = backgroundDataList.size() - 1; i >= 0; i--) {
                WLACBackgroundData tmpData = backgroundDataList.get(i);
                final int finalI = i;
                startAcceleration(tmpData.getAppInfo(), tmpData.getServerInfo(),
                    new UpdateAccelerationCallBack() {
                        @Override
                        public void onFailure(Throwable throwable) {
                            Logger.w(TAG, "onBecameForeground start failed");
                        }

                        @Override
                        public void onSuccess(AccelerationResponse response) {
                            Logger.i(TAG, "onBecameForeground start success");
                            // The bounds check keeps remove from going past the end if the list
                            // has shrunk before this callback runs.
                            if (finalI <= backgroundDataList.size() - 1) {
                                backgroundDataList.remove(finalI);
                            }
                        }
                    });
            }
        }
    }

    /**
     * get AccelerateDealHandler
     *
     * @return AccelerateDealHandler
     */
    public AccelerateDealHandler getAccelerateDealHandler() {
        return accelerateDealHandler;
    }

    /**
     * get timeout
     *
     * @return AccelerateTimeout
     */
    public AccelerateTimeout getTimeout() {
        return timeout;
    }

    /**
     * get wlac status
     * -1 : not init or query failed
     *
     * @return wlac status
     */
    public int getWlacStatus() {
        // Returns -1 both before init and when the query throws, so callers cannot tell the two
        // apart.
        int status = -1;
        try {
            if (BasicUtil.checkNull(accelerateDealHandler)) {
                Logger.w(TAG, "accelerateDealHandler is null, please init");
                return status;
            }
            status = accelerateDealHandler.getWlacStatus();
        } catch (Throwable e) {
            Logger.e(TAG, "get status fail");
        }
        return status;
    }

    /**
     * init auto
     *
     * @param context context
     * @param countryCode countryCode
     */
    public void init(Context context, String countryCode) {
        if (BasicUtil.checkNull(context) || BasicUtil.checkNull(countryCode)) {
            Logger.w(TAG, "Context or countryCode is null");
            return;
        }
        // Only an Application context is accepted; the package name is used as appId and no user
        // info is passed.
        Context applicationContext = context.getApplicationContext();
        if (applicationContext instanceof Application) {
            init(context, applicationContext.getPackageName(), null, countryCode);
        } else {
            Logger.w(TAG, "Context is not Application");
        }
    }

    /**
     * init default
     *
     * @param context context
     * @param appId appId
     * @param countryCode countryCode
     */
    public void init(Context context, String appId, UserInfo userInfo, String countryCode) {
        // Locking on the class makes concurrent init calls create at most one
        // AccelerateDealHandler; later calls only log.
        synchronized (WLACManager.class) {
            if (BasicUtil.checkNull(context) || BasicUtil.checkNull(countryCode)) {
                Logger.w(TAG, "Context or countryCode is null");
                return;
            }else {
                try {
                    Context applicationContext = context.getApplicationContext();
                    // Stored even when the context turns out not to be an Application.
                    appContext = applicationContext;
                    if (appContext instanceof Application) {
                        Application application = (Application) appContext;
                        if (accelerateDealHandler == null) {
                            // The listener is set up first because the handler is constructed with
                            // backgroundCallbacks.
                            setBackgroundListener(application);
                            accelerateDealHandler = new AccelerateDealHandler(appContext, countryCode, appId, userInfo, workThread, backgroundCallbacks);
                            sendInitToHandler();
                            return;
                        }
                        Logger.w(TAG, "has finished init");
                    } else {
                        Logger.w(TAG, "Context is not Application");
                    }
                } catch (Throwable e) {
                    Logger.e(TAG, "init error");
                }
            }
        }

    }

    /**
     * release accelerate
     */
    public void release() {
        try {
            if (BasicUtil.checkNull(accelerateDealHandler) || isInitSuppress) {
                Logger.w(TAG, "not init");
                return;
            }
            // Clears alive info through a static method and cancels only the latest request's
            // timer; earlier timeouts are not reached here.
            AccelerateDealHandler.cleanAliveInfo();
            // cancel timer
            if (!BasicUtil.checkNull(timeout)) {
                timeout.cancelTimer();
            }
        } catch (Throwable e) {
            Logger.e(TAG, "release accelerate fail");
        }
    }

    /**
     * Called by updateAcceleration for background requests whose server disallows background
     * acceleration; startBackgroundAcc replays each pair on the next foreground switch.
     */
    public void saveDate(AppInfo mAppInfo, ServerInfo mServerInfo) {
        WLACBackgroundData mData = new WLACBackgroundData(mAppInfo, mServerInfo);
        backgroundDataList.add(mData);
    }

    /**
     * control deal method
     *
     * @param initSuppress initSuppress
     */
    public void setInitSuppress(boolean initSuppress) {
        this.isInitSuppress = initSuppress;
    }

    /**
     * start accelerate
     *
     * @param appInfo appInfo
     * @param serverInfo serverInfo
     * @param callBack callBack
     */
    public void startAcceleration(AppInfo appInfo, ServerInfo serverInfo, AccelerationCallBack callBack) {
        // With no callback there is nowhere to report a failure, so the request is dropped after
        // logging.
        if (callBack == null) {
            Logger.w(TAG, "callBack is null");
            return;
        }
        try {
            if (BasicUtil.checkNull(accelerateDealHandler) || isInitSuppress) {
                callBack.onFailure(new Throwable("not init"));
                return;
            }
            // The IP path requires a source IP on the ServerInfo; validation failures go to the
            // callback instead of being thrown.
            if (appInfo == null || serverInfo == null || serverInfo.getSourceIp() == null) {
                callBack.onFailure(new Throwable("callBack ,appInfo , serverInfo, or  desIp is null"));
                return;
            }
            // what = 1 tells the worker that the server is described by the given ServerInfo.
            sendMessageToHandler(appInfo, serverInfo, null, callBack, 1);
        } catch (Throwable e) {
            // Any Throwable, including one from posting the message, becomes a generic failure on
            // the callback.
            Logger.e(TAG, "Start accelerate fail");
            callBack.onFailure(new Throwable("Start accelerate fail"));
        }
    }

    /**
     * start accelerate
     *
     * @param appInfo appInfo
     * @param serverDomain serverDomain
     * @param enableLocalIp enableLocalIp
     * @param callBack callBack
     */
    public void startAcceleration(AppInfo appInfo, List<String> serverDomain, boolean enableLocalIp, AccelerationCallBack callBack) {
        // Unlike the other overload, a null callback returns without logging.
        if (callBack == null) {
            return;
        }
        try {
            if (BasicUtil.checkNull(accelerateDealHandler) || isInitSuppress) {
                callBack.onFailure(new Throwable("not init"));
                return;
            }
            if (appInfo == null || serverDomain == null
                || appInfo.getSourceIp() == null || serverDomain.size() == 0) {
                callBack.onFailure(new Throwable("appInfo, serverDomain or sourceIp is null"));
                return;
            }
            // set server info
            ServerInfo tmpServerInfo = new ServerInfo();
            tmpServerInfo.setEnableLocalIP(enableLocalIp);
            tmpServerInfo.setSourceIp(appInfo.getSourceIp());
            sendMessageToHandler(appInfo, tmpServerInfo, serverDomain, callBack, 2);
        } catch (Throwable e) {
            Logger.e(TAG, "Start accelerate fail");
            callBack.onFailure(new Throwable("Start accelerate fail"));
        }
    }

    /**
     * stop accelerate
     *
     * @param serverInfo serverInfo
     * @param callBack callBack
     */
    public void stopAcceleration(ServerInfo serverInfo, AccelerationCallBack callBack) {
        if (callBack == null) {
            Logger.w(TAG, "callBack is null");
            return;
        }
        try {
            // serverInfo is checked before init state, so a null serverInfo reports "serverInfo is
            // null" even when not initialised.
            if (serverInfo == null) {
                callBack.onFailure(new Throwable("serverInfo is null"));
                return;
            }
            if (BasicUtil.checkNull(accelerateDealHandler) || isInitSuppress) {
                callBack.onFailure(new Throwable("not init"));
                return;
            }

            // remove the alive destination ip
            AccelerateDealHandler.removeAliveIP(serverInfo.getDestIp(), callBack);
        } catch (Throwable e) {
            Logger.e(TAG, "Stop accelerate fail");
            callBack.onFailure(new Throwable("Stop accelerate fail"));
        }
    }

    /**
     * updateAcceleration
     *
     * @param timeout timeout
     * @param callback callback
     */
    public void updateAcceleration(AccelerateTimeout timeout, AccelerationCallBack callback) {
        // Does not check isInitSuppress itself; startAcceleration does, and reports to an
        // UpdateAccelerationCallBack that only logs. Requires a timeout carrying ServerInfo.
        if (BasicUtil.checkNull(accelerateDealHandler)) {
            Logger.w(TAG, "has error! accelerateDealHandler mustn't be null!");
            return;
        }
        // Example: in the background with background acceleration disallowed, the pair goes to
        // saveDate and nothing is sent until onBecameForeground; if allowed, the request restarts
        // at once as in the foreground.
        if (isBackground) {
            if (timeout.getServerInfo().isAllowBackstageAcc()) {
                startAcceleration(timeout.getAppInfo(), timeout.getServerInfo(), new UpdateAccelerationCallBack());
            } else {
                // saveDate
                saveDate(timeout.getAppInfo(), timeout.getServerInfo());
            }
            Logger.i(TAG, "updateAcceleration isBackground");
        } else {
            startAcceleration(timeout.getAppInfo(), timeout.getServerInfo(), new UpdateAccelerationCallBack());
            Logger.i(TAG, "updateAcceleration isForeground");
        }
    }

    /**
     * static updateAcceleration callback
     *
     */
    public static class UpdateAccelerationCallBack implements AccelerationCallBack {
        /**
         * control the onFailure
         *
         * @param throwable throwable
         */
        @Override
        public void onFailure(Throwable throwable) {
            // Restarts started by updateAcceleration report here, so their failures are only
            // logged and not retried.
            Logger.w(TAG, "update failed");
        }

        /**
         * control the onSuccess
         * @param accelerationResponse accelerationResponse
         */
        @Override
        public void onSuccess(AccelerationResponse accelerationResponse) {
            Logger.i(TAG, "update success");
        }
    }

    /**
     * update country
     *
     * @param countryCode countryCode
     */
    public void updateCountry(String countryCode) {
        try {
            if (BasicUtil.checkNull(accelerateDealHandler)) {
                Logger.w(TAG, "accelerateDealHandler is null");
                return;
            }
            // The code is passed on unchecked, so null or empty values reach the handler as given.
            accelerateDealHandler.setCruCountryCode(countryCode);
        } catch (Throwable e) {
            Logger.e(TAG, "update country fail");
        }
    }
}
