/*
 * String constants naming the four play states the animation module reports and accepts.
 */
package com.huawei.fastapp.api.module.animation;

public interface PlayState {
    String IDLE = "idle";
    String RUNNING = "running";
    String PAUSED = "paused";
    String FINISHED = "finished";
}
