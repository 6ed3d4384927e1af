package com.huawei.fastapp;

import android.app.Fragment;
import android.os.Bundle;

/**
 * What a started service / UI module hands back: the object it made. create() wraps a target with the arguments
 * bundle meant for it (BundleHolder).
 */
public class ServiceResponse {
    private final Object response;

    public ServiceResponse(Object response) {
        this.response = response;
    }

    public ServiceResponse() {
        this(null);
    }

    public static ServiceResponse create(Object target, Bundle arguments) {
        return new BundleHolder(target, arguments);
    }

    /**
     * The response as a (framework) fragment; null when it is none.
     */
    @SuppressWarnings("unchecked")
    public <T extends Fragment> T getFragment() {
        return response instanceof Fragment ? (T) response : null;
    }

    public <R> R getFragmentAs(Class<R> clazz) {
        return clazz != null && clazz.isInstance(response) ? clazz.cast(response) : null;
    }

    /**
     * A plain response carries no arguments.
     */
    public <T> T getParsedArguments() {
        return null;
    }

}
