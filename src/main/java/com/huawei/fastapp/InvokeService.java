package com.huawei.fastapp;

public class InvokeService {
    public static class Response {
    }

}
