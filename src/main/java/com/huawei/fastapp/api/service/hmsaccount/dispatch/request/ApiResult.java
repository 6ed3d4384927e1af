/*
 * Base class for API call results. It holds a code and a status, and subclasses implement handle
 * to process a URL against a map of rules.
 */
package com.huawei.fastapp.api.service.hmsaccount.dispatch.request;

import java.util.Map;

public abstract class ApiResult {
    private int code;
    /**
     * Starts at -1, unlike code, which defaults to 0, so an unset status can be told apart from
     * one that was set.
     */
    private int status = -1;

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public abstract void handle(String url, Map<String, String> proResultRules);

    public String[] getPermissions() {
        return new String[0];
    }
}
