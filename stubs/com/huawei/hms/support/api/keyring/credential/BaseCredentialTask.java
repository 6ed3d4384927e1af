// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.keyring.credential.BaseCredentialTask, a keyring call
// whose reply body is parsed by parseResponse.
package com.huawei.hms.support.api.keyring.credential;

import android.content.Context;

import com.huawei.fastapp.TaskSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.AnyClient;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.support.api.client.Status;

public abstract class BaseCredentialTask<T> extends TaskApiCall<AnyClient, T> {
    private final Context context;

    private final boolean requiredSign;

    public BaseCredentialTask(Context context, String apiName, String params, boolean requiredSign) {
        super(apiName, params, null);
        this.context = context;
        this.requiredSign = requiredSign;
    }

    public Context getContext() {
        return context;
    }

    public boolean isRequiredSign() {
        return requiredSign;
    }

    public abstract T parseResponse(String data, int type, String typeInfo);

    @Override
    protected void doExecute(AnyClient client, ResponseErrorCode responseErrorCode, String body,
        TaskSource<T> taskSource) {
        if (responseErrorCode.getErrorCode() != 0) {
            taskSource.setException(
                new ApiException(new Status(responseErrorCode.getErrorCode(), responseErrorCode.getErrorReason())));
            return;
        }
        try {
            taskSource.setResult(parseResponse(body, 0, null));
        } catch (RuntimeException e) {
            taskSource.setException(e);
        }
    }
}
