package com.huawei.fastapp;

/**
 * The build's names for the server routes (GrsServerUrls reads them). The app names them center
 * id, version name, root key, route config and service name; the SDK's names (path prefix,
 * version, BI root, config file, SDK name) stand for the same values.
 */
public interface FastServerImpl {
    default String getBiRoot() {
        return null;
    }

    default String getCenterId() {
        return getPathPrefix();
    }

    default String getConfigFileName() {
        return null;
    }

    default String getGrsRouteConfig() {
        return getConfigFileName();
    }

    default String getPackageName() {
        return null;
    }

    default String getPathPrefix() {
        return null;
    }

    default String getQuickCardServiceName() {
        return getSdkName();
    }

    default String getRootKey() {
        return getBiRoot();
    }

    default String getSdkName() {
        return null;
    }

    default String getVersion() {
        return null;
    }

    default String getVersionName() {
        return getVersion();
    }

}
