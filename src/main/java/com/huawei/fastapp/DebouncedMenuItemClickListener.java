package com.huawei.fastapp;

import android.view.MenuItem;

/**
 * 去抖的菜单项点击监听器，用于防止快速重复点击
 * 实现 OnMenuItemClickListener，并在时间间隔内只处理一次点击事件
 *
 */
public abstract class DebouncedMenuItemClickListener implements MenuItem.OnMenuItemClickListener {

    /**
     * 两次点击之间的最小间隔时间（毫秒）
     * 超过此时间间隔的点击才会被处理
     */
    private static final int DEBOUNCE_INTERVAL_MS = 500;

    /**
     * 记录上次有效点击的时间戳（毫秒）
     * 用于判断是否应该处理当前点击事件
     */
    private long lastClickTime = 0;

    /**
     * 菜单项点击事件处理回调方法
     * 需要由子类实现，在指定的时间间隔内只调用一次
     *
     * @param item 被点击的菜单项
     * @return 如果事件被消费返回 true，否则返回 false
     */
    public abstract boolean onItemClick(MenuItem item);

    /**
     * 重写菜单项点击事件处理方法
     * 根据时间间隔判断是否应该处理当前点击事件
     *
     * @param item 被点击的菜单项，可能为 null
     * @return 如果事件被消费返回 true，否则返回 false
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item == null) {
            return false;
        }

        // The gap must be strictly greater than 500 ms. After a click handled at t=1000, a click
        // at 1500 is ignored and one at 1501 is handled. Ignored clicks do not move lastClickTime,
        // and the first click always passes because lastClickTime starts at 0.
        long currentTime = System.currentTimeMillis();

        // 判断是否在最小时间间隔内
        // 只有超过时间间隔的点击才会被处理
        if (currentTime - lastClickTime > DEBOUNCE_INTERVAL_MS) {
            // 更新最后点击时间
            lastClickTime = currentTime;
            // 调用子类实现的点击处理方法
            return onItemClick(item);
        }

        // 在时间间隔内的重复点击，直接返回 false
        return false;
    }
}
