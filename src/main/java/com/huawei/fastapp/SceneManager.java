package com.huawei.fastapp;

/**
 * Created by GameHandle with the other helpers of one game run and dropped in its onDestroy.
 * Nothing reads it in between.
 */
public class SceneManager {

    public SceneManager() {
    }
}
