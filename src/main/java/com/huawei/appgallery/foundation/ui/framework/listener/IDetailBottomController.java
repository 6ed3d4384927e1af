/*
 * Declares one hook that receives a LinearLayout and reports a boolean result.
 */
package com.huawei.appgallery.foundation.ui.framework.listener;

import android.widget.LinearLayout;

public interface IDetailBottomController {

    boolean extendBottomView(LinearLayout linearLayout);
}
