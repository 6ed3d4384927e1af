package com.huawei.fastapp;

import okhttp3.Response;

/**
 * Hears the stream type the type detector read from a package's first bytes (with the response it
 * came from, null for local files and failed calls, and the bytes read).
 */
public abstract class RpkTypeCallback {
    public abstract void onTypeDetected(StreamType type, Response response, byte[] headerBytes);
}
