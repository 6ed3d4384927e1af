/*
 * Captures one progress step of a subpackage load: its name and three long values, loaded, total
 * and progress, passed on as given with no computation here. Running it logs a fixed debug line,
 * then hands a SubpackageProgressDispatcher to RunQueue.
 */
package com.cocos.game;

import com.huawei.fastapp.RunQueue;
import com.huawei.fastapp.utils.FastLogUtils;

final class SubpackageProgressTask implements Runnable {
    final String subpackageName;
    final long loaded;
    final long total;
    final long progress;

    SubpackageProgressTask(String subpackageName, long loaded, long total, long progress) {
        this.subpackageName = subpackageName;
        this.loaded = loaded;
        this.total = total;
        this.progress = progress;
    }

    @Override
    public final void run() {
        FastLogUtils.d(JNI.TAG, "invoke:nativeOnLoadSubpackageProgressUpdate()");
        RunQueue.getInstance().runOrQueue(new SubpackageProgressDispatcher(this));
    }
}
