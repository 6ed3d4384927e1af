/*
 * Holds an API name and version; when run it logs both under JNI.TAG, then submits an
 * ApiVersionDispatcher through RunQueue so native code receives the pair.
 */
package com.cocos.game;

import com.huawei.fastapp.RunQueue;
import com.huawei.fastapp.utils.FastLogUtils;

final class ApiVersionTask implements Runnable {
    final String name;
    final int version;

    ApiVersionTask(String name, int version) {
        this.name = name;
        this.version = version;
    }

    @Override
    public final void run() {
        FastLogUtils.d(JNI.TAG, "invoke:nativeOnGetApiVersionComplete(),name=" + name + ",version=" + version);
        RunQueue.getInstance().runOrQueue(new ApiVersionDispatcher(this));
    }
}
