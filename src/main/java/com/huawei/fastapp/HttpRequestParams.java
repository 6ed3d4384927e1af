/*
 * Mutable set of settings for an HTTP request: url, header object, body data with its JS value
 * type, method, response type, content type and raw body bytes. Several getters replace an unset
 * field with a default so callers need no null checks. Header, content type and body come back as
 * stored, possibly null.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

import com.huawei.quickcard.base.interfaces.JsObject;

public class HttpRequestParams {

    private String url;

    private JsObject header;

    private PropertyValue data;

    private JsValueType dataType;

    private HttpMethod method;

    private ResponseType responseType;

    private String contentType;

    private byte[] body;

    public byte[] getBody() {
        return this.body;
    }

    public String getContentType() {
        return this.contentType;
    }

    @NonNull
    public PropertyValue getData() {
        // Unset data reads as PropertyValue.EMPTY.
        return this.data == null ? PropertyValue.EMPTY : this.data;
    }

    @NonNull
    public JsValueType getDataType() {
        return this.dataType == null ? JsValueType.EMPTY : this.dataType;
    }

    public JsObject getHeader() {
        return this.header;
    }

    @NonNull
    public HttpMethod getMethod() {
        // Defaults to GET when no method was set.
        return this.method == null ? HttpMethod.GET : this.method;
    }

    @NonNull
    public ResponseType getResponseType() {
        // Defaults to TEXT when unset, while toString reports EMPTY in the same case.
        return this.responseType == null ? ResponseType.TEXT : this.responseType;
    }

    @NonNull
    public String getUrl() {
        // Reads as an empty string when unset.
        return this.url == null ? "" : this.url;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * Sets data and its type in one call, so they are replaced as a pair.
     */
    public void setDataAndType(PropertyValue data, JsValueType dataType) {
        this.data = data;
        this.dataType = dataType;
    }

    public void setHeader(JsObject header) {
        this.header = header;
    }

    public void setMethod(@NonNull HttpMethod method) {
        this.method = method;
    }

    public void setResponseType(ResponseType responseType) {
        this.responseType = responseType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Prints the raw url and data, which may show null, while header, type, method and
        // response type print defaults when unset. Content type and body are left out.
        return (new StringBuilder())
                .append("url = ")
                .append(this.url)
                .append(", ")
                .append("header = ")
                .append(this.header == null ? "{}" : this.header.toString())
                .append(", ")
                .append("data = ")
                .append(this.data)
                .append(", ")
                .append("dataType = ")
                .append((this.dataType == null ? JsValueType.EMPTY : this.dataType).name())
                .append(", ")
                .append("Method = ")
                .append((this.method == null ? HttpMethod.GET : this.method).getValue())
                .append(", ")
                .append("ResponseType = ")
                .append((this.responseType == null ? ResponseType.EMPTY : this.responseType).getValue())
                .toString();
    }
}
