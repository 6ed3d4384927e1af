/*
 * Holds one row's tallest measured child height and its view count.
 */
package com.huawei.appgallery.foundation.ui.framework.widget;

class RowInfo
{
    int maxMeasuredHeight;
    int viewCount;
}
