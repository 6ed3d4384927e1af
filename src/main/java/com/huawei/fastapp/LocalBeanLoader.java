/*
 * Fallback task that fills a plugin row from the stored PluginInfoDao record after
 * FindManagerAdapter's remote request fails with error code 1. It runs on TaskExecutor and updates
 * the shared PluginInfo object in place. If a record exists, it hands a NotifyChangedTask to
 * ThreadHelper to redraw that row.
 */
package com.huawei.fastapp;

import com.alibaba.weex.R;
import com.huawei.fastapp.app.management.bean.PluginInfo;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.List;

class LocalBeanLoader implements Runnable {
    final FindManagerAdapter adapter;
    final PluginInfo pluginInfo;

    LocalBeanLoader(FindManagerAdapter adapterIn, PluginInfo pluginInfoIn) {
        this.adapter = adapterIn;
        this.pluginInfo = pluginInfoIn;
    }

    @Override
    public void run() {
        // 标记为已经安装
        pluginInfo.setInstalled(true);
        // The installed flag is set before the query, so later binds skip fetching even when no
        // record is found. Only the first matching record is used.
        List<PluginInfo> infoList = new PluginInfoDao(adapter.context).queryByPackageName(pluginInfo.getPackageName());
        if (!FastUtils.isListEmpty(infoList)) {
            PluginInfo info = infoList.get(0);
            FastLogUtils.d("FindManagerAdapter", "local bean : " + info);
            // Priority 1 makes the bind show the warning icon. Name and icon come from the
            // record's pluginPath and pluginAuthor, and the slogan becomes a stopped-service
            // notice.
            pluginInfo.setPriority(1);
            pluginInfo.setPluginName(info.getPluginPath());
            pluginInfo.setPluginIcon(info.getPluginAuthor());
            pluginInfo.setPluginSlogan(adapter.getString2(R.string.service_stopped));
            pluginInfo.setServicePackageName(info.getServicePackageName());

            ThreadHelper.execute(new NotifyChangedTask(this));
        }
    }
}
