/*
 * Forwards a subpackage progress update, the name plus loaded, total and progress counts, to
 * nativeOnLoadSubpackageProgressUpdate in that order, skipped while JNI.nativeReady is false.
 */
package com.cocos.game;

final class SubpackageProgressDispatcher implements Runnable {
    final SubpackageProgressTask owner;

    SubpackageProgressDispatcher(SubpackageProgressTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (!JNI.nativeReady) return;
        JNI.nativeOnLoadSubpackageProgressUpdate(owner.subpackageName, owner.loaded, owner.total, owner.progress);
    }
}
