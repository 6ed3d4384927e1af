/*
 * A parcelable response holding three int values of one download task: app status type, status and
 * progress. Each has a getter and a setter, and all read 0 until set. Instances serve as the
 * values of QueryTaskResponse's map.
 */
package com.huawei.appmarket.service.externalservice.distribution.download.response;

import android.os.Parcelable;

import com.huawei.appgallery.agd.internal.framework.ipc.transport.data.BaseIPCResponse;
import com.huawei.appgallery.agd.internal.support.parcelable.AutoParcelable;
import com.huawei.appgallery.agd.internal.support.parcelable.EnableAutoParcel;

/**
 * State of one store download task: app status type, status and progress.
 */
public class TaskInfo extends BaseIPCResponse {
    /**
     * Android looks up this CREATOR field by name to rebuild each TaskInfo from a Parcel.
     */
    public static final Parcelable.Creator<TaskInfo> CREATOR = new AutoParcelable.AutoCreator<TaskInfo>(TaskInfo.class);

    @EnableAutoParcel(1)
    private int appStatusType;

    @EnableAutoParcel(2)
    private int status;

    /**
     * No range is enforced here; the setter stores any int as it is.
     */
    @EnableAutoParcel(3)
    private int progress;

    public int getAppStatusType() {
        return appStatusType;
    }

    public void setAppStatusType(int appStatusType) {
        this.appStatusType = appStatusType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
