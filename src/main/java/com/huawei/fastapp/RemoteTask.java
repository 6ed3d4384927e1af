package com.huawei.fastapp;

public class RemoteTask {
    /**
     * The same answer as InvokeService.Response, what RequestInvoker.send completes with.
     */
    public static class Result extends InvokeService.Response {
    }

}
