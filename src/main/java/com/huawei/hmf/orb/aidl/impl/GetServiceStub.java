/*
 * Serves binder requests for a named service. It checks the request, reads the target package from
 * a bundle stored in the Intent under ServiceInfo's descriptor, asks the ServiceLookup to resolve
 * it, and reports the result to the callback. Each path through getService makes one onResult call
 * and then returns.
 */
package com.huawei.hmf.orb.aidl.impl;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.hmf.orb.aidl.communicate.CommunicateBinder;
import com.huawei.hmf.orb.aidl.communicate.ServiceInfo;
import com.huawei.hmf.services.ui.internal.IntentHelper;

import lib.platform.hmf.orb.aidl.IGetService;
import lib.platform.hmf.orb.aidl.IGetServiceCallback;

public class GetServiceStub extends IGetService.Stub {

    private final ServiceLookup lookup;

    /**
     * One binder instance is created per stub and handed to every caller whose lookup succeeds.
     */
    private IBinder binder = new CommunicateBinder();

    public GetServiceStub(ServiceLookup lookup) {
        this.lookup = lookup;
    }

    @Override
    public void getService(GetServiceRequest request, IGetServiceCallback response) throws RemoteException {
        // 207135000 is reported when the request is invalid or names no package
        if (request == null || request.getFlags() != GetServiceRequest.DEFAULT_VALUE || request.getIntent() == null) {
            response.onResult(207135000, null);
            return;
        }
        Intent intent = request.getIntent();
        ServiceInfo serviceInfo =
                ServiceInfo.from(IntentHelper.of(intent).getBundle(ServiceInfo.getDescriptor()));
        if (!TextUtils.isEmpty(serviceInfo.packageName)) {
            // A code of 0 from resolveService means success and sends the shared binder. Any
            // nonzero code is passed on unchanged with a null binder.
            int errorCode = lookup.resolveService(serviceInfo.packageName, intent);
            if (errorCode == 0) {
                response.onResult(errorCode, binder);
            } else {
                response.onResult(errorCode, null);
            }
        } else {
            response.onResult(207135000, null);
        }
    }
}
