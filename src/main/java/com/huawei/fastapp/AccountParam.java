package com.huawei.fastapp;

/**
 * Client parameters of the account service, set once through init and read by the sign-in code.
 */
public class AccountParam {
    private static volatile AccountParam clientParam;

    public String clientId;

    /**
     * Returns the parameters passed to init, or null before init.
     */
    public static AccountParam getClientParam() {
        return clientParam;
    }

    public static void init(AccountParam param) {
        clientParam = param;
    }

}
