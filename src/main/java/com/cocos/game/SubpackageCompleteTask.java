/*
 * Records the end of a subpackage load as three strings: name, root path and status. When run it
 * writes a debug line under JNI.TAG, then queues a SubpackageCompleteDispatcher through RunQueue
 * to tell native code.
 */
package com.cocos.game;

import com.huawei.fastapp.RunQueue;
import com.huawei.fastapp.utils.FastLogUtils;

final class SubpackageCompleteTask implements Runnable {
    final String subpackageName;
    final String rootPath;
    final String status;

    SubpackageCompleteTask(String subpackageName, String rootPath, String status) {
        this.subpackageName = subpackageName;
        this.rootPath = rootPath;
        this.status = status;
    }

    @Override
    public final void run() {
        FastLogUtils.d(JNI.TAG, "invoke:nativeOnLoadSubpackageComplete()");
        RunQueue.getInstance().runOrQueue(new SubpackageCompleteDispatcher(this));
    }
}
