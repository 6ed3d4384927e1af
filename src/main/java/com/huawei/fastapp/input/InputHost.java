package com.huawei.fastapp.input;

import com.huawei.fastapp.page.AppInstance;
import com.huawei.fastapp.page.context.ComponentContext;

/**
 * InputHost
 */
public interface InputHost {
    /**
     * Android键盘是否是要求显示多行
     */
    boolean isTextArea();

    /**
     * Hold住键盘
     */
    boolean isHoldKeyboard();

    /**
     * 键盘到光标的高度间距
     */
    int getCursorSpacing();

    /**
     * confirm时键盘是否保持
     */
    boolean isConfirmHold();

    /**
     * 调整Input位置
     */
    boolean isAdjustPosition();

    /**
     * ComponentContext
     */
    ComponentContext getScrollController();

    /**
     * getHelper
     */
    AppInstance getHelper();
}
