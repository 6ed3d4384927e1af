/*
 * Sends one content search request to the store server and turns the reply into a
 * ContentSearchResponse for a callback. load passes the request to the inherited execute2, which
 * relies on createCall to build the form post and on parseResponse to decode the body. createCall
 * wraps the request in a SearchFormRequest that also carries the client version, a sign and the
 * package name, and sends a countryCode header with it.
 */
package com.huawei.fastapp.app.search.repository;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appgallery.foundation.store.session.HcridSession;
import com.huawei.fastapp.app.clientrequest.ClientApiService;
import com.huawei.fastapp.app.contentsearch.model.ContentSearchRequest;
import com.huawei.fastapp.app.contentsearch.model.ContentSearchResponse;
import com.huawei.fastapp.app.network.HttpRequest;
import com.huawei.fastapp.sdk.server.ServerUrls;
import com.huawei.fastapp.agreement.AgreementUtil;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.hms.framework.network.restclient.Submit;
import com.huawei.hms.framework.network.restclient.hwhttp.ResponseBody;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SearchTask extends HttpRequest<ContentSearchRequest, ContentSearchResponse> {
    private static final String TAG = "a";

    /**
     * Error code.
     */
    private static final int ERROR_CODE = -1;

    /**
     * success code.
     */
    private static final int SUCCESS_CODE = 0;

    private static final Gson GSON = new GsonBuilder().create();

    public SearchTask(Context context) {
        super(context);
    }

    @Override
    protected String getBaseUrl() {
        return ServerUrls.getStoreBaseUrl();
    }

    public void load(@NonNull ContentSearchRequest request, @NonNull ResponseCallback<ContentSearchResponse> callback) {
        execute2(request, callback);
    }

    @Override
    protected Submit<ResponseBody> createCall(ContentSearchRequest request) {
        // singletonList returns an immutable one-element list, so nothing can be added to the
        // form's searchReq later. toParams only reads it.
        SearchFormRequest formRequest = SearchFormRequest.builder()
                .searchReq(Collections.singletonList(request))
                .version(DeviceInfoUtil.getClientVersionNameTop3(context))
                .sign(HcridSession.getInstance().getSign())
                .clientPackage(context.getPackageName())
                .build();
        Map<String, String> map = formRequest.toParams(context);
        // The header map is an anonymous subclass whose initializer adds only countryCode. The
        // form parameters go through encodeParams before the post.
        return restClient.create(ClientApiService.class).postFormWithHeaders(new HashMap<String, String>() {
            {
                put("countryCode", AgreementUtil.INSTANCE.getResolvedCountry());
            }
        }, encodeParams(map));
    }

    @Override
    protected void parseResponse(ResponseBody responseBody, @NonNull ResponseCallback<ContentSearchResponse> callback) {
        try {
            String dumps = readBody(responseBody);
            ContentSearchResponse searchResponse = GSON.fromJson(dumps, ContentSearchResponse.class);
            // Success needs both a parsed object and rtnCode 0. A null from Gson, which it returns
            // for empty input, or any other code goes to deliverFailure with ERROR_CODE -1.
            if (searchResponse != null && searchResponse.getRtnCode() == SUCCESS_CODE) {
                deliverSuccess(searchResponse, callback);
            } else {
                FastAppLog.error(TAG, "response body is failed or retCode is not 0");
                deliverFailure(ERROR_CODE, "response body is failed or retCode is not 0", callback);
            }
        } catch (IOException | NullPointerException | JsonParseException e) {
            FastAppLog.error(TAG, "parse body exception.");
            deliverFailure(ERROR_CODE, e.getMessage(), callback);
        }
    }
}
