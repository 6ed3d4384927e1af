package com.huawei.fastapp;

import android.content.Context;

/**
 * Format text
 */
public class TextFormatUtils {

    /**
     * 弹窗内容限制1024个字符
     */
    public static final int MAX_LENGTH = 1024;

    /**
     * 格式化dialog弹窗内容，当前实现总是返回空字符串
     *
     * @param sourceText 弹窗内容
     * @param context   上下文
     * @param length    字符指定数
     * @return String 处理后的字符
     */
    public static String  formatText(String sourceText, Context context, int length) {
        // All arguments are ignored, and every call returns an empty string.
        return "";
    }

}
