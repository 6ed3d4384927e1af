/*
 * Pairs a header or footer view with the view type that HeaderViewAdapter reports for it.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.recyclerview;

import android.view.View;

public class FixedViewInfo {
    public View view;
    public int viewType;
}
