/*
 * Bridges a script-facing socket API to OkHttp. connect validates the URL, builds a client with
 * configured timeouts, its own dispatcher thread pool and SSL settings, then opens a socket whose
 * callbacks update the shared fields (socket, connected, failed, errorMessage) and forward events
 * to the SocketEventListener. sendText, sendBytes and close work only after onOpen has stored the
 * socket; otherwise they fail the JS callback. Errors reach the listener through reportError.
 * connect must run first, since it sets the listener and request config that the other methods
 * rely on.
 */
package com.huawei.fastapp.api.module.websocket;

import android.util.Log;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.common.Result;
import com.huawei.fastapp.account.OkHttpTimeoutConfig;
import com.huawei.fastapp.runtime.FastSDKInstance;
import com.huawei.fastapp.sdk.ssl.SslSettings;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.internal.Util;

import okio.ByteString;

/**
 * WebSocket implementation based on OkHttp.
 */
public class OkHttpSocketAdapter implements SocketAdapter {
    private static final String TAG = "WebSocketAdapter";
    private static final String PROTOCOL_HEADER = "Sec-WebSocket-Protocol";

    /**
     * Assigned only in onOpen and cleared on failure, close, onClosed and disconnect, so a null
     * value means sends and close answer "not ready".
     */
    private WebSocket socket;
    private SocketEventListener listener;
    private RequestConfig requestConfig;
    private WebSocketInspector inspector;
    private boolean connected = false;
    private boolean failed = false;
    /**
     * Holds the last failure text and is reset to null on open and on a normal close, so
     * getErrorMessage reflects only the latest error.
     */
    private String errorMessage = null;

    public boolean isOpen() {
        return connected;
    }

    public boolean isFailed() {
        return failed;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public void connect(String url, RequestConfig requestConfig, SocketEventListener socketListener,
                        FastSDKInstance fSDKInstance) {
        FastAppLog.debug(TAG, "connectSocket");
        this.listener = socketListener;
        this.requestConfig = requestConfig;
        // The listener is stored before this check so that reportError can still reach it when the
        // URL is rejected and no client is built.
        if (!WebSocketUtils.isValidUrl(url)) {
            failed = true;
            errorMessage = "invalid url";
            reportError(errorMessage);
            return;
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Continues with the builder returned by applyTimeouts rather than the local one, so the
        // instance's timeout settings carry into the client.
        OkHttpClient.Builder rawBuilder = OkHttpTimeoutConfig.getInstance().applyTimeouts(builder, fSDKInstance);

        // With zero core threads, no thread limit and a SynchronousQueue, each queued call gets an
        // idle or new thread at once, and idle threads end after 60 seconds.
        ExecutorService executorService = new ThreadPoolExecutor(0,
                Integer.MAX_VALUE,
                60,
                TimeUnit.SECONDS,
                new SynchronousQueue<>(),
                Util.threadFactory("OkHttp Dispatcher", false));
        rawBuilder.dispatcher(new Dispatcher(executorService));

        SslSettings.setupOkHttpSsl(rawBuilder);
        OkHttpClient okHttpClient = rawBuilder.build();
        try {
            okhttp3.Request.Builder okBuilder = new okhttp3.Request.Builder();
            okBuilder = okBuilder.url(url);
            // A null requestConfig throws here and lands in the catch below, which marks the
            // adapter failed and reports the message.
            addHeaders(this.requestConfig.getHeaders(), okBuilder);
            addProtocols(this.requestConfig.getProtocols(), okBuilder);
            okhttp3.Request request = okBuilder.build();
            okHttpClient.newWebSocket(request, new WebSocketListener() {
                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    super.onOpen(webSocket, response);
                    // Storing the socket only here is what unlocks sendText, sendBytes and close.
                    socket = webSocket;
                    FastAppLog.debug(TAG, "webSocket connect opened");
                    if (listener != null) {
                        listener.onOpen();
                    }
                    // These flags are set after listener.onOpen returns, so during that call
                    // isOpen still reports false.
                    connected = true;
                    failed = false;
                    errorMessage = null;
                    if (WebSocketInspector.isEnabled()) {
                        inspector.setResponse(response);
                    }
                }

                @Override
                public void onMessage(WebSocket webSocket, String string) {
                    super.onMessage(webSocket, string);
                    if (listener != null) {
                        listener.onMessage(string);
                    }
                    if (WebSocketInspector.isEnabled()) {
                        inspector.recordReceivedText(string);
                    }
                }

                @Override
                public void onMessage(WebSocket webSocket, ByteString byteString) {
                    super.onMessage(webSocket, byteString);
                    if (listener != null) {
                        listener.onBinaryMessage(byteString);
                    }
                    if (WebSocketInspector.isEnabled()) {
                        inspector.recordReceivedBytes(byteString.toByteArray());
                    }
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable throwable, @Nullable Response response) {
                    super.onFailure(webSocket, throwable, response);
                    FastAppLog.debug(TAG, "webSocket onFailure");
                    // The throwable's message can be null, and that null is what gets reported and
                    // kept.
                    errorMessage = throwable.getMessage();
                    reportError(errorMessage);
                    socket = null;
                    connected = false;
                    failed = true;
                }

                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                    super.onClosing(webSocket, code, reason);
                    FastAppLog.debug(TAG, "webSocket onClosing");
                }

                @Override
                public void onClosed(WebSocket webSocket, int code, String reason) {
                    super.onClosed(webSocket, code, reason);
                    FastAppLog.debug(TAG, "webSocket onClosed");
                    if (listener != null) {
                        // The third argument is always true here.
                        listener.onClose(code, reason, true);
                    }
                    socket = null;
                    connected = false;
                    errorMessage = null;
                }
            });
            // The inspector is created only after newWebSocket has returned.
            if (WebSocketInspector.isEnabled()) {
                inspector = new WebSocketInspector();
                inspector.setUrl(url);
                inspector.setRequest(request);
            }
        } catch (Exception e) {
            FastAppLog.debug(TAG, "webSocket connect exception");
            errorMessage = e.getMessage();
            failed = true;
            reportError(errorMessage);
        }
        // Shutdown refuses new tasks but lets work already handed to the pool run on, and lets the
        // pool's threads end once idle.
        executorService.shutdown();
    }

    private void addHeaders(JSONObject header, okhttp3.Request.Builder builder) {
        if (header == null) {
            return;
        }
        for (String key : header.keySet()) {
            // Referer headers are dropped in any letter case; every other header is copied as a
            // string value.
            if ("referer".equalsIgnoreCase(key)) {
                continue;
            }
            builder.addHeader(key, header.getString(key));
        }
    }

    private void addProtocols(JSONArray protocols, okhttp3.Request.Builder builder) {
        if (protocols == null) {
            return;
        }
        ArrayList protocolsList = WebSocketUtils.parseProtocols(protocols);
        // parseProtocols may return null, which is treated like an absent list.
        if (protocolsList == null) {
            return;
        }
        // Each protocol becomes its own header line; for example ["chat", "json"] yields two
        // Sec-WebSocket-Protocol headers.
        for (int index = 0; index < protocolsList.size(); index++) {
            builder.addHeader(PROTOCOL_HEADER, (String) protocolsList.get(index));
        }
    }

    @Override
    public void sendText(String text, JSCallback callback) {
        if (socket != null) {
            try {
                socket.send(text);
                if (WebSocketInspector.isEnabled() && inspector != null) {
                    inspector.recordSentText(text);
                }
                if (callback != null) {
                    // Success means only that OkHttp accepted the text for sending.
                    callback.invoke(Result.builder().success("send success"));
                }
            } catch (Exception e) {
                FastAppLog.error(TAG, "webSoceket send exception.");
                FastAppLog.logJs(Log.ERROR, "webSoceket send exception.");
                if (callback != null) {
                    callback.invoke(Result.builder().fail("send fail"));
                }
                // A failed send both fails the callback and reports the error to the listener.
                reportError(e.getMessage());
            }
        } else {
            FastAppLog.error(TAG, "WebSocket is not ready");
            FastAppLog.logJs(Log.ERROR, "WebSocket is not ready");
            if (callback != null) {
                callback.invoke(Result.builder().fail("websocket is not ready"));
            }
            // Calling before open or after close fails the callback and also reaches the
            // listener's onError.
            reportError("WebSocket is not ready");
        }
    }

    @Override
    public void sendBytes(byte[] data, JSCallback callback) {
        if (socket != null) {
            try {
                // The byte array is wrapped in an okio ByteString for the binary send.
                ByteString byteString = ByteString.of(data);
                socket.send(byteString);
                if (WebSocketInspector.isEnabled() && inspector != null) {
                    inspector.recordSentBytes(data);
                }

                if (callback != null) {
                    callback.invoke(Result.builder().success("send success"));
                }
            } catch (Exception e) {
                if (callback != null) {
                    callback.invoke(Result.builder().fail("send fail"));
                }
                reportError(e.getMessage());
                FastAppLog.error(TAG, "webSoceket send exception.");
                FastAppLog.logJs(Log.ERROR, "webSoceket send exception.");
            }
        } else {
            if (callback != null) {
                callback.invoke(Result.builder().fail("websocket is not ready"));
            }
            reportError("WebSocket is not ready");
            FastAppLog.error(TAG, "WebSocket is not ready");
            FastAppLog.logJs(Log.ERROR, "WebSocket is not ready");
        }
    }

    @Override
    public void close(int code, String reason, JSCallback callback) {
        FastAppLog.debug(TAG, "closeSocket");
        if (socket != null) {
            try {
                // This starts the close handshake; the listener's onClose arrives later through
                // onClosed.
                socket.close(code, reason);
                if (WebSocketInspector.isEnabled() && inspector != null) {
                    inspector.recordClosed();
                }
                if (callback != null) {
                    callback.invoke(Result.builder().success("close success."));
                }
            } catch (Exception e) {
                FastAppLog.error(TAG, "WebSocket close exception");
                FastAppLog.logJs(Log.ERROR, "WebSocket close exception");
                if (callback != null) {
                    callback.invoke(Result.builder().fail("close fail."));
                }
                reportError(e.getMessage());
            }
            // The socket is cleared even if close threw, so later sends answer "not ready".
            socket = null;
        } else {
            // Unlike the send methods, this branch only fails the callback and calls no
            // reportError.
            if (callback != null) {
                callback.invoke(Result.builder().fail("WebSocket is not ready"));
            }
        }
    }

    @Override
    public void disconnect() {
        if (socket != null) {
            try {
                // 1001 is the RFC 6455 "going away" close code; any exception is only logged, not
                // reported to the listener.
                socket.close(1001, "Going Away");
            } catch (Exception e) {
                FastAppLog.error(TAG, "webSocket close exception.");
            }
        }
        socket = null;
    }

    /**
     * Does nothing when no listener has been set.
     */
    private void reportError(String errMsg) {
        if (listener != null) {
            listener.onError(errMsg);
        }
    }
}
