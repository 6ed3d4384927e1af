package com.huawei.fastapp;

import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;
import com.huawei.hms.network.restclient.anno.Body;
import com.huawei.hms.network.restclient.anno.FieldMap;
import com.huawei.hms.network.restclient.anno.FormUrlEncoded;
import com.huawei.hms.network.restclient.anno.POST;
import com.huawei.hms.network.restclient.anno.Url;

import java.util.Map;

/**
 * HttpApi
 *
 */
public interface HttpApi {
    /**
     * Post a request body.
     *
     * @param url         url
     * @param requestBody requestBody
     * @return Response
     */
    @POST
    Submit<ResponseBody> postBody(@Url String url, @Body VersionRequestBody requestBody);

    /**
     * Post form fields.
     *
     * @param url   url
     * @param datas param
     * @return Response
     */
    @FormUrlEncoded
    @POST
    Submit<ResponseBody> postFormFields(@Url String url, @FieldMap Map<String, String> datas);

    /**
     * Post form fields.
     *
     * @param url   url
     * @param datas param
     * @return Response
     */
    @FormUrlEncoded
    @POST
    Submit<ResponseBody> postFormFieldsSecure(@Url String url, @FieldMap Map<String, String> datas);
}
