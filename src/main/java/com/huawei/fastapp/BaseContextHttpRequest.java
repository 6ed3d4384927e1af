package com.huawei.fastapp;

import android.content.Context;

/**
 * A form request to the store server: BaseHttpRequestWithParams (store url, form submit, result
 * reporting through getApiPath / handleResponse / recordResult), keeping its context also as
 * mContext, as its subclasses read it.
 */
public abstract class BaseContextHttpRequest<T> extends BaseHttpRequestWithParams<T> {
    protected Context mContext;

    public BaseContextHttpRequest(Context context) {
        super(context);
        this.mContext = context;
    }

    public BaseContextHttpRequest() {
        this(null);
    }
}
