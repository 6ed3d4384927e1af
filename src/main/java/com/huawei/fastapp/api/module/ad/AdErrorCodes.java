/*
 * Integer error codes and message strings used by the ad modules when they report failures to
 * script code and to the BI report; the native module sends TOO_FREQUENT_ERROR when a load is
 * still in progress, and the rewarded video module sends AD_NULL_ERROR when it has no ad object.
 */
package com.huawei.fastapp.api.module.ad;

/**
 * Defines the Error Codes.
 */
public interface AdErrorCodes {
    int ERROR_CODE_0 = 0;

    int ERROR_CODE_1 = 1;

    int ERROR_CODE_2 = 2;

    int ERROR_CODE_3 = 3;

    int ERROR_CODE_4 = 4;

    int ERROR_CODE_5 = 5;

    int ERROR_CODE_6 = 6;

    int ERROR_CODE_7 = 7;

    int ERROR_CODE_8 = 8;

    /**
     * Sent by the rewarded video module when its ad could not be created, for example because no
     * instance context was available.
     */
    int AD_NULL_ERROR = 1000;

    int ERROR_CODE_1001 = 1001;

    int ERROR_CODE_1002 = 1002;

    int ERROR_CODE_1003 = 1003;

    int ERROR_CODE_1004 = 1004;

    /**
     * Sent by the native module when load is called while an earlier request from the same loader
     * is still running.
     */
    int TOO_FREQUENT_ERROR = 1100;

    int ERROR_CODE_1102 = 1102;

    int ERROR_CODE_1104 = 1104;

    int BACKEND_ERROR_CODE = 2000;

    String UNKNOWN_ERROR_MESSAGE = "Unknown error.";

    String BACKEND_ERROR_MESSAGE = "Backend error.";

    String PARAMETER_ERROR_MESSAGE = "Parameter error.";

    String INVALID_AD_UNIT_MESSAGE = "Invalid ad unit.";

    String INTERNAL_ERROR_MESSAGE = "Stringernal error.";

    String NO_SUITABLE_AD_MESSAGE = "No suitable advertising.";

    String TOO_FREQUENT_MESSAGE = "Too frequently invoked.";

    String UNSUPPORTED_METHOD_MESSAGE = "Unsupported method.";

    String NETWORK_ERROR_MESSAGE = "Network error.";
}
