/*
 * Captures an x, y, z accelerometer sample and, when run, wraps itself in an
 * AccelerometerDispatcher handed to RunQueue's runOrQueue.
 */
package com.cocos.game;

import com.huawei.fastapp.RunQueue;

final class AccelerometerTask implements Runnable {
    final float x;
    final float y;
    final float z;

    AccelerometerTask(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public final void run() {
        RunQueue.getInstance().runOrQueue(new AccelerometerDispatcher(this));
    }
}
