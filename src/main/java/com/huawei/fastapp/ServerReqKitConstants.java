package com.huawei.fastapp;

/**
 * define server request kit's const info
 *
 */
public final class ServerReqKitConstants {
    /**
     * Kit name shared as a constant, so every user spells it the same way.
     */
    public static final String SERVER_REQ_KIT = "ServerReqKit";
}
