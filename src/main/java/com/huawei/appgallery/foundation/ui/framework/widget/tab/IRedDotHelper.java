/*
 * The contract for reporting a click on, and querying the status of, a red dot identified by a key
 * and two long values; DefaultImpl names DefaultRedDotHelper as its fallback.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.tab;

import com.huawei.appgallery.foundation.apikit.control.DefaultImpl;
import com.huawei.appgallery.foundation.apikit.method.module.IApi;

@DefaultImpl(DefaultRedDotHelper.class)
public interface IRedDotHelper extends IApi {
    void onClick(String key, long firstValue, long secondValue);

    boolean queryStatus(String key, long firstValue, long secondValue);
}
