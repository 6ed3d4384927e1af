/*
 * Wraps an OkHttp WebSocket behind the WebSocketClient interface. connect builds a client and a
 * request from the event data, and an anonymous WebSocketListener passes server events on to the
 * caller's WebSocketEventListener. The live socket reference is set in onOpen and cleared on
 * failure, on a closed event and by the close methods; every send or close checks it first and
 * answers code 203 when it is missing. The opened, failed and errorMessage fields keep the last
 * connection outcome, so a caller that registers handlers after connect can still read it through
 * isOpen, isFailed and getErrorMessage.
 */
package com.huawei.fastapp.api.module.websocket;

import android.util.Log;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.HttpClientConfigurer;
import com.huawei.fastapp.HttpClientFactory;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.internal.Util;

import okio.ByteString;

/**
 * WebSocket client
 */
public class WebSocketAdapter implements WebSocketClient {
    private static final String TAG_LOG = "WebSocketAdapter";
    private static final String PROTOCOL_HEADER = "Sec-WebSocket-Protocol";

    /**
     * Null until onOpen runs, and null again after a failure, a closed event or a local close;
     * sends and closes use it as their readiness test.
     */
    private WebSocket webSocket;
    private WebSocketEventListener listener;
    private WebSocketEventData params;
    /**
     * Outcome of the latest connection attempt. onOpen resets failed, but onClosed only resets
     * opened and errorMessage, so failed stays as it was after a close.
     */
    private boolean opened = false;
    private boolean failed = false;
    private String errorMessage = null;

    /**
     * Copies each header onto the request, reading its value as a string; a null map adds nothing.
     */
    private void addHeaders(JSONObject headers, Request.Builder builder) {
        if (headers != null) {
            for (String key : headers.keySet()) {
                // A Referer header is dropped whatever its case and is never sent.
                if ("referer".equalsIgnoreCase(key)) {
                    continue;
                }
                builder.addHeader(key, headers.getString(key));
            }
        }
    }


    /**
     * Each requested subprotocol becomes its own header line, so ["chat","json"] adds two
     * Sec-WebSocket-Protocol lines rather than one comma-joined value.
     */
    private void addProtocols(JSONArray protocols, Request.Builder builder) {
        if (protocols != null) {
            ArrayList<String> list = WebSocketUtils.toStringList(protocols);
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    builder.addHeader(PROTOCOL_HEADER, list.get(i));
                }
            }
        }
    }

    /**
     * Only forwards the message; the caller decides whether to mark the attempt failed.
     */
    private void notifyError(String message) {
        if (listener != null) {
            listener.onError(message);
        }
    }

    /**
     * Created only when an inspector is present at connect time, which is why the send and close
     * paths also test it for null.
     */
    private WebSocketReporter inspector;

    /**
     * Stores the listener and event data before checking the URL, so an invalid URL is reported
     * through that listener and recorded in failed and errorMessage without building any client.
     * The handshake is asynchronous: the method returns once the socket is requested, and success
     * or failure arrives later through the listener built below.
     */
    @Override
    public void connect(String url, WebSocketEventData eventData, WebSocketEventListener eventListener, FastSdkInstance sdkInstance) {
        FastLogUtils.d(TAG_LOG, "connectSocket");
        listener = eventListener;
        params = eventData;
        if (!WebSocketUtils.isWebSocketUrl(url)) {
            failed = true;
            errorMessage = "invalid url";
            notifyError("invalid url");
            return;
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Starts from the SDK's configuration for this instance, then installs a private
        // dispatcher and applies HttpClientConfigurer on top.
        builder = HttpClientFactory.getInstance().configure(builder, sdkInstance);
        // No core threads, an unbounded maximum and a SynchronousQueue: every task gets a thread
        // at once, and idle threads end after 60 seconds.
        ExecutorService executorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(), Util.threadFactory("OkHttp Dispatcher", false));
        builder.dispatcher(new Dispatcher(executorService));
        HttpClientConfigurer.configure(builder);
        OkHttpClient okHttpClient = builder.build();
        Request request;
        try {
            Request.Builder builder1 = new Request.Builder();
            builder1.url(url);
            // The payload is read as the header map and the items as the protocol list.
            addHeaders(params.getPayload(), builder1);
            addProtocols(params.getItems(), builder1);
            request = builder1.build();
            WebSocketListener mListener = new WebSocketListener() {
                @Override
                public void onFailure(WebSocket webSocket, Throwable t, @Nullable Response response) {
                    super.onFailure(webSocket, t, response);
                    FastLogUtils.d(TAG_LOG, "webSocket onFailure");
                    errorMessage = t.getMessage();
                    notifyError(errorMessage);
                    // Dropping the reference makes later sends answer code 203 instead of writing
                    // to a dead socket.
                    WebSocketAdapter.this.webSocket = null;
                    opened = false;
                    failed = true;
                }

                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                    super.onClosing(webSocket, code, reason);
                    FastLogUtils.d(TAG_LOG, "webSocket onClosing");
                }

                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    super.onOpen(webSocket, response);
                    // The socket is stored before the listener runs because the listener may close
                    // it straight away, as WebSocketModule does when its socket limit is exceeded.
                    WebSocketAdapter.this.webSocket = webSocket;
                    FastLogUtils.d(TAG_LOG, "webSocket connect opened");
                    if (listener != null) {
                        listener.onOpen();
                    }
                    opened = true;
                    failed = false;
                    errorMessage = null;
                    if (WebSocketReporter.isInspectorPresent()) {
                        inspector.reportHandshakeResponse(response);
                    }
                }

                @Override
                public void onMessage(WebSocket webSocket, ByteString bytes) {
                    super.onMessage(webSocket, bytes);
                    if (listener != null) {
                        listener.onBinaryMessage(bytes);
                    }
                    if (WebSocketReporter.isInspectorPresent()) {
                        inspector.reportBinaryFrameReceived(bytes.toByteArray());
                    }
                }

                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    super.onMessage(webSocket, text);
                    if (listener != null) {
                        listener.onTextMessage(text);
                    }
                    if (WebSocketReporter.isInspectorPresent()) {
                        inspector.reportTextFrameReceived(text);
                    }
                }

                @Override
                public void onClosed(WebSocket webSocket, int code, String reason) {
                    super.onClosed(webSocket, code, reason);
                    FastLogUtils.d(TAG_LOG, "webSocket onClosed");
                    if (listener != null) {
                        // This path always reports wasClean as true; failures go through
                        // notifyError instead.
                        listener.onClose(code, reason, true);
                    }
                    WebSocketAdapter.this.webSocket = null;
                    opened = false;
                    errorMessage = null;
                }
            };
            // Starts the asynchronous handshake; the returned socket is not kept because onOpen
            // supplies it.
            okHttpClient.newWebSocket(request, mListener);
            if (WebSocketReporter.isInspectorPresent()) {
                inspector = new WebSocketReporter();
                inspector.reportCreated(url);
                inspector.reportHandshakeRequest(request);
            }
        } catch (Exception exception) {
            // Any exception here, such as the IllegalArgumentException Request.Builder throws for
            // a malformed URL, marks the attempt failed and reports its message.
            FastLogUtils.d(TAG_LOG, "webSocket connect exception");
            errorMessage = exception.getMessage();
            failed = true;
            notifyError(errorMessage);
        }
        // Shutting the pool down stops it from accepting new tasks, while tasks already handed to
        // it keep running.
        executorService.shutdown();
    }

    /**
     * Success is reported as soon as send returns without throwing, which means OkHttp took the
     * frame for its outgoing queue, not that the server received it. A send exception answers code
     * 202 here and 200 in sendBytes, and also raises onError.
     */
    @Override
    public void sendText(String data, JSCallback callback) {
        if (webSocket != null) {
            try {
                webSocket.send(data);
                if (WebSocketReporter.isInspectorPresent() && inspector != null) {
                    inspector.reportTextFrameSent(data);
                }
                if (callback != null) {
                    callback.invoke(Result.builder().success("send success"));
                }
            } catch (Exception e) {
                String errorMsg = "webSoceket send exception.";
                FastLogUtils.e(TAG_LOG, errorMsg);
                FastLogUtils.print2Ide(Log.ERROR, errorMsg);
                if (callback != null) {
                    callback.invoke(Result.builder().fail("send fail", 202));
                }
                notifyError(e.getMessage());
            }
        } else {
            // Without a socket (not yet open, failed or closed), the callback gets code 203 and
            // the listener's onError is called as well.
            String errorMsg = "WebSocket is not ready";
            FastLogUtils.e(TAG_LOG, errorMsg);
            FastLogUtils.print2Ide(Log.ERROR, errorMsg);
            if (callback != null) {
                callback.invoke(Result.builder().fail("websocket is not ready", 203));
            }
            notifyError(errorMsg);
        }
    }

    @Override
    public void sendBytes(byte[] bytes, JSCallback callback) {
        if (webSocket != null) {
            try {
                ByteString data = ByteString.of(bytes);
                webSocket.send(data);
                if (WebSocketReporter.isInspectorPresent() && inspector != null) {
                    inspector.reportBinaryFrameSent(bytes);
                }
                if (callback != null) {
                    callback.invoke(Result.builder().success("send success"));
                }
            } catch (Exception e) {
                String errorMsg = "webSoceket send exception.";
                if (callback != null) {
                    callback.invoke(Result.builder().fail("send fail", 200));
                }
                notifyError(e.getMessage());
                FastLogUtils.e(TAG_LOG, errorMsg);
                FastLogUtils.print2Ide(Log.ERROR, errorMsg);
            }
        } else {
            String errorMsg = "WebSocket is not ready";
            if (callback != null) {
                callback.invoke(Result.builder().fail("websocket is not ready", 203));
            }
            notifyError(errorMsg);
            FastLogUtils.e(TAG_LOG, errorMsg);
            FastLogUtils.print2Ide(Log.ERROR, errorMsg);
        }
    }

    /**
     * Used on page teardown. It sends close code 1001 with no callback and drops the reference
     * even if close throws, so the adapter reports not ready afterwards.
     */
    @Override
    public void close() {
        if (webSocket != null) {
            try {
                webSocket.close(1001, "Going Away");
            } catch (Exception e) {
                FastLogUtils.e(TAG_LOG, "webSocket close exception.");
            }
        }
        webSocket = null;
    }

    /**
     * OkHttp's boolean result decides the callback: false gives code 200 and true gives success.
     * An invalid code or reason makes close throw IllegalArgumentException, which answers code 202
     * and leaves the socket in place.
     */
    @Override
    public void closeWithCode(int code, String reason, JSCallback callback) {
        FastLogUtils.d(TAG_LOG, "closeSocket");
        if (webSocket != null) {
            try {
                boolean result = webSocket.close(code, reason);
                if (WebSocketReporter.isInspectorPresent() && inspector != null) {
                    inspector.reportClosed();
                }
                // the socket reference is only cleared after a reported successful close
                if (callback == null) {
                    // With no callback, as when the module rejects a socket over its limit, the
                    // method returns here, and the reference stays until onClosed clears it.
                    return;
                }
                if (!result) {
                    callback.invoke(Result.builder().fail("close failed.", 200));
                    return;
                }
                callback.invoke(Result.builder().success("close success."));
            } catch (IllegalArgumentException e) {
                String errorMsg = "WebSocket close exception";
                FastLogUtils.e(TAG_LOG, errorMsg);
                FastLogUtils.print2Ide(Log.ERROR, errorMsg);
                if (callback != null) {
                    callback.invoke(Result.builder().fail("close fail:" + e.getMessage(), 202));
                }
                return;
            }
            webSocket = null;
        } else {
            if (callback != null) {
                // A missing socket answers code 203 but, unlike the send paths, raises no onError.
                callback.invoke(Result.builder().fail("WebSocket is not ready", 203));
            }
        }
    }

    /**
     * Last failure message, or null after a successful open or a closed event.
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isFailed() {
        return failed;
    }

    public boolean isOpen() {
        return opened;
    }
}
