/*
 * Sends form-encoded POST requests to the tlsApis endpoint on the store base URL. It plugs into
 * BaseHttpRequest through createSubmit, and unlike ClientApiRequest it has no hook for extra
 * headers.
 */
package com.huawei.fastapp.app.clientrequest;

import android.content.Context;

import com.huawei.fastapp.app.request.BaseHttpRequest;
import com.huawei.fastapp.sdk.server.ServerUrls;
import com.huawei.hms.framework.network.restclient.Submit;
import com.huawei.hms.framework.network.restclient.hwhttp.ResponseBody;

import java.util.Map;

public abstract class TlsApiRequest<T> extends BaseHttpRequest<Map<String, String>, T> {
    public TlsApiRequest(Context context) {
        super(context);
    }

    @Override
    protected Submit<ResponseBody> createSubmit(Map<String, String> params) {
        return createTlsSubmit(params);
    }

    /**
     * Encodes the caller's map in place before posting it.
     */
    protected Submit<ResponseBody> createTlsSubmit(Map<String, String> params) {
        return restClient.create(
                ClientApiService.class).postTlsForm(
                BaseHttpRequest.encodeParams(params));
    }

    @Override
    protected final String getBaseUrl() {
        return ServerUrls.getStoreBaseUrl();
    }
}
