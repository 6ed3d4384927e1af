/*
 * Declares the lifecycle callbacks a component receives: start, pause, resume, stop, destroy and
 * changes in user visibility.
 */
package com.huawei.fastapp;

/**
 * 组件生命周期回调接口
 */
public interface ComponentLifecycle {
    void onStart();

    void onDestroy();

    void onPause();

    void onResume();

    void onStop();

    /**
     * 用户可见性变化时回调
     *
     * @param isBecomeUserVisible 是否对用户可见
     */
    void onUserVisibleHint(boolean isBecomeUserVisible);
}
