/*
 * Wraps the inherited websocket client (mWebSocketClient) and adds one guarded connect plus
 * automatic retries. connect stores the URL and listener, then connects only while idle. A failure
 * reports FAILED, returns to idle and retries every 2 seconds for as long as failed stays true.
 * disconnect closes and nulls the client and clears both flags, so a pending retry exits without
 * connecting. Locks are taken on the class object, so all instances share them.
 */
package com.huawei.fastapp.inspector.debug;

import android.os.Handler;

import com.huawei.fastapp.inspector.log.InspectorLogger;

/**
 * Socket连接管理类，定制了重连功能
 *
 */
public class DebugSocketManager extends SocketMessageProxy {
    private static final String TAG = "DebugSocketManager";

    /**
     * 连接失败后调度重连时定时器延迟时间
     */
    private static final long RECONNECT_DELAY_MS = 2000L;

    /**
     * Created without a looper argument, so it binds to the constructing thread's looper and the
     * instance must be built on a looper thread.
     */
    private Handler handler = new Handler();

    /**
     * 连接失败状态标记
     */
    private boolean failed = false;

    /**
     * Socket连接初始状态，在初始化完成之前和关闭后为true
     */
    private boolean idle = true;

    /**
     * Replaced by each connect call before any connection is tried.
     */
    private String url = "ws://127.0.0.1:8088/debugProxy/native";

    private DebugConnectListener connectListener;
    /**
     * With no client, failed is cleared so no retry is scheduled; otherwise idle goes false first,
     * so connect calls made meanwhile return early.
     */
    private void connectWebSocket() {
        if (mWebSocketClient == null) {
            failed = false;
            InspectorLogger.error("web socket client is null");
            return;
        }
        idle = false;
        if (connectListener != null) {
            connectListener.onStatusChanged(DebugConnectListener.STATUS_CONNECTING);
        }
        mWebSocketClient.connect(url, new DebugSocketClient.ConnectCallback() {
            @Override
            public void onFailure(Throwable throwable) {
                failed = true;
                if (connectListener != null) {
                    connectListener.onStatusChanged(DebugConnectListener.STATUS_FAILED);
                }
                // Socket连接失败后，socket变为初始化状态
                idle = true;
                // Retries keep going every RECONNECT_DELAY_MS until one succeeds or disconnect
                // clears failed.
                scheduleReconnect();
            }

            @Override
            public void onSuccess(String statusCode) {
                // idle stays false after success, so later connect calls keep the open connection.
                failed = false;
                if (connectListener != null) {
                    connectListener.onStatusChanged(DebugConnectListener.STATUS_CONNECTED);
                }
            }
        });
    }

    private void scheduleReconnect() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the retry if a success or disconnect cleared failed during the delay.
                if (!failed) {
                    return;
                }
                synchronized (DebugSocketManager.class) {
                    connectWebSocket();
                }
            }
        }, RECONNECT_DELAY_MS);
    }

    /**
     * Text is sent only while the client exists and is open; otherwise it is dropped with a log.
     */
    public void sendMessage(String message) {
        if (mWebSocketClient != null && mWebSocketClient.isOpen()) {
            mWebSocketClient.sendText(message);
            return;
        }
        InspectorLogger.error("websocket is null or is not open");
    }

    /**
     * URL and listener are replaced even when not idle, so the new listener receives events from
     * the connection already under way.
     */
    public void connect(String url, DebugConnectListener listener) {
        this.url = url;
        this.connectListener = listener;
        synchronized (DebugSocketManager.class) {
            // 如果不是初始状态，则不再启动
            if (!idle) {
                return;
            }
            // 进入连接初始化状态
            connectWebSocket();
        }
    }

    /**
     * 断开socket连接
     */
    public void disconnect() {
        synchronized (DebugSocketManager.class) {
            if (mWebSocketClient != null) {
                // After this, connect finds no client, logs and returns without reporting a
                // status.
                mWebSocketClient.close(0, null);
                mWebSocketClient = null;
            }
            failed = false;
            idle = true;
        }
    }
}
