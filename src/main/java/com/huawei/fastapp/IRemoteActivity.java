/*
 * Remote interface, identified by DESCRIPTOR, whose one named method returns a PendingIntent for a
 * task id.
 */
package com.huawei.fastapp;

import android.app.PendingIntent;

import com.huawei.hmf.annotation.NamedMethod;

public interface IRemoteActivity {
    String DESCRIPTOR = "com.huawei.hmf.orb.aidl.IRemoteActivity";

    @NamedMethod("getActivity")
    PendingIntent getActivity(int taskId);
}
