/*
 * Registers ImageView's src and tint attributes in the shared map, each keyed by AttrType.of(name,
 * ImageView.class) and pointing to the SkinAttr class that handles it. No state is kept, and every
 * call adds the same two entries.
 */
package com.huawei.skinner.attr;

import android.widget.ImageView;

import java.util.Map;

import com.huawei.fastapp.SkinAttr;
import com.huawei.skinner.attr.type.AttrType;
import com.huawei.skinner.callback.WidgetClassListener;

import unnamed.ImageViewColorStateListSkinner;
import com.huawei.fastapp.ImageSrcAttribute;

public class ImageViewAttrMapper implements WidgetClassListener {
    @Override
    public void onWidgetClassMap(Map<AttrType, Class<? extends SkinAttr>> attr) {
        attr.put(AttrType.of("src", ImageView.class), ImageSrcAttribute.class);
        attr.put(AttrType.of("tint", ImageView.class), ImageViewColorStateListSkinner.class);
    }
}
