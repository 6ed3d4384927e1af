package com.huawei.fastapp;

import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;
import com.huawei.hms.network.restclient.anno.FieldMap;
import com.huawei.hms.network.restclient.anno.FormUrlEncoded;
import com.huawei.hms.network.restclient.anno.HeaderMap;
import com.huawei.hms.network.restclient.anno.POST;

import java.util.Map;

/**
 * Form posts to the store server's client api (relative to the rest client's base url), with the
 * given headers (user agent, country code ...).
 */
public interface HttpService {
    @FormUrlEncoded
    @POST("clientApi")
    Submit<ResponseBody> search(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("clientApi")
    Submit<ResponseBody> submitRequest(@HeaderMap Map<String, String> headers,
            @FieldMap Map<String, String> params);
}
