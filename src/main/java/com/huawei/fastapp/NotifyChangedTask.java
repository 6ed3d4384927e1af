/*
 * Runnable that LocalBeanLoader posts through ThreadHelper to redraw its plugin's row via
 * notifyBeanChanged.
 */
package com.huawei.fastapp;

class NotifyChangedTask implements Runnable {
    final LocalBeanLoader loader;

    NotifyChangedTask(LocalBeanLoader loaderIn) {
        this.loader = loaderIn;
    }

    @Override
    public void run() {
        loader.adapter.notifyBeanChanged(loader.pluginInfo);
    }
}
