/*
 * Connection object for the short preload binds in PluginInfoManager: each callback only logs, and
 * it keeps the manager that created it.
 */
package com.huawei.fastapp.app.plugin;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * 插件预加载服务连接
 */
class PluginPreloadConnection implements ServiceConnection {
    final PluginInfoManager manager;

    PluginPreloadConnection(PluginInfoManager mgr) {
        this.manager = mgr;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        FastLogUtils.d("PluginInfoManager", "onServiceConnected");
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        FastLogUtils.d("PluginInfoManager", "onServiceDisconnected");
    }
}
