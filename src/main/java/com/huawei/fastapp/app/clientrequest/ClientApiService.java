/*
 * Declares the REST service that the request classes obtain through restClient.create. It has two
 * form-encoded POST routes, clientApi and tlsApis, and each takes its fields from a map.
 */
package com.huawei.fastapp.app.clientrequest;

import com.huawei.hms.framework.network.restclient.Submit;
import com.huawei.hms.framework.network.restclient.annotate.FieldMap;
import com.huawei.hms.framework.network.restclient.annotate.FormUrlEncoded;
import com.huawei.hms.framework.network.restclient.annotate.HeaderMap;
import com.huawei.hms.framework.network.restclient.annotate.POST;
import com.huawei.hms.framework.network.restclient.hwhttp.ResponseBody;

import java.util.Map;

public interface ClientApiService {
    @FormUrlEncoded
    @POST("clientApi")
    Submit<ResponseBody> postForm(@FieldMap Map<String, String> params);

    /**
     * Same clientApi route as postForm, but each header map entry is sent as a request header.
     */
    @FormUrlEncoded
    @POST("clientApi")
    Submit<ResponseBody> postFormWithHeaders(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("tlsApis")
    Submit<ResponseBody> postTlsForm(@FieldMap Map<String, String> params);
}
