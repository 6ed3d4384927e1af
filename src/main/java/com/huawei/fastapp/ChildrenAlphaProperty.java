/*
 * Lets an animator fade all children of a ViewGroup as one value: set stores the alpha in a view
 * tag on the group and copies it onto each current child, and get reads that tag back.
 */
package com.huawei.fastapp;

import android.util.Property;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

public class ChildrenAlphaProperty extends Property<ViewGroup, Float> {
    public static final Property<ViewGroup, Float> CHILDREN_ALPHA = new ChildrenAlphaProperty("childrenAlpha");

    private ChildrenAlphaProperty(String name) {
        super(Float.class, name);
    }

    @Override
    @NonNull
    public Float get(@NonNull ViewGroup object) {
        Float alpha = (Float) object.getTag(com.google.android.material.R.id.mtrl_internal_children_alpha_tag);
        if (alpha != null) {
            return alpha;
        }
        // No tag yet means nothing was set, so fully opaque is reported.
        return 1.0f;
    }

    @Override
    public void set(@NonNull ViewGroup object, @NonNull Float value) {
        float alpha = value.floatValue();
        object.setTag(com.google.android.material.R.id.mtrl_internal_children_alpha_tag, Float.valueOf(alpha));
        int childCount = object.getChildCount();
        for (int i = 0; i < childCount; i++) {
            object.getChildAt(i).setAlpha(alpha);
        }
    }
}
