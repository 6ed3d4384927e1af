package com.huawei.fastapp.devtools.inspector.network;

import java.io.IOException;

/**
 * Told how reading a response body goes.
 */
public interface ResponseHandler extends com.facebook.stetho.inspector.network.ResponseHandler {
    void onRead(int numBytes);

    void onReadDecoded(int numBytes);

    void onEOF();

    void onError(IOException e);
}
