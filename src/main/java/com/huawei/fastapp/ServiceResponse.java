package com.huawei.fastapp;

import android.os.Bundle;

public class ServiceResponse {
    public ServiceResponse(Object arg0) {
    }

    public ServiceResponse() {
    }

    public static ServiceResponse create(Object arg0, Bundle arg1) {
        return null;
    }

    public <T> T getFragment() {
        return null;
    }

    public <R> R getFragmentAs(Class<R> arg0) {
        return null;
    }

    public <T> T getParsedArguments() {
        return null;
    }

}
