/*
 * Builds a two-field JSON object from the two values, written under the keys "ak" and "sk".
 */
package com.huawei.hiai.pdk.unifiedaccess;

/**
 * AuthBody
 */
public class AuthBody {

    private static final String AUTHENTICATION_AK_NAME = "ak";

    private static final String AUTHENTICATION_SK_NAME = "sk";

    private String mAkValue;

    private String mSkValue;

    private String mAkName = AUTHENTICATION_AK_NAME; //default

    private String mSkName = AUTHENTICATION_SK_NAME;

    public void setAuthenticationAkValue(String authenticationAkValue) {
        mAkValue = authenticationAkValue;
    }

    public void setAuthenticationSkValue(String authenticationSkValue) {
        mSkValue = authenticationSkValue;
    }

    @Override
    public String toString() {
        // Values are joined in exactly as they are: with ak "a1" and sk "s1" the result is
        // {"ak":"a1","sk":"s1"}, and a value never set appears as the text null inside quotes.
        return "{\"" + mAkName + "\":\"" + mAkValue + "\",\"" + mSkName + "\":\"" + mSkValue + "\"}";
    }
}
