/*
 * Runs an ApiRequest by creating a new RequestExecutor for each call and returning that executor's
 * result, typed to the request.
 */
package com.huawei.fastapp.api.service.hmsaccount.dispatch;

import com.huawei.fastapp.api.service.hmsaccount.dispatch.request.ApiRequest;
import com.huawei.fastapp.api.service.hmsaccount.dispatch.request.ApiResult;

public class RequestDispatcher {
    public static <T extends ApiResult> T execute(ApiRequest<T> apiRequest) {
        RequestExecutor<T> executor = new RequestExecutor<>();
        return executor.execute(apiRequest);
    }
}
