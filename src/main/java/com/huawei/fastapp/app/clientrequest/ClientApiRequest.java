/*
 * Sends form-encoded POST requests to the clientApi endpoint on the store base URL. It plugs into
 * BaseHttpRequest by supplying createSubmit, which encodes the params and adds any headers that
 * subclasses return from getExtraHeaders.
 */
package com.huawei.fastapp.app.clientrequest;

import android.content.Context;

import com.huawei.fastapp.app.request.BaseHttpRequest;
import com.huawei.fastapp.sdk.server.ServerUrls;
import com.huawei.hms.framework.network.restclient.Submit;
import com.huawei.hms.framework.network.restclient.hwhttp.ResponseBody;

import java.util.HashMap;
import java.util.Map;

public abstract class ClientApiRequest<T> extends BaseHttpRequest<Map<String, String>, T> {
    public ClientApiRequest(Context context) {
        super(context);
    }

    @Override
    protected Submit<ResponseBody> createSubmit(Map<String, String> params) {
        return createFormSubmit(params);
    }

    /**
     * Picks postForm when getExtraHeaders returns null or an empty map, which the default does.
     * Otherwise it picks postFormWithHeaders. Both variants URL-encode the params in place first.
     */
    protected Submit<ResponseBody> createFormSubmit(Map<String, String> params) {
        Map<String, String> extraHeaders = getExtraHeaders();
        if (extraHeaders == null || extraHeaders.isEmpty()) {
            return restClient.create(
                    ClientApiService.class).postForm(
                    BaseHttpRequest.encodeParams(params));
        }

        return restClient.create(
                ClientApiService.class).postFormWithHeaders(extraHeaders,
                BaseHttpRequest.encodeParams(params));
    }

    @Override
    protected final String getBaseUrl() {
        return ServerUrls.getStoreBaseUrl();
    }

    public Map<String, String> getExtraHeaders() {
        return new HashMap<>();
    }
}
