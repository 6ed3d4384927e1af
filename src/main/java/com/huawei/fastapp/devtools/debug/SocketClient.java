/*
 * Keeps one OkHttp WebSocket to a devtools server and carries its text messages to and from a
 * SocketMessageHandle on a dedicated HandlerThread. connect, sendText and close(int, String) only
 * post messages to that thread, so opening, sending, closing and incoming text are handled one at
 * a time in arrival order. The listener keeps the open socket and reads the server's devtool
 * version from incoming text until one is known. If that version is not older than the local one,
 * outgoing messages are gzipped, wrapped in a JSON envelope and split into chunks when large.
 * Otherwise they are sent as plain text.
 */
package com.huawei.fastapp.devtools.debug;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.huawei.fastapp.devtools.websocket.SimpleSession;
import com.huawei.fastapp.utils.FastAppLog;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The connection client of web socket
 *
 */
public class SocketClient implements SimpleSession {
    private static final String TAG = "SocketClient";

    // codes used for send messages to the handler
    private static final int CONNECT_TO_WEB_SOCKET = 0x01;

    private static final int SEND_MESSAGE = 0x02;

    private static final int CLOSE_WEB_SOCKET = 0x03;

    /**
     * Handled the same way as CLOSE_WEB_SOCKET: the socket is closed and the handler thread quits.
     */
    private static final int DISCONNECT_LOOPER = 0x04;

    private static final int HANDLE_MESSAGE = 0x05;

    // key used for store protocol message
    private static final String KEY_MESSAGE = "web_socket_message";

    // devtools websocket protocol version
    private static final String WEBSOCKET_DEVTOOL_VERSION = "0.3.9";

    /**
     * Chunk size in characters for compressed payloads; because they are decoded as ISO-8859-1, it
     * is also the size in bytes.
     */
    private static final int MAX_BUFFER_SIZE = 15 * 1024 * 1024;

    /**
     * Ceiling used against WebSocket.queueSize() to decide whether a send fits in OkHttp's
     * outgoing buffer.
     */
    private static final int MAX_QUEUE_SIZE = 16 * 1024 * 1024;

    /**
     * Set only in onOpen and cleared by close(); non-null means the socket is open and sends are
     * allowed.
     */
    private WebSocket mWebSocket;

    /**
     * Non-null from the start of connect(String) until close(); a second connect while it is set
     * throws.
     */
    private OkHttpClient mSocketClient;

    private HandlerThread mHandlerThread;

    private Handler mHandler;

    private Callback mConnectCallback;

    private SocketMessageHandle messageHandle;

    /**
     * Stays false until a server version at or above WEBSOCKET_DEVTOOL_VERSION is seen; selects
     * plain or packed sending.
     */
    private boolean isSupportSub;

    /**
     * Once non-empty, incoming text is no longer parsed for a version.
     */
    private String serverDevtoolVersion;

    /**
     * Starts the worker thread immediately, so the handler can take posts before connect is
     * called.
     */
    public SocketClient(SocketMessageHandle messageHandle) {
        this.messageHandle = messageHandle;
        mHandlerThread = new HandlerThread("DebugServerProxy");
        mHandlerThread.start();
        mHandler = new MessageHandler(mHandlerThread.getLooper());
    }

    public void connect(String uri, Callback callback) {
        mConnectCallback = callback;
        Message message = Message.obtain();
        message.what = CONNECT_TO_WEB_SOCKET;
        Bundle messageData = new Bundle();
        messageData.putString(KEY_MESSAGE, uri);
        message.setData(messageData);
        // Once close has quit the thread, the post is skipped and the callback is never invoked.
        if (mHandlerThread != null && mHandlerThread.isAlive()) {
            mHandler.sendMessage(message);
        }
    }

    /**
     * Returns true when localVersion is not newer than remoteVersion, e.g. "0.3.9" vs "0.3.10" is
     * true and "0.3.9" vs "0.3.9" is true.
     */
    public static boolean compareVersion(String localVersion, String remoteVersion) {
        if (TextUtils.isEmpty(localVersion) && TextUtils.isEmpty(remoteVersion)) {
            return false;
        }
        String[] local = localVersion.split("\\.");
        String[] remote = remoteVersion.split("\\.");
        int ret = 0;
        int versionLen = Math.min(local.length, remote.length);
        for (int i = 0; i < versionLen; i++) {
            // A longer segment counts as larger, so "10" beats "9" even though plain string order
            // would say otherwise; equal-length segments then compare character by character.
            ret = local[i].length() - remote[i].length();
            if (ret != 0) {
                break;
            }
            ret = local[i].compareTo(remote[i]);
            if (ret != 0) {
                break;
            }
        }
        // When the shared segments match, the shorter version is the older one, e.g. "0.3" vs
        // "0.3.1" gives a length difference of -1, which yields true.
        return ret == 0 ? local.length - remote.length <= 0 : ret <= 0;
    }

    /**
     * Messages without the field, or that are not JSON objects, leave the state unchanged; an
     * empty value disables packing.
     */
    private void getServerVersion(String message) {
        try {
            JSONObject objMsg = new JSONObject(message);
            if (objMsg.has("serverDevtoolVersion")) {
                serverDevtoolVersion = objMsg.getString("serverDevtoolVersion");
                serverDevtoolVersion = serverDevtoolVersion.trim();
                if (TextUtils.isEmpty(serverDevtoolVersion)) {
                    isSupportSub = false;
                    return;
                }
                FastAppLog.info(TAG, "server devtool version:" + serverDevtoolVersion);
                if (compareVersion(WEBSOCKET_DEVTOOL_VERSION, serverDevtoolVersion)) {
                    isSupportSub = true;
                }
            }
        } catch (JSONException e) {
            FastAppLog.error(TAG, "get server devtool version error!");
        }
    }

    class MessageHandler extends Handler {
        MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs on the HandlerThread, so these steps never overlap one another.
            switch (msg.what) {
                case CONNECT_TO_WEB_SOCKET:
                    Bundle bData = msg.getData();
                    connect(bData.getString(KEY_MESSAGE));
                    break;
                case SEND_MESSAGE:
                    Bundle oData = msg.getData();
                    sendProtocolMessage(0, oData.getString(KEY_MESSAGE));
                    break;
                case CLOSE_WEB_SOCKET:
                case DISCONNECT_LOOPER:
                    close();
                    mHandlerThread.quit();
                    break;
                case HANDLE_MESSAGE:
                    Bundle socketData = msg.getData();
                    handleSocketMessage(socketData.getString(KEY_MESSAGE));
                    break;
                default:
                    break;
            }
        }
    }

    private void handleSocketMessage(String message) {
        messageHandle.handleMessage(message);
    }

    /**
     * Builds a client with 30-second connect, write and read timeouts; with an empty uri the
     * client is created but no socket is opened.
     */
    protected void connect(String uri) {
        FastAppLog.debug(TAG, "connect:" + uri);
        if (mSocketClient != null) {
            throw new IllegalStateException("OkHttp3SocketClient is already initialized.");
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        mSocketClient = builder.build();
        if (!TextUtils.isEmpty(uri)) {
            Request request = new Request.Builder().url(uri).build();
            WebSocketListener webSocketListener = new WebSocketListener() {
                @Override
                public void onClosed(final WebSocket webSocket, final int code, final String reason) {
                    FastAppLog.debug(TAG, "onClosed code : " + code);
                    FastAppLog.debug(TAG, "onClosed reason : " + reason);
                    super.onClosed(webSocket, code, reason);
                }

                @Override
                public void onClosing(final WebSocket webSocket, final int code, final String reason) {
                    FastAppLog.debug(TAG, "onClosing code : " + code);
                    FastAppLog.debug(TAG, "onClosing reason : " + reason);
                    super.onClosing(webSocket, code, reason);
                    // Going through the handler makes a server-initiated close also quit the
                    // worker thread.
                    if (null != mHandlerThread && mHandlerThread.isAlive()) {
                        mHandler.sendEmptyMessage(CLOSE_WEB_SOCKET);
                    }
                }

                @Override
                public void onFailure(
                        final WebSocket webSocket, final Throwable t, final Response response) {
                    FastAppLog.debug(TAG, "onFailure");
                    super.onFailure(webSocket, t, response);
                    // Runs on OkHttp's thread rather than the handler; the connect callback fires
                    // at most once for failure and is then cleared.
                    close();
                    if (mConnectCallback != null) {
                        mConnectCallback.onFailure(t);
                        mConnectCallback = null;
                    }
                }

                @Override
                public void onMessage(final WebSocket webSocket, final String text) {
                    FastAppLog.debug(TAG, "onMessage" + text);
                    super.onMessage(webSocket, text);
                    Message message = Message.obtain();
                    message.what = HANDLE_MESSAGE;
                    Bundle messageData = new Bundle();
                    messageData.putString(KEY_MESSAGE, text);
                    message.setData(messageData);
                    // Hands the text to the worker thread, where handleSocketMessage delivers it
                    // to messageHandle in arrival order.
                    if (null != mHandlerThread && mHandlerThread.isAlive()) {
                        mHandler.sendMessage(message);
                    }
                    // The version check runs here on OkHttp's thread, so it may finish after the
                    // handler has started on the same message.
                    if (TextUtils.isEmpty(serverDevtoolVersion)) {
                        getServerVersion(text);
                    }
                }

                @Override
                public void onOpen(final WebSocket webSocket, final Response response) {
                    FastAppLog.debug(TAG, "onOpen");
                    super.onOpen(webSocket, response);
                    // Until this runs, sendProtocolMessage returns without sending, so earlier
                    // payloads are dropped.
                    mWebSocket = webSocket;
                    if (mConnectCallback != null) {
                        mConnectCallback.onSuccess(null);
                    }
                }

                @Override
                public void onMessage(final WebSocket webSocket, final ByteString bytes) {
                    FastAppLog.debug(TAG, "onMessage ByteString");
                    super.onMessage(webSocket, bytes);
                    // Binary frames skip the handler and are delivered directly on OkHttp's thread
                    // as UTF-8 text.
                    messageHandle.handleMessage(bytes.utf8());
                }
            };
            mSocketClient.newWebSocket(request, webSocketListener);
        }
    }

    @Override
    public boolean isOpen() {
        return mWebSocket != null;
    }

    /**
     * Empty input, or a compression failure, returns the original text unchanged.
     */
    private String gzipMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            return message;
        }

        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            // getBytes() uses the platform default charset.
            gzip.write(message.getBytes());
            gzip.close();
            return out.toString("ISO-8859-1"); // the char is 1byte,do not use UTF-8
        } catch (Exception e) {
            FastAppLog.error(TAG, "compress error");
        }

        return message;
    }

    /**
     * Produces an envelope such as {"isZip":true,"isSub":false,"count":0,"index":0,"message":...}
     * that the server uses to reassemble and unzip.
     */
    private String packMessage(boolean isZip, boolean isSub, int count, int index, String message) {
        Map<String, Object> map = new HashMap<String, Object>(5);
        map.put("isZip", isZip);
        map.put("isSub", isSub);
        map.put("count", count);
        map.put("index", index);
        map.put("message", message);
        return JSON.toJSONString(map);
    }

    /**
     * Takes a local copy of mWebSocket, so a concurrent close() cannot null it between the check
     * and the send.
     */
    private void sendMessage(String message) {
        WebSocket webSocket = mWebSocket;
        if (webSocket == null) {
            return;
        }
        if (!isSupportSub) {
            webSocket.send(message);
            return;
        }
        if (webSocket != null) {
            long byteLength = ByteString.encodeUtf8(message).size();
            // Sends at once when the queued bytes plus this message fit under MAX_QUEUE_SIZE.
            if (MAX_QUEUE_SIZE - webSocket.queueSize() > byteLength) {
                webSocket.send(message);
                return;
            }

            // queue is full, wait a few seconds for it to drain
            int waitSecond = 60;
            // Polls in 100 ms sleeps for room in the queue; if none appears, it returns without
            // sending.
            for (int i = 0; i < waitSecond; i++) {
                if (MAX_QUEUE_SIZE - webSocket.queueSize() > byteLength) {
                    webSocket.send(message);
                    return;
                }

                try {
                    Thread.sleep(100);
                    waitSecond--;
                } catch (Exception e) {
                    FastAppLog.error(TAG, "Thread sleep error!");
                }
            }
        }
    }

    /**
     * Called on the handler thread; code is not used.
     */
    protected void sendProtocolMessage(final int code, final String message) {
        if (null == mWebSocket) {
            return;
        }
        if (!isSupportSub) {
            sendMessage(message);
            return;
        }
        // Each compressed byte becomes one character, so the length check below measures bytes.
        String zipedMessage = gzipMessage(message);
        // no need to sub messages
        if (zipedMessage.length() < MAX_BUFFER_SIZE) {
            sendMessage(packMessage(true, false, 0, 0, zipedMessage));
        } else {
            int length = zipedMessage.length();
            // In this branch length is at least MAX_BUFFER_SIZE, so count becomes floor(length /
            // MAX_BUFFER_SIZE) + 1, e.g. 20 MiB gives 1 + 1 = 2 chunks.
            int count = length / MAX_BUFFER_SIZE;
            if (0 != count) {
                ++count;
            }
            for (int i = 0; i < count; ++i) {
                // Every chunk except the last is MAX_BUFFER_SIZE long; with 20 MiB the chunks are
                // [0, 15 MiB) and [15 MiB, 20 MiB).
                int endIndex = (i + 1) == count ? length : (i + 1) * MAX_BUFFER_SIZE;
                sendMessage(
                        packMessage(
                                true,
                                true,
                                count,
                                i,
                                zipedMessage.substring(i * MAX_BUFFER_SIZE, endIndex)));
            }
        }
    }

    /**
     * Only queues the payload; the actual send happens later on the handler thread.
     */
    @Override
    public void sendText(String payload) {
        Message message = Message.obtain();
        message.what = SEND_MESSAGE;
        Bundle messageData = new Bundle();
        messageData.putString(KEY_MESSAGE, payload);
        message.setData(messageData);
        if (null != mHandlerThread && mHandlerThread.isAlive()) {
            mHandler.sendMessage(message);
        }
    }

    @Override
    public void sendBinary(byte[] payload) {
        // Not implemented
    }

    /**
     * The code and reason are ignored; close() always uses 1000 and "End of session", and the
     * worker thread quits afterwards.
     */
    @Override
    public void close(int code, String reason) {
        if (null != mHandlerThread && mHandlerThread.isAlive()) {
            mHandler.sendEmptyMessage(CLOSE_WEB_SOCKET);
        }
    }

    /**
     * Clearing mSocketClient is what lets connect(String) run again without throwing.
     */
    protected void close() {
        if (mWebSocket != null) {
            mWebSocket.close(1000, "End of session");
            mWebSocket = null;
        }
        if (mSocketClient != null) {
            mSocketClient = null;
        }
    }

    /**
     * Callback for the Connection
     *
     */
    public interface Callback {
        /**
         * callback asynchronously when connection has succeeded
         */
        void onSuccess(String message);

        /**
         * callback asynchronously when connection has failed
         *
         * @param throwable throwable
         */
        void onFailure(final Throwable throwable);
    }
}
