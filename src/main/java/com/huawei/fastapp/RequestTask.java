package com.huawei.fastapp;

public class RequestTask<T> {
    public static <R> RequestTask<R> create(ConnectionInfo arg0, String arg1, RemoteModulesService.RemoteModulesRequest arg2, Class<R> arg3) {
        return null;
    }

}
