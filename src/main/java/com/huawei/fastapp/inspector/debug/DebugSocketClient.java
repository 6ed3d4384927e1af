/*
 * Bridges a debugger WebSocket to a MessageHandler: connect, send and close run on the class's own
 * HandlerThread, while OkHttp delivers socket events on its own threads. Each public call wraps
 * its string in a Message and posts it, and ClientHandler then runs doConnect, sendPayload or
 * disconnect in the order they were posted. Incoming text is posted back to the worker and handed
 * to the MessageHandler. The first text that carries a server version turns on gzip framing and
 * the isSubSupported flag. Once a close runs, the worker thread quits, so connect must come first
 * and the instance cannot be used again.
 */
package com.huawei.fastapp.inspector.debug;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.huawei.fastapp.SocketClient;
import com.huawei.fastapp.inspector.log.InspectorLogger;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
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

public class DebugSocketClient implements SocketClient {

    private final static String TAG = "SocketClient";

    // Maximum number of bytes allowed in the socket's outgoing queue
    private static final int MAX_QUEUE_SIZE = 16 * 1024 * 1024;

    // 预留1M空间
    private static final int MAX_FRAME_SIZE = 15 * 1024 * 1024;

    /**
     * These are the what codes that ClientHandler handles; MSG_QUIT takes the same path as
     * MSG_CLOSE.
     */
    private static final int MSG_CONNECT = 1;
    private static final int MSG_SEND = 2;
    private static final int MSG_CLOSE = 3;
    private static final int MSG_QUIT = 4;
    private static final int MSG_RECEIVE = 5;

    /**
     * The Bundle key under which each posted Message carries its url or text.
     */
    private static final String KEY_MESSAGE = "web_socket_message";

    /**
     * The lowest server version that gets gzip-wrapped frames; SUB_VERSION is the lowest for which
     * isSubSupported reports true.
     */
    private static final String ZIP_VERSION = "0.3.9";

    private static final String SUB_VERSION = "0.5.0";

    /**
     * Both flags are written by parseServerVersion on OkHttp's callback thread and read on the
     * worker thread. Both start false, and only a blank version resets zipSupported.
     */
    private boolean zipSupported;
    private boolean subSupported;
    /**
     * This stays null until a text message carries serverDevtoolVersion, so every incoming text is
     * parsed until one does.
     */
    private String serverVersion;

    /**
     * Worker thread for messages sending.
     */
    private HandlerThread handlerThread;

    /**
     * Handler for messages sending.
     */
    private Handler handler;

    private MessageHandler messageHandler;

    /**
     * WebSocket instance created by OkHttp3.
     */
    private WebSocket socket;

    /**
     * Callback for connect method.
     */
    private ConnectCallback callback;

    /**
     * OkHttpClient instance.
     */
    private OkHttpClient httpClient;

    public interface ConnectCallback {
        void onSuccess(String result);

        void onFailure(Throwable throwable);
    }

    public DebugSocketClient(MessageHandler messageHandler) {
        this.messageHandler = messageHandler;
        // create a worker thread
        handlerThread = new HandlerThread("DebugServerProxy");
        // The worker starts here, so messages posted by connect, sendText or close can be handled
        // as soon as the constructor returns.
        handlerThread.start();
        handler = new ClientHandler(handlerThread.getLooper());
    }

    /**
     * Returns true when expectVersion is less than or equal to actualVersion, comparing the
     * dot-separated parts one at a time.
     */
    public static boolean isVersionAtMost(String expectVersion, String actualVersion) {
        if (TextUtils.isEmpty(expectVersion) && TextUtils.isEmpty(actualVersion)) {
            return false;
        }

        String[] expectVs = expectVersion.split("\\.");
        String[] actualVs = actualVersion.split("\\.");
        // compare every version part
        int res = 0;
        int len = Math.min(expectVs.length, actualVs.length);
        for (int i = 0; i < len; i++) {
            // A longer part counts as greater before any lexical check, which matches numeric
            // order for digit parts without leading zeros: "9" against "10" gives 1 - 2 = -1, so
            // 0.3.9 is at most 0.3.10.
            res = expectVs[i].length() - actualVs[i].length();
            if (res != 0) {
                break;
            }
            res = expectVs[i].compareTo(actualVs[i]);
            if (res != 0) {
                break;
            }
        }
        // if common parts are equal, more parts should be considered
        if (res == 0) {
            // When all shared parts are equal, the side with more parts is greater: "0.5" against
            // "0.5.0" gives 2 - 3 = -1, which returns true.
            res = expectVs.length - actualVs.length;
        }
        // expect is less or equal
        return res <= 0;
    }

    private Message createMessage(String body, int what) {
        // Message.obtain takes the Message from Android's pool, and the body travels in the Bundle
        // rather than in obj.
        Message msg = Message.obtain();
        msg.what = what;
        Bundle bundle = new Bundle();
        bundle.putString(KEY_MESSAGE, body);
        msg.setData(bundle);
        return msg;
    }

    /**
     * Example: a server version of "0.4.1" sets zipSupported, since 0.3.9 <= 0.4.1, but leaves
     * subSupported false, since 0.5.0 > 0.4.1. Text that is not JSON is only logged.
     */
    private void parseServerVersion(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            if (!jsonObject.has("serverDevtoolVersion")) {
                return;
            }
            this.serverVersion = jsonObject.getString("serverDevtoolVersion");
            this.serverVersion = this.serverVersion.trim();
            if (TextUtils.isEmpty(serverVersion)) {
                zipSupported = false;
                return;
            }
            InspectorLogger.info(TAG, "server devtool version:" + this.serverVersion);
            if (isVersionAtMost(ZIP_VERSION, this.serverVersion)) {
                zipSupported = true;
            }
            if (isVersionAtMost(SUB_VERSION, this.serverVersion)) {
                subSupported = true;
            }
        } catch (JSONException e) {
            InspectorLogger.error(TAG, "get server devtool version error!");
        }
    }

    /**
     * Gzips the default-charset bytes of str and returns them as an ISO-8859-1 string, so each
     * compressed byte becomes exactly one char from 0 to 255. Empty or null input, or a failure,
     * returns str unchanged.
     */
    private String compress(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(str.getBytes(Charset.defaultCharset()));
            gzip.close();
            return out.toString("ISO-8859-1");
        } catch (Exception e) {
            InspectorLogger.error(TAG, "compress error");
        }

        return str;
    }

    private void dispatchMessage(String message) {
        messageHandler.handleMessage(message);
    }

    @Override
    public boolean isSubSupported() {
        return subSupported;
    }

    @Override
    public void sendBinary(byte[] bytes) {
    }

    /**
     * Builds the JSON wrapper for a payload. A single frame uses count 0, index 0 and isSub false,
     * and each split part carries its index out of count.
     */
    private String buildFrame(boolean isZip, boolean isSub, int count, int index, String message) {
        Map<String, Object> frame = new HashMap<>(5);
        frame.put("isZip", isZip);
        frame.put("isSub", isSub);
        frame.put("count", count);
        frame.put("index", index);
        frame.put("message", message);
        return JSON.toJSONString(frame);
    }

    /**
     * Only in zip mode does this wait for room. When the OkHttp queue plus this frame would reach
     * MAX_QUEUE_SIZE, it polls queueSize every 100 ms for a bounded number of tries, and it drops
     * the frame if room never appears.
     */
    private void sendFrame(String frame) {
        // Read once, since a failure on OkHttp's thread may clear the field meanwhile.
        WebSocket ws = socket;
        if (null == ws) {
            return;
        }
        if (zipSupported) {
            long frameSize = frame.getBytes(Charset.forName("UTF-8")).length;
            long remainSpace = MAX_QUEUE_SIZE - ws.queueSize();
            if (remainSpace <= frameSize) {
                int retryTime = 60;

                for (int i = 0; i < retryTime; i++) {
                    remainSpace = MAX_QUEUE_SIZE - ws.queueSize();
                    if (remainSpace > frameSize) {
                        break;
                    }
                    try {
                        Thread.sleep(100);
                        retryTime--;
                    } catch (Exception e) {
                        InspectorLogger.error(TAG, "Thread sleep error!");
                    }
                }
                // give up if the queue never had enough room
                if (remainSpace <= frameSize) {
                    return;
                }
            }
        }
        // With zip off this is reached directly after the null check above.
        ws.send(frame);
    }

    /**
     * With zip off, the raw payload goes out as is. With zip on, it is gzipped and wrapped.
     * Example: a compressed string of 6,000,000 chars that does not fit one frame is split with
     * partSize 2,621,440 into count 3 frames covering [0, 2621440), [2621440, 5242880) and
     * [5242880, 6000000).
     */
    protected void sendPayload(int id, String payload) {
        if (null == socket) {
            return;
        }
        if (!zipSupported) {
            sendFrame(payload);
            return;
        }
        String info = compress(payload);
        String single = buildFrame(true, false, 0, 0, info);
        // The size check uses the UTF-8 length of the whole JSON frame, not the char count,
        // because escaping can grow high chars.
        if (single.getBytes(Charset.forName("UTF-8")).length < MAX_FRAME_SIZE) {
            sendFrame(single);
        } else {
            int total = info.length();
            // A char takes at most six bytes once JSON-escaped and UTF-8 encoded, so parts of this
            // many chars keep each frame within MAX_FRAME_SIZE plus the wrapper.
            int partSize = MAX_FRAME_SIZE / 6;
            // count rounds up, so the last part holds the remainder.
            int count = (total + partSize - 1) / partSize;
            for (int i = 0; i < count; i++) {
                // The last frame takes everything to the end, so the final part may be shorter
                // than partSize.
                int end = (i + 1 == count) ? total : (i + 1) * partSize;
                String frame = buildFrame(true, true, count, i, info.substring(partSize * i, end));
                sendFrame(frame);
            }
        }
    }

    @Override
    public void close(int code, String reason) {
        if (handlerThread != null && handlerThread.isAlive()) {
            handler.sendEmptyMessage(MSG_CLOSE);
        }
    }


    @Override
    public void sendText(String content) {
        Message msg = createMessage(content, MSG_SEND);
        if (handlerThread != null && handlerThread.isAlive()) {
            handler.sendMessage(msg);
        }
    }

    @Override
    public boolean isOpen() {
        return socket != null;
    }

    /**
     * This runs on the worker thread. A second call throws unless disconnect has cleared
     * httpClient.
     */
    protected void doConnect(String url) {
        InspectorLogger.debug(TAG, "connect:" + url);
        if (httpClient != null) {
            throw new IllegalStateException("OkHttp3SocketClient is already initialized.");
        }

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        httpClient = builder.build();

        // An empty url builds the client but opens no socket, so the callback never fires.
        if (!TextUtils.isEmpty(url)) {
            Request request = new Request.Builder().url(url).build();
            WebSocketListener webSocketListener = new WebSocketListener() {
                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    InspectorLogger.debug(TAG, "onOpen");
                    super.onOpen(webSocket, response);
                    // socket is set only once the handshake succeeds; sendPayload and sendFrame do
                    // nothing until then.
                    socket = webSocket;
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                }

                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    InspectorLogger.debug(TAG, "onMessage" + text);
                    super.onMessage(webSocket, text);
                    // The text is posted first, so the MessageHandler runs on the worker thread in
                    // arrival order. Version parsing then happens on this OkHttp thread.
                    Message msg = createMessage(text, MSG_RECEIVE);
                    if (handlerThread != null && handlerThread.isAlive()) {
                        handler.sendMessage(msg);
                    }
                    if (TextUtils.isEmpty(serverVersion)) {
                        parseServerVersion(text);
                    }
                }

                @Override
                public void onMessage(WebSocket webSocket, ByteString bytes) {
                    InspectorLogger.debug(TAG, "onMessage ByteString");
                    super.onMessage(webSocket, bytes);
                    // Binary messages skip the worker: they are decoded as UTF-8 and handed to the
                    // MessageHandler on OkHttp's thread.
                    messageHandler.handleMessage(bytes.utf8());
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                    InspectorLogger.debug(TAG, "onFailure");
                    super.onFailure(webSocket, t, response);
                    // The failure path tears down directly on this thread, and clearing the
                    // callback means a failure is reported at most once.
                    disconnect();
                    if (callback != null) {
                        callback.onFailure(t);
                        callback = null;
                    }
                }

                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                    InspectorLogger.debug(TAG, "onClosing code : " + code);
                    InspectorLogger.debug(TAG, "onClosing reason : " + reason);
                    super.onClosing(webSocket, code, reason);
                    // When the server starts a close, it is routed through the worker so that
                    // disconnect and thread shutdown happen in order after any queued sends.
                    if (handlerThread != null && handlerThread.isAlive()) {
                        handler.sendEmptyMessage(MSG_CLOSE);
                    }
                }

                @Override
                public void onClosed(WebSocket webSocket, int code, String reason) {
                    InspectorLogger.debug(TAG, "onClosed code : " + code);
                    InspectorLogger.debug(TAG, "onClosed reason : " + reason);
                    super.onClosed(webSocket, code, reason);
                }
            };
            httpClient.newWebSocket(request, webSocketListener);
        }
    }

    public void connect(String url, ConnectCallback callback) {
        // The callback is stored before the connect is posted, so onOpen and onFailure can always
        // find it.
        this.callback = callback;
        Message msg = createMessage(url, MSG_CONNECT);
        if (handlerThread != null && handlerThread.isAlive()) {
            handler.sendMessage(msg);
        }
    }

    /**
     * Closes the WebSocket and releases the OkHttp client.
     */
    public void disconnect() {
        // Clearing socket after the 1000 close makes isOpen false and stops further sends.
        // Clearing httpClient lets a later doConnect build a new client.
        if (null != socket) {
            int code = 1000;
            String reason = "End of session";
            socket.close(code, reason);
            socket = null;
        }

        if (null != httpClient) {
            httpClient = null;
        }
    }

    /**
     * A worker class for managing messages and threads.
     *
     * @see Thread
     * @see Handler
     */
    class ClientHandler extends Handler {
        ClientHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CONNECT:
                    String url = msg.getData().getString(KEY_MESSAGE);
                    doConnect(url);
                    break;
                case MSG_SEND:
                    String message = msg.getData().getString(KEY_MESSAGE);
                    sendPayload(0, message);
                    break;
                case MSG_CLOSE:
                case MSG_QUIT:
                    disconnect();
                    // Once the worker quits, the isAlive checks in connect, sendText and close
                    // stop further posts, so this close is final.
                    handlerThread.quit();
                    break;
                case MSG_RECEIVE:
                    String text = msg.getData().getString(KEY_MESSAGE);
                    DebugSocketClient.this.dispatchMessage(text);
                default:
                    break;
            }
        }
    }
}
