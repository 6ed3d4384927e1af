/*
 * A fallback IRedDotHelper that ignores clicks and answers false to every status query.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.tab;

public class DefaultRedDotHelper implements IRedDotHelper {
    @Override
    public void onClick(String key, long firstValue, long secondValue) {
    }

    @Override
    public boolean queryStatus(String key, long firstValue, long secondValue) {
        return false;
    }
}
