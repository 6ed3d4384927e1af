/*
 * Holds the form-encoded content type and a few integer constants for requests; the private
 * members can be read only inside this class.
 */
package com.huawei.fastapp.app.request;

public class RequestConstants {
    public static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded";
    public static final int VALUE_ONE = 1;
    public static final int CODE_12 = 12;
    public static final int CODE_13 = 13;
    private static final String TAG = "HighQualityAppRequest";
    private static final int PRIVATE_CODE_12 = 12;
    private static final int PRIVATE_ZERO = 0;
}
