/*
 * Shared logger for the kit: a single instance, LOG, built with the tag "ServerReqKit".
 */
package com.huawei.appgallery.serverreqkit;

import com.huawei.appgallery.log.LogAdaptor;

public class ServerReqKitLog extends LogAdaptor {
    public static final ServerReqKitLog LOG = new ServerReqKitLog();

    private ServerReqKitLog() {
        super("ServerReqKit", 1);
    }
}
