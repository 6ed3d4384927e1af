/*
 * Holds the outcome of one HTTP call made with OkHttp: the URL, a success flag, a message, the raw
 * Response, the body bytes and a status code, set through the constructors or the setters.
 */
package com.huawei.fastapp;

import okhttp3.Response;

public class HttpResult {
    /**
     * Every constructor starts this at Integer.MAX_VALUE until a code is supplied.
     */
    private int code;
    private byte[] mBody;
    private String mMessage;
    private Response response;
    private boolean success;
    private String url;

    public HttpResult() {
        this.code = Integer.MAX_VALUE;
    }

    public HttpResult(String url) {
        this.code = Integer.MAX_VALUE;
        this.url = url;
    }

    public HttpResult(String url, boolean success, String message, Response response, byte[] body, int code) {
        this.code = Integer.MAX_VALUE;
        this.url = url;
        this.success = success;
        this.mMessage = message;
        this.response = response;
        this.mBody = body;
        this.code = code;
    }

    public Response getResponse() {
        return this.response;
    }

    public byte[] getBody() {
        // Returns a copy, so callers cannot alter the stored array. While no body is set, mBody is
        // null and clone() throws NullPointerException.
        return (byte[]) this.mBody.clone();
    }

    public String getMessage() {
        return this.mMessage;
    }

    public int getCode() {
        return this.code;
    }

    public String getUrl() {
        return this.url;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    /**
     * Stores the caller's array itself, so later changes to that array show up in the copies
     * getBody returns.
     */
    public void setBody(byte[] body) {
        this.mBody = body;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
