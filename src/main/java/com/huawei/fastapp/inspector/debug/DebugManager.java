/*
 * Keeps one debug session per process: it builds a websocket URL from stored preferences, and
 * start() registers two broadcast receivers and opens the socket. When the socket reports it is
 * connected, a device registration message goes out first, then the status is passed to every
 * outside listener. Each incoming socket message goes first to the global handler as raw text,
 * then to the handler whose key matches the message's "method" field. The handler and callback
 * maps are static, so they outlive stop() and the new instance that getInstance builds afterwards.
 * Receivers pick up only the actions registered before start() runs.
 */
package com.huawei.fastapp.inspector.debug;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.quickapp.pubsub.Consumer;
import com.huawei.fastapp.DebugDeviceInfo;
import com.huawei.fastapp.SyncFastAppPreferences;
import com.huawei.fastapp.LocalBroadcastHelper;
import com.huawei.fastapp.SocketClient;
import com.huawei.fastapp.inspector.log.InspectorLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 调试状态管理类
 *
 */
public final class DebugManager {
    /**
     * 标记
     */
    public static final String TAG = "DebugManager";

    /**
     * Keyed by the "method" value of incoming JSON messages; it also holds the global handler
     * under KEY_GLOBAL_METHOD. Being static, entries survive stop() and resetInstance.
     */
    private static final HashMap<String, Consumer<String>> methodHandlers = new HashMap<>();
    /**
     * Callbacks for actions delivered through the receiver registered on the Context; only keys
     * present when registerReceivers runs are listened for.
     */
    private static final Map<String, Consumer<Intent>> localActionCallbacks = new HashMap<>();
    /**
     * Callbacks for actions delivered through the LocalBroadcastHelper receiver; like the map
     * above, its keys are read once, at start().
     */
    private static final Map<String, Consumer<Intent>> actionCallbacks = new HashMap<>();
    /**
     * Outside status listeners; addConnectListener keeps out null and entries already present by
     * equals.
     */
    private static final ArrayList<DebugConnectListener> connectListeners = new ArrayList<>();

    /**
     * Stored as an int and sent as "zone" in the registration message, default 0.
     */
    private static final String KEY_LOADER_REGION = "key_loader_region";

    /**
     * 自定义分辨率
     */
    private static final String KEY_CUSTOM_RESOLUTION = "custom_resolution_settings";

    /**
     * Map key under which setGlobalMethodHandler stores its handler, sharing methodHandlers with
     * per-method handlers.
     */
    private static final String KEY_GLOBAL_METHOD = "global_method";

    /**
     * 调试IP地址
     */
    public static final String KEY_DEBUG_IP = "debug_ip";

    /**
     * 调试端口号
     */
    public static final String KEY_DEBUG_PORT = "debug_port";

    /**
     * deviceId, 由IDE传入
     */
    public static final String KEY_DEVICE_ID = "device_id";

    public static final String DEFAULT_HOST = "127.0.0.1";
    public static final int DEFAULT_PORT = 8088;

    /**
     * 单例实例
     */
    private volatile static DebugManager instance = null;

    /**
     * Application context, so the long-lived singleton does not hold the shorter-lived context a
     * caller passes in.
     */
    private final Context context;
    private final DebugSocketManager socketManager;
    /**
     * Fixed at construction, so changed address or port preferences take effect only after stop()
     * lets getInstance build a new instance.
     */
    private String webSocketUrl;
    private BroadcastReceiver localReceiver = null;
    private BroadcastReceiver receiver = null;
    /**
     * Set only by start() and stop(); it says nothing about whether the socket is actually open.
     */
    private boolean running;
    /**
     * Sends registration before notifying listeners, so a listener reacting to CONNECTED runs
     * after the register message was queued.
     */
    private final DebugConnectListener connectListener = new DebugConnectListener() {
        @Override
        public void onStatusChanged(@Status int status) {
            if (status == DebugConnectListener.STATUS_CONNECTED) {
                // 注册设备信息
                sendRegister();
            }
            // Iterates a copy so a listener may add or remove listeners from inside its callback
            // without breaking the loop.
            for (DebugConnectListener listener: new ArrayList<>(connectListeners)) {
                if (listener != null) {
                    listener.onStatusChanged(status);
                }
            }
        }
    };

    private DebugManager(Context context) {
        this.context = context.getApplicationContext();
        // Subclass that adds dispatching to DebugSocketManager's own message handling, which runs
        // first.
        socketManager = new DebugSocketManager() {
            @Override
            public void handleMessage(String message) {
                super.handleMessage(message);
                // The global handler gets the whole raw message, ahead of any per-method handler.
                Consumer<String> globalConsumer = methodHandlers.get(KEY_GLOBAL_METHOD);
                if (globalConsumer != null) {
                    globalConsumer.accept(message);
                }

                dispatchMessage(message);
            }
        };
        initUrl();
        initReceivers();
    }

    /**
     * Parses the message as a JSON object and gives the matching handler only the "params" value
     * as text; e.g. {"method":"A","params":{"x":1}} calls the "A" handler with {"x":1}, or null
     * when params is absent.
     */
    private void dispatchMessage(String message) {
        Log.d(TAG, "accept event:" + message);
        JSONObject jsonObject = JSON.parseObject(message);
        String method = jsonObject.getString("method");
        Consumer<String> consumer = methodHandlers.get(method);
        if (consumer != null) {
            consumer.accept(jsonObject.getString("params"));
        }
    }

    /**
     * Returns the raw Map type, so the local receiver casts each value to Consumer<Intent>.
     */
    static Map getLocalActionCallbacks() {
        return localActionCallbacks;
    }

    /**
     * 添加连接状态变化通知监听器
     *
     * @param listener 监听器
     */
    public static void addConnectListener(@Nullable DebugConnectListener listener) {
        // Ignores duplicates, so a listener added twice is still notified once per status change.
        if (listener != null && !connectListeners.contains(listener)) {
            connectListeners.add(listener);
        }
    }

    /**
     * 清空所有监听器
     */
    public static void clearConnectListeners() {
        connectListeners.clear();
    }

    private void connectSocket() {
        socketManager.connect(webSocketUrl, connectListener);
    }

    /**
     * Builds {"method":"Loader.registerDevice","params":{name, model, loaderVersion, platform,
     * deviceId, hostAPP, resolution, zone}} as a JSON string.
     */
    private String buildRegisterMessage() {
        Map<String, Object> params = new HashMap<>(7);
        params.put("name", DebugDeviceInfo.getManufacturer() + "-" + DebugDeviceInfo.getDevice());
        params.put("model", DebugDeviceInfo.getModel());
        // Stays empty when the host package's info cannot be read.
        String loaderVersion = "";
        try {
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 16384);
            loaderVersion = packageInfo.versionName;
        } catch (final PackageManager.NameNotFoundException e) {
            InspectorLogger.error(TAG, "app name not found");
        }
        params.put("loaderVersion", loaderVersion);
        params.put("platform", DebugDeviceInfo.getOsVersion());

        SyncFastAppPreferences preferences = SyncFastAppPreferences.getInstance(context);
        // A deviceId stored from the IDE's start request wins; without it the device serial number
        // is used.
        String deviceId = preferences.getString(KEY_DEVICE_ID, null);
        if (deviceId == null) {
            InspectorLogger.error(TAG, "IDE start engine lost deviceId param");
            deviceId = DebugDeviceInfo.getSerialNumber(context);
        } else {
            InspectorLogger.info(TAG, "IDE start engine with deviceId param");
        }
        params.put("deviceId", deviceId);

        // 获取宿主app包名
        final String packageName = context.getPackageName();
        params.put("hostAPP", packageName);
        // Custom resolution text from preferences, "0*0" when none is set.
        params.put("resolution", getResolution(context));
        params.put("zone", preferences.getInt(KEY_LOADER_REGION, 0));
        Map<String, Object> msg = new HashMap<>(2);
        // 注册设备
        msg.put("method", "Loader.registerDevice");
        msg.put("params", params);
        InspectorLogger.info(TAG, "registerDevice--->");
        return JSON.toJSONString(msg);
    }

    /**
     * 获得DebugManager的实例
     *
     * @param context Context
     * @return DebugManager单例实例
     */
    public static DebugManager getInstance(Context context) {
        // Double-checked locking on the volatile field; only the context of the call that creates
        // the instance is used, and later contexts are ignored.
        if (instance == null) {
            synchronized (DebugManager.class) {
                if (instance == null) {
                    instance = new DebugManager(context);
                }
            }
        }
        return instance;
    }

    private String getResolution(Context context) {
        SyncFastAppPreferences preferences = SyncFastAppPreferences.getInstance(context);
        return preferences.getString(KEY_CUSTOM_RESOLUTION, "0*0");
    }

    /**
     * Only creates the two receivers; they are registered in start() and unregistered in stop().
     */
    private void initReceivers() {
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                InspectorLogger.debug(TAG, "receiver action:" + action);
                // Actions with no callback are logged and dropped.
                Consumer<Intent> consumer = actionCallbacks.get(action);
                if (consumer != null) {
                    consumer.accept(intent);
                }
            }
        };
        localReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                InspectorLogger.debug(TAG, "mLocalReceiver action:" + action);
                // Reads the same static map through the accessor, which needs the cast because it
                // returns a raw Map.
                Consumer<Intent> consumer = (Consumer<Intent>) getLocalActionCallbacks().get(action);
                if (consumer != null) {
                    consumer.accept(intent);
                }
            }
        };
    }

    private void initUrl() {
        SyncFastAppPreferences preferences = SyncFastAppPreferences.getInstance(context);
        String address = preferences.getString(KEY_DEBUG_IP, DEFAULT_HOST);
        int port = preferences.getInt(KEY_DEBUG_PORT, DEFAULT_PORT);
        webSocketUrl = String.format(Locale.ROOT, "ws://%s:%d/debugProxy/controller",
                address, port);
    }

    /**
     * Goes through the socket manager, which drops the message with a log if the socket is not
     * open.
     */
    private void sendRegister() {
        if (socketManager != null) {
            socketManager.sendMessage(buildRegisterMessage());
        }
    }

    /**
     * Both filters are snapshots of the map keys at this moment; a callback added later is not
     * received until the receivers are registered again.
     */
    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        for (String action : actionCallbacks.keySet()) {
            intentFilter.addAction(action);
        }
        // Actions from actionCallbacks go through LocalBroadcastHelper; those from
        // localActionCallbacks go through the Context receiver below.
        LocalBroadcastHelper.getInstance(context).registerReceiver(receiver, intentFilter);
        intentFilter = new IntentFilter();
        for (String action : localActionCallbacks.keySet()) {
            intentFilter.addAction(action);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Only this app sends these actions, so other apps may not reach the receiver.
            context.registerReceiver(localReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Before API 33 there is no export flag to pass.
            context.registerReceiver(localReceiver, intentFilter);
        }
    }

    /**
     * Clears the singleton so the next getInstance builds a fresh instance, which reads the URL
     * preferences again.
     */
    private static void resetInstance() {
        synchronized (DebugManager.class) {
            instance = null;
        }
    }

    /**
     * 移除一个连接状态变化监听器
     * @param listener 监听器对象
     */
    public static void removeConnectListener(DebugConnectListener listener) {
        // Removal uses equals, like the duplicate check in addConnectListener.
        connectListeners.remove(listener);
    }

    /**
     * 启动调试
     */
    public void start() {
        // Receivers are registered before the socket connects; the socket manager itself skips the
        // connect when it is not idle.
        running = true;
        InspectorLogger.info(TAG, "DebugManager start");
        registerReceivers();
        connectSocket();
    }

    /**
     * 停止调试
     */
    public void stop() {
        // Order matters: the socket, then both receivers are released, and only then is the
        // singleton cleared.
        running = false;
        InspectorLogger.info(TAG, "DebugManager stop");
        if (socketManager != null) {
            socketManager.disconnect();
        }
        if (receiver != null) {
            LocalBroadcastHelper.getInstance(context).unregisterReceiver(receiver);
        }
        if (localReceiver != null) {
            try {
                // Throws IllegalArgumentException when the receiver was never registered, e.g.
                // stop() without a start().
                context.unregisterReceiver(localReceiver);
            } catch (IllegalArgumentException e) {
                InspectorLogger.debug(TAG, "processReceiver not registered");
            }
        }
        // Static handler maps and connect listeners are kept; only the instance is dropped.
        resetInstance();
    }

    /**
     * 移除特定类型广播接收器
     *
     * @param action 需要处理的action
     */
    public void removeActionReceiver(String action){
        // Affects the receiver's filter only from the next registerReceivers; until then the
        // action still arrives but finds no callback.
        actionCallbacks.remove(action);
    }

    /**
     * 移除调试消息处理回调
     *
     * @param method 调试事件
     */
    public void removeMethodHandler(String method) {
        // Removing KEY_GLOBAL_METHOD's value here also clears the global handler.
        methodHandlers.remove(method);
    }

    /**
     * 移除特定类型的本地广播消息接收器
     * @param action 需要处理的action
     */
    public void removeLocalActionReceiver(String action) {
        // Like removeActionReceiver, the filter still matches the action until receivers are
        // registered again.
        localActionCallbacks.remove(action);
    }

    /**
     * 获取当前的WS发送通道
     *
     * @return WS发送通道
     */
    public SocketClient getWebSocketClient() {
        // Can be null once the socket manager has disconnected, since disconnect nulls the client.
        return socketManager.mWebSocketClient;
    }

    /**
     * 判断当前调试服务是否运行中
     *
     * @return true表示服务运行中
     */
    public boolean isRunning() {
        return this.running;
    }

    /**
     * 注册特定类型广播接收器
     *
     * @param action 需要处理的action
     * @param callback 处理函数
     */
    public void registerActionReceiver(String action, Consumer<Intent> callback) {
        // Replaces any earlier callback for the same action.
        actionCallbacks.put(action, callback);
    }

    /**
     * 注册调试消息处理回调
     *
     * @param method 调试事件
     * @param handler 处理回调
     */
    public void addMethodHandler(String method, Consumer<String> handler) {
        // One handler per method; a second call for the same method replaces the first.
        methodHandlers.put(method, handler);
    }

    /**
     * 设置全局调试消息处理器，该回调可以处理所有调试消息
     * 先于 addMethodHandler 方法添加的处理器被调用。
     *
     * @param handler 处理器函数
     */
    public void setGlobalMethodHandler(Consumer<String> handler) {
        // Stored in the same map as per-method handlers, under KEY_GLOBAL_METHOD.
        methodHandlers.put(KEY_GLOBAL_METHOD, handler);
    }

    /**
     * 注册特定类型的本地广播消息接收器
     *
     * @param action 需要处理的action
     * @param callback 处理函数
     */
    public void addLocalActionReceiver(String action, Consumer<Intent> callback) {
        // Replaces any earlier callback for the same action.
        localActionCallbacks.put(action, callback);
    }

    /**
     * 向IDE发送调试消息通知
     *
     * @param message 消息内容
     */
    public void sendMessage(String message) {
        // Sent as given; the socket manager drops it with a log if the socket is not open.
        if (socketManager != null) {
            socketManager.sendMessage(message);
        }
    }
}
