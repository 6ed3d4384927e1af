package com.huawei.fastapp.app.callback;

/**
 * Generic view action callback
 * <p>
 * 定义视图交互的一种语义，通常用于同一视图中子视图间的交互或者子视图与当前视图间的交互
 * <p>
 *  type的值可由子类或宿主视图自行决定，extras是携带的信息
 *
 */
public interface ActionCallback {
    /**
     * child handler view action type
     * @param action action to trigger callback
     * @param type action type
     * @param extras other extra info with mapping
     */
    void onAction(final int action, final int type, final Object... extras);
}
