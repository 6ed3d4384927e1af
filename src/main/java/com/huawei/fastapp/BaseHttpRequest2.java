package com.huawei.fastapp;

import android.content.Context;

/**
 * A form request to the store server: BaseHttpRequestWithParams (store url, form submit, result
 * reporting through getApiPath / handleResponse / recordResult), keeping its context also as
 * mContext, as its subclasses read it.
 */
public abstract class BaseHttpRequest2<T> extends BaseHttpRequestWithParams<T> {
    protected Context mContext;

    public BaseHttpRequest2(Context context) {
        super(context);
        this.mContext = context;
    }

    public BaseHttpRequest2() {
        this(null);
    }
}
