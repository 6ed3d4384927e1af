/*
 * Declares the three calls of the agreement service for the rest client. The version lookup sends
 * a request object as the body. The sign and query calls post form fields to the same ROOT path.
 */
package com.huawei.fastapp.app.agreement;

import com.huawei.fastapp.app.agreement.bean.VersionRequest;
import com.huawei.hms.framework.network.restclient.Submit;
import com.huawei.hms.framework.network.restclient.annotate.Body;
import com.huawei.hms.framework.network.restclient.annotate.FieldMap;
import com.huawei.hms.framework.network.restclient.annotate.FormUrlEncoded;
import com.huawei.hms.framework.network.restclient.annotate.POST;
import com.huawei.hms.framework.network.restclient.hwhttp.ResponseBody;

import java.util.Map;

/**
 * Agreement service API
 */
public interface AgreementApi {

    /**
     * The VersionRequest is serialized as the body, so its agrInfo key decides the JSON the
     * service receives.
     */
    @POST("grs://com.huawei.cloud.agreementservice/COMMONAPI/user/getVersion")
    Submit<ResponseBody> getVersion(@Body VersionRequest request);

    /**
     * Sign and query share this URL. The nsp_svc field that each caller puts in the map tells the
     * service which operation to run.
     */
    @FormUrlEncoded
    @POST("grs://com.huawei.cloud.agreementservice/ROOT")
    Submit<ResponseBody> signAgreement(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("grs://com.huawei.cloud.agreementservice/ROOT")
    Submit<ResponseBody> queryAgreement(@FieldMap Map<String, String> params);
}
