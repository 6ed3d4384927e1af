/*
 * Describes one account API call: subclasses supply service and API names, URL, method and a
 * result factory, while scopes default to none.
 */
package com.huawei.fastapp.api.service.hmsaccount.dispatch.request;

public abstract class ApiRequest<T extends ApiResult> {
    public abstract String getServiceName();

    public abstract String getApiName();

    public abstract T createResult();

    public abstract String getUrl();

    public String[] getScopes() {
        return new String[0];
    }

    public abstract String getMethod();
}
