/*
 * Fills a caller-supplied map with the SkinAttr classes for ProgressBar attributes, each keyed by
 * AttrType.of on the name and ProgressBar.class. The method holds no state, and its only output is
 * what it puts into the caller's map.
 */
package com.huawei.skinner.attr;

import android.widget.ProgressBar;

import java.util.Map;

import com.huawei.fastapp.SkinAttr;
import com.huawei.skinner.attr.type.AttrType;
import com.huawei.skinner.callback.WidgetClassListener;

import unnamed.ProgressBarDrawable;
import unnamed.ProgressBarIndeterminateTint;
import com.huawei.fastapp.ProgressTintStyle;
import unnamed.ProgressBarSecondaryTint;
import com.huawei.fastapp.SecondaryProgressTintStyle;
import com.huawei.fastapp.ProgressBarSkinAttr;

/**
 * Registers six ProgressBar attributes: two drawables and four tints. Each attribute name gets its
 * own SkinAttr class, even when two names look alike.
 */
public class ProgressBarAttrMapper implements WidgetClassListener {
    /**
     * The map must accept puts. An unmodifiable map throws UnsupportedOperationException and a
     * null map throws NullPointerException on the first put.
     */
    @Override
    public void onWidgetClassMap(Map<AttrType, Class<? extends SkinAttr>> attr) {
        // The six names differ, so these puts never overwrite one another, and their order does
        // not matter.
        attr.put(AttrType.of("progressBackgroundTint", ProgressBar.class), ProgressBarSecondaryTint.class);
        attr.put(AttrType.of("progressDrawable", ProgressBar.class), ProgressBarDrawable.class);
        attr.put(AttrType.of("progressTint", ProgressBar.class), ProgressTintStyle.class);
        attr.put(AttrType.of("indeterminateDrawable", ProgressBar.class), ProgressBarSkinAttr.class);
        attr.put(AttrType.of("secondaryProgressTint", ProgressBar.class), SecondaryProgressTintStyle.class);
        attr.put(AttrType.of("indeterminateTint", ProgressBar.class), ProgressBarIndeterminateTint.class);
    }
}
