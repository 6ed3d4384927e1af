package com.huawei.hms.mlsdk.tts.engine.analyzer;

import okhttp3.Response;

/**
 * Http request result data
 */
public final class RequestResult {

    /**
     * Failure reason set by sendRequest: 1 I/O error, 2 call reused, 3 no network, 4 socket
     * timeout.
     */
    int code;

    String message;

    Response response = null;
}
