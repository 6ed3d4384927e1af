/*
 * A parcelable response holding a map from package name to that package's TaskInfo. The receiver
 * reads the map through getTaskList after the response is rebuilt through CREATOR.
 */
package com.huawei.appmarket.service.externalservice.distribution.download.response;

import android.os.Parcelable;

import com.huawei.appgallery.agd.internal.framework.ipc.transport.data.BaseIPCResponse;
import com.huawei.appgallery.agd.internal.support.parcelable.AutoParcelable;
import com.huawei.appgallery.agd.internal.support.parcelable.EnableAutoParcel;

import java.util.HashMap;
import java.util.Map;

/**
 * The store's download tasks by package name.
 */
public class QueryTaskResponse extends BaseIPCResponse {
    public static final Parcelable.Creator<QueryTaskResponse> CREATOR = new AutoParcelable.AutoCreator<QueryTaskResponse>(QueryTaskResponse.class);

    @EnableAutoParcel(1)
    private Map<String, TaskInfo> taskList = new HashMap<>();

    public Map<String, TaskInfo> getTaskList() {
        return taskList;
    }

    public void setTaskList(Map<String, TaskInfo> taskList) {
        this.taskList = taskList;
    }
}
