/*
 * The constructor and the bind, register and unregister methods all have empty bodies, so calling
 * them changes nothing.
 */
package com.huawei.fastapp;

import android.content.Context;
import com.huawei.appgallery.foundation.ui.framework.widget.PullUpListView;

public class NetworkChangeMonitor {
    public NetworkChangeMonitor(Context context) {
    }

    public void bindListView(PullUpListView listView) {
    }

    public void register() {
    }

    public void unregister() {
    }

}
