package com.huawei.fastapp;

public interface FastServerImpl {
    Object a();

    Object b();

    Object c();

    Object d();

    Object e();

    Object f();

    default String getBiRoot() {
        return null;
    }

    default String getCenterId() {
        return null;
    }

    default String getConfigFileName() {
        return null;
    }

    default String getGrsRouteConfig() {
        return null;
    }

    default String getPackageName() {
        return null;
    }

    default String getPathPrefix() {
        return null;
    }

    default String getQuickCardServiceName() {
        return null;
    }

    default String getRootKey() {
        return null;
    }

    default String getSdkName() {
        return null;
    }

    default String getVersion() {
        return null;
    }

    default String getVersionName() {
        return null;
    }

}
