/*
 * Contract for building a remote call from an AIDL response and for dispatching an invocation
 * request.
 */
package com.huawei.fastapp;

import com.huawei.hmf.orb.aidl.communicate.AidlResponse;

public interface RemoteCallHandler
{
    RemoteCall<? extends RemoteServiceProxy> createCall(Object obj, AidlResponse aidlResponse);

    Object invoke(RequestInvoker requestInvoker, RequestTask<InvokeService.Response> requestTask, ParamSpec paramSpec);
}
