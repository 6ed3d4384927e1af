package com.huawei.skinner.callback;

import com.huawei.fastapp.SkinAttr;
import com.huawei.skinner.attr.type.AttrType;

import java.util.Map;

/**
 * be callback when widget be mapped.
 *
 */
public interface WidgetClassListener {
    /**
     * map widget.
     * Is this method being used to map widget.
     * @param widgetClassMap map
     */
    void onWidgetClassMap(Map<AttrType, Class<? extends SkinAttr>> widgetClassMap);
}
