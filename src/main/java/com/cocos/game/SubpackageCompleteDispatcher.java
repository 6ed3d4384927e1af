/*
 * Reports a finished subpackage load, its name, root path and status string, to
 * nativeOnLoadSubpackageComplete, doing nothing while JNI.nativeReady is false.
 */
package com.cocos.game;

final class SubpackageCompleteDispatcher implements Runnable {
    final SubpackageCompleteTask owner;

    SubpackageCompleteDispatcher(SubpackageCompleteTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (!JNI.nativeReady) return;
        JNI.nativeOnLoadSubpackageComplete(owner.subpackageName, owner.rootPath, owner.status);
    }
}
