package com.huawei.fastapp;

import java.util.List;

/**
 * The gateway's answer to an authorization request (a model the request framework makes):
 * status 1 = answered (with a result code, 0 = granted, the grant's value and items), 2 = failed
 * with an error code, 3 = gateway error; the url it came from.
 */
public class GatewayResponse extends PositionedTask {
    private int status;

    private int resultCode;

    private int errorCode;

    private String value;

    private List<String> items;

    private String url;

    public GatewayResponse createResponse() {
        return this;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public List<String> getItems() {
        return items;
    }

    public int getResultCode() {
        return resultCode;
    }

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public String getValue() {
        return value;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
