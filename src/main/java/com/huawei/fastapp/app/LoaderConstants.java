/*
 * Shared keys and values for starting the loader. They cover extra names for debug settings,
 * package, rpk path, uri and params, plus a restart action string and the debug proxy defaults.
 */
package com.huawei.fastapp.app;

/**
 * Constants
 *
 */
public interface LoaderConstants {
    String DEBUG_MODE = "debugmode";

    String DEBUG_PORT = "debugport";

    String SERVER_IP = "serverip";

    String PACKAGE_NAME = "packagename";

    String RPK_LOAD_PACKAGE = "rpk_load_package";

    String RPK_PATH = "rpkpath";

    String URI = "uri";

    String PARAMS = "params";

    String MAX_WIDTH = "maxwidth";

    String RESTART_ACTION = "ACTION_RESTART_RPK_LOADER";

    int DEBUG_PROXY_PORT = 8088;

    /**
     * Takes a host string for %s and an integer port for %d, such as LOCAL_HOST and
     * DEBUG_PROXY_PORT.
     */
    String WS_DEBUG_URL_FORMAT = "ws://%s:%d/debugProxy/native";

    String LOCAL_HOST = "127.0.0.1";
}
