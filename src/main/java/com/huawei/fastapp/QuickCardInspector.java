/*
 * Singleton that connects a quick card debugging session to a debug server over a WebSocket and
 * opens cards in QuickCardRunnerActivity. startInspector builds a DebugSocketProxy and connects to
 * the URL prepared by loadDebugAddress. On success, onConnected sends a device-registration
 * handshake and sets up the inspector modules; stopInspector closes the socket. socket and
 * connected are changed under the class lock by these methods and the failure callback. openCard
 * keeps track of the current card id and finishes the recorded activities when that id changes.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.huawei.fastapp.app.quickcard.QuickCardRunnerActivity;
import com.huawei.fastapp.inspector.core.ChromeSocketMessageProxy;
import com.huawei.fastapp.inspector.core.common.android.WakeUpUtils;
import com.huawei.fastapp.inspector.debug.DebugSocketClient;
import com.huawei.fastapp.inspector.quickapp.FastappInspector;
import com.huawei.fastapp.inspector.quickapp.debug.QuickCardInfo;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ProcessUtils;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.utils.LogLevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class QuickCardInspector {
    private static final String LOG_TAG = "QuickCardInspector";

    private static final String DEBUG_URL_FORMAT = "ws://%s:%d/debugProxy/native";

    private static volatile QuickCardInspector sInstance;

    private String debugUrl;

    private DebugSocketProxy socket;
    private Context context;
    private String packageName;
    private boolean connected = false;
    /**
     * Reset to true whenever stopInspector runs.
     */
    private boolean enabled = true;
    private String cardId = null;

    /**
     * Activities registered through addActivity; finishActivities finishes them all and then
     * clears the list.
     */
    private final List<android.app.Activity> activities = new ArrayList<>();

    private QuickCardInspector(Context context) {
        // Keeps the application context, so an Activity passed to getInstance is not held by the
        // singleton.
        this.context = context.getApplicationContext();
        // The address is read once here; a later preference change takes effect only after another
        // loadDebugAddress call.
        loadDebugAddress();
    }

    public static QuickCardInspector getInstance(Context context) {
        // Double-checked locking on a volatile field; the context argument matters only on the
        // call that creates the instance.
        if (sInstance == null) {
            synchronized (QuickCardInspector.class) {
                if (sInstance == null) {
                    sInstance = new QuickCardInspector(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Produces {"id":"0","method":"WxDebug.registerDevice","params":{...}}. deviceId comes from
     * preferences, falling back to DeviceUtils.getDeviceSn, and logLevel is included only when a
     * JS log level is set.
     */
    private String buildHandshakeMessage() {
        Map<String, Object> params = new HashMap<>(10);
        params.put("name", packageName + " : " + android.os.Process.myPid());
        params.put("model", WXEnvironment.SYS_MODEL);
        params.put("version", WXEnvironment.HOST_SDK_VERSION);

        String DEVTOOL_VERSION = "0.5.204";
        params.put("devtoolVersion", DEVTOOL_VERSION);
        params.put("platform", "android");
        String deviceId = FastAppPreferences.getInstance(context).getString("device_id", null);
        if (deviceId == null) {
            FastLogUtils.e(LOG_TAG, "IDE start engine lost deviceId param");
            deviceId = DeviceUtils.getDeviceSn(context);
        } else {
            FastLogUtils.i(LOG_TAG, "IDE start engine with deviceId param");
        }
        params.put("deviceId", deviceId);
        LogLevel jsLogLevel = WXEnvironment.sJSLogLevel;
        if (jsLogLevel != null) {
            params.put("logLevel", jsLogLevel.getName());
        }
        params.put("remoteDebug", Boolean.valueOf(WXEnvironment.sRemoteDebugMode));

        params.put("packageName", packageName);
        params.put("processName", ProcessUtils.getCurrentProcessName(WXEnvironment.getApplication()));

        Map<String, Object> shakeHands = new HashMap<>(3);
        shakeHands.put("id", "0");
        shakeHands.put("method", "WxDebug.registerDevice");
        shakeHands.put("params", params);

        String data = JSON.toJSONString(shakeHands);
        FastLogUtils.i(LOG_TAG, "getShakeHandsMessage is : " + data);
        return data;
    }

    private void onConnected() {
        synchronized (QuickCardInspector.class) {
            // Stays false if stopInspector cleared the socket before this callback ran; in that
            // case no handshake is sent, but the toast still shows.
            connected = socket != null;
            WakeUpUtils.wakeUpAndUnlock(context);
            ActivityStackManager.getInstance().setClearFlag(true);
            if (socket != null) {
                socket.send(buildHandshakeMessage());
                socket.initModules(context, false);
                FastLogUtils.i(LOG_TAG, "connect debugger server success!");
            }
            FastLogUtils.d(LOG_TAG, "connect success");
            // Toast is posted to the UI thread because it must be shown from a thread with a
            // Looper.
            WXSDKManager.getInstance().postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(WXEnvironment.sApplication, "debug server connected", Toast.LENGTH_SHORT).show();
                }
            }, 0);
        }
    }

    /**
     * No-op without a socket; DebugSocketProxy.send also drops the message when the socket is not
     * open.
     */
    private void resendHandshake() {
        if (socket != null) {
            socket.send(buildHandshakeMessage());
        }
    }

    /**
     * Also stops the inspector, so switching cards ends the debug connection.
     */
    public void finishActivities() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
        stopInspector();
    }

    public void loadDebugAddress() {
        String host = FastAppPreferences.getInstance(context).getString("debug_ip", "127.0.0.1");
        int port = FastAppPreferences.getInstance(context).getInt("debug_port", 8088);
        debugUrl = String.format(Locale.ROOT,  DEBUG_URL_FORMAT, host, port);
    }

    public boolean getEnabled() {
        return enabled;
    }

    public boolean isCurrentCard(String cardId) {
        // "quickCard" counts as the current card whatever id is stored.
        if ("quickCard".equals(cardId)) {
            return true;
        }
        return this.cardId != null && this.cardId.equals(cardId);
    }

    public void addActivity(Activity activity) {
        this.activities.add(activity);
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void startInspector() {
        synchronized (QuickCardInspector.class) {
            FastLogUtils.i(LOG_TAG, "start quick card inspector");
            // An existing connection is reused: only the handshake is resent and no new socket is
            // created.
            if (connected) {
                FastLogUtils.i(LOG_TAG, "socket was connected");
                resendHandshake();
                return;
            }
            socket = new DebugSocketProxy(context);
            FastappInspector.initializeWithDefaults(context);
            socket.connect(debugUrl, new DebugSocketClient.ConnectCallback() {
                @Override
                public void onSuccess(String message) {
                    onConnected();
                }

                @Override
                public void onFailure(Throwable cause) {
                    // On failure the activity stack clear flag is turned off again and the state
                    // is marked as not connected.
                    synchronized (QuickCardInspector.class) {
                        ActivityStackManager.getInstance().setClearFlag(false);
                        FastLogUtils.i(LOG_TAG, "connect debugger server failure!! " + cause.toString());
                        connected = false;
                    }
                }
            });
        }
    }

    public void openCard(Intent intent) {
        Intent openIntent = new Intent(context, QuickCardRunnerActivity.class);
        // Returns before changing any state when there is no cached card info.
        if (QuickCardInfo.getInfo() == null) {
            FastLogUtils.e(LOG_TAG, "quick card data is empty");
            return;
        }

        String newCardId = intent.getStringExtra("cardId");
        // Example: current id "A", new id "B": the old activities are finished and the inspector
        // is stopped before "B" is stored. A first open, with no stored id, finishes nothing.
        if (this.cardId != null && !this.cardId.equals(newCardId)) {
            finishActivities();
        }
        this.cardId = newCardId;
        int nativeVersion = intent.getIntExtra("minPlatformVer", 0);
        openIntent.putExtra("cardId", cardId);
        openIntent.putExtra("minPlatformVer", nativeVersion);
        openIntent.putExtra("quick_card_data", "fromCache");
        // NEW_TASK is needed to start an activity from the application context; CLEAR_TASK clears
        // the task before the runner starts.
        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(openIntent);
    }

    public void stopInspector() {
        synchronized (QuickCardInspector.class) {
            FastLogUtils.d(LOG_TAG, "stop inspector");
            if (socket != null) {
                socket.close();
                socket = null;
            }
            connected = false;
            enabled = true;
        }
    }

    /**
     * Each method does nothing when mWebSocketClient is null; close passes code 0 and a null
     * reason.
     */
    static class DebugSocketProxy extends ChromeSocketMessageProxy {

        public DebugSocketProxy(Context context) {
            super(context);
        }

        public void connect(String debugUrl, DebugSocketClient.ConnectCallback connectCallback) {
            if (mWebSocketClient != null) {
                mWebSocketClient.connect(debugUrl, connectCallback);
            }
        }

        public void initModules(Context context, boolean isDebugmode) {
            initMethodDispatcher(FastappInspector.getModuleProvider(context, isDebugmode).get());
        }

        public void send(String message) {
            if (mWebSocketClient != null && mWebSocketClient.isOpen()) {
                mWebSocketClient.sendText(message);
            }
        }

        @Override
        public void close() {
            if (mWebSocketClient != null) {
                mWebSocketClient.close(0, null);
            }
        }
    }
}
