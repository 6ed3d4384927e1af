/*
 * Forwards one accelerometer reading held by an AccelerometerTask to native code, dropping it when
 * JNI.nativeReady is false.
 */
package com.cocos.game;

final class AccelerometerDispatcher implements Runnable {
    final AccelerometerTask owner;

    AccelerometerDispatcher(AccelerometerTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (!JNI.nativeReady) return;
        JNI.nativeOnAccelerometer(owner.x, owner.y, owner.z);
    }
}
