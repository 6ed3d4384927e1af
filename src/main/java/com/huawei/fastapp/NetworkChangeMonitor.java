package com.huawei.fastapp;

import android.content.Context;
import com.huawei.appgallery.foundation.ui.framework.widget.PullUpListView;

public class NetworkChangeMonitor {
    public NetworkChangeMonitor(Context arg0) {
    }

    public void bindListView(PullUpListView arg0) {
    }

    public void register() {
    }

    public void unregister() {
    }

}
