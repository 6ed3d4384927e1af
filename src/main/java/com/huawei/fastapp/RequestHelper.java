package com.huawei.fastapp;

public class RequestHelper {
    public static class Result {
    }

    public static RequestTask<Result> sendRequest(ConnectionInfo arg0, String arg1, String arg2, String arg3, Object[] arg4) {
        return null;
    }

    public static Object sendSyncRequest(ConnectionInfo arg0, String arg1, String arg2, String arg3, NamedType arg4, Object[] arg5) {
        return null;
    }

}
