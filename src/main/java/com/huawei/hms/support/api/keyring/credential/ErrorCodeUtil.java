/*
 * Converts an ApiException from the keyring service into the one callers receive. It logs the
 * incoming status code and message, then replaces any of the seven listed status codes with a
 * generic SYSTEM_INNER_ERROR exception and passes every other code through unchanged.
 */
package com.huawei.hms.support.api.keyring.credential;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.log.HMSLog;

public class ErrorCodeUtil {
    private static final String TAG = "ErrorCodeUtil";

    public static ApiException mapInternalError(ApiException apiException) {
        HMSLog.e(TAG, "ApiException is " + apiException.getStatusCode() + "," + apiException.getMessage());
        switch (apiException.getStatusCode()) {
            case 907300009:
            case 907300013:
            case 907300003:
            case 907300004:
            case 907300005:
            case 907300006:
            case 907300007:
                // The original status code is dropped from the returned exception; only the log
                // line above keeps it.
                return new ApiException(new Status(ErrorCode.SYSTEM_INNER_ERROR.getValue(),
                        "An internal system error occurs. Collect logs and contact Huawei technical support."));
        }
        return apiException;
    }
}
