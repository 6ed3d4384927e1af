// Stand-in for the HiAI NLU SDK's result listener (phone maker's on-device AI service, served by no registry).
package com.huawei.hiai.nlu.sdk;

public interface OnResultListener<T> {
    void onResult(T result);
}
