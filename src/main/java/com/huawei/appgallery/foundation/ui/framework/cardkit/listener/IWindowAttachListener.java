/*
 * Window attach and detach callbacks; CardViewHolder forwards both to its node.
 */
package com.huawei.appgallery.foundation.ui.framework.cardkit.listener;

public interface IWindowAttachListener {
    // view被显示
    void onViewAttachedToWindow();

    // view被隐藏
    void onViewDetachedFromWindow();
}
