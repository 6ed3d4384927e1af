/*
 * Names the integer status codes that distribution service results carry and turns a code into the
 * name of its constant. A code not listed here comes back as UNKNOWN_ERROR_CODE with the number in
 * brackets.
 */
package com.huawei.appgallery.agd.api;

/**
 * Status codes of the app store's distribution service.
 */
public final class ApiStatusCodes {
    public static final int SUCCESS = 0;

    public static final int SERVICE_MISSING = 1;

    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;

    public static final int SERVICE_DISABLED = 3;

    public static final int RESOLUTION_REQUIRED = 6;

    public static final int NETWORK_ERROR = 7;

    /**
     * PendingResult reports this code in two cases: when the service calls back with a null
     * status, and when sending the request throws RemoteException.
     */
    public static final int INTERNAL_ERROR = 8;

    public static final int TIMEOUT = 15;

    /**
     * PendingResult reports this code when it has no client or its client has no transport.
     */
    public static final int NOT_CONNECTED = 17;

    /**
     * The private constructor keeps the class from being instantiated outside itself.
     */
    private ApiStatusCodes() {
    }

    /**
     * Each known code maps to its constant's name. For example, 7 gives "NETWORK_ERROR", while 42
     * gives "UNKNOWN_ERROR_CODE(42)". The method never returns null.
     */
    public static String getStatusCodeString(int statusCode) {
        switch (statusCode) {
            case SUCCESS:
                return "SUCCESS";
            case SERVICE_MISSING:
                return "SERVICE_MISSING";
            case SERVICE_VERSION_UPDATE_REQUIRED:
                return "SERVICE_VERSION_UPDATE_REQUIRED";
            case SERVICE_DISABLED:
                return "SERVICE_DISABLED";
            case RESOLUTION_REQUIRED:
                return "RESOLUTION_REQUIRED";
            case NETWORK_ERROR:
                return "NETWORK_ERROR";
            case INTERNAL_ERROR:
                return "INTERNAL_ERROR";
            case TIMEOUT:
                return "TIMEOUT";
            case NOT_CONNECTED:
                return "NOT_CONNECTED";
            default:
                return "UNKNOWN_ERROR_CODE(" + statusCode + ")";
        }
    }
}
