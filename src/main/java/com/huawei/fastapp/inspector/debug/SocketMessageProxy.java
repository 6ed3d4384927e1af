package com.huawei.fastapp.inspector.debug;

public class SocketMessageProxy implements MessageHandler {

    private final static String TAG = "SocketMessageProxy";

    /**
     * WebSocket message client.
     */
    protected DebugSocketClient mWebSocketClient;

    public SocketMessageProxy() {
        // Null when OkHttp is unavailable, and close() checks for that.
        mWebSocketClient = SocketClientFactory.createClient(this);
    }

    @Override
    public void handleMessage(String message) {
    }

    /**
     * Closes the WebSocket client, which also stops its worker HandlerThread.
     */
    protected void close() {
        if (null != mWebSocketClient) {
            // The field is cleared, so a second close() does nothing.
            mWebSocketClient.close(0, null);
            mWebSocketClient = null;
        }
    }
}
