/*
 * Drives the WebSocket client inherited from SocketMessageProxy through a connect-and-retry cycle,
 * reporting connecting, connected and disconnected states to one listener. mCanConnect blocks a
 * second attempt while one is pending. A failure reopens it and posts a retry after two seconds. A
 * success or stop() clears mNeedReconnect, so a posted retry does nothing. startConnection, the
 * retry and stop() all take the class lock.
 */
package com.huawei.fastapp.app.debug;

import android.content.Context;
import android.os.Handler;

import com.huawei.fastapp.devtools.debug.SocketClient;
import com.huawei.fastapp.devtools.debug.SocketMessageProxy;
import com.huawei.fastapp.utils.FastAppLog;

public class DebugSocketManager extends SocketMessageProxy {

    private static final String TAG = "DebugSocketManager";

    public static final int STATE_DISCONNECTED = -1;

    public static final int STATE_CONNECTING = 1;

    public static final int STATE_CONNECTED = 2;

    private static final long RECONNECT_DELAY_MS = 2000L;

    private StatusListener mListener;

    /**
     * True only after a failed attempt; a posted retry checks it before reconnecting.
     */
    private boolean mNeedReconnect;

    /**
     * False while an attempt is pending, so startConnection cannot start a second one.
     */
    private boolean mCanConnect;

    private Handler mHandler;

    private String mUrl;

    public DebugSocketManager() {
        mUrl = "ws://127.0.0.1:8088/debugProxy/native";
        mNeedReconnect = false;
        mCanConnect = true;
        // Created without a Looper argument, so it posts to the constructing thread's Looper; the
        // constructor must run on a thread that has one.
        mHandler = new Handler();
    }

    public void startConnection(final String url, final StatusListener listener) {
        this.mUrl = url;
        this.mListener = listener;

        synchronized (DebugSocketManager.class) {
            if (mCanConnect) {
                connect();
            }
        }
    }

    private void connect() {
        // Without a client, retries stop here, which is how stop() ends the cycle after nulling
        // the client.
        if (null == mWebSocketClient) {
            this.mNeedReconnect = false;
            FastAppLog.error("web socket client is null");
            return;
        }
        this.mCanConnect = false;
        if (null != mListener) {
            mListener.onStateChanged(STATE_CONNECTING);
        }

        mWebSocketClient.connect(mUrl, new SocketClient.Callback() {

            @Override
            public void onSuccess(String response) {
                mNeedReconnect = false;
                if (null != mListener) {
                    mListener.onStateChanged(STATE_CONNECTED);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Marks the pending retry as wanted; reset by success or stop().
                mNeedReconnect = true;
                if (null != mListener) {
                    mListener.onStateChanged(STATE_DISCONNECTED);
                }
                mCanConnect = true;
                scheduleReconnect();
            }

        });
    }

    private void scheduleReconnect() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A success or stop() between posting and running clears the flag and cancels this
                // attempt.
                if (!mNeedReconnect) {
                    return;
                }

                synchronized (DebugSocketManager.class) {
                    connect();
                }
            }
        }, RECONNECT_DELAY_MS);
    }

    public interface StatusListener {
        void onStateChanged(int state);
    }

    public void stop() {
        synchronized (DebugSocketManager.class) {
            if (null != mWebSocketClient) {
                mWebSocketClient.close(0, null);
                mWebSocketClient = null;
            }
            if (null != mListener) {
                mListener.onStateChanged(STATE_DISCONNECTED);
            }
            mNeedReconnect = false;
            mCanConnect = true;
        }
    }

    public void initialize(Context context) {
        initMethodDispatcher(context);
    }

    /**
     * Messages sent while the socket is closed or missing are dropped with only a log entry, not
     * queued.
     */
    public void sendMessage(String message) {
        if (null != mWebSocketClient && mWebSocketClient.isOpen()) {
            mWebSocketClient.sendText(message);
        } else {
            FastAppLog.error("websocket is null or is not open");
        }
    }

}
