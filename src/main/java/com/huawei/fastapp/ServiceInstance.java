package com.huawei.fastapp;

import com.huawei.hmf.orb.aidl.communicate.DataBuffer;

public class ServiceInstance {
    public static class Stub {
    }

    public void asyncCall(DataBuffer arg0, AIDLCallback arg1) {
    }

    public void call(DataBuffer arg0) {
    }

    public void callWithCallback(DataBuffer arg0, AIDLCallback arg1) {
    }

}
