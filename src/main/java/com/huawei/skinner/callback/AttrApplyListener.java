package com.huawei.skinner.callback;

import android.view.View;

import com.huawei.skinner.model.SkinAttrItem;

import java.util.List;

/**
 * AttrApplyListener
 *
 */
public interface AttrApplyListener {
    /**
     * Set reource for one attribute.
     * Is this method being used to achieve skin change.
     * @param view the view
     * @param attrName attribute name
     * @param attrResId attribute resource id
     */
    void applyAttr(View view, String attrName, int attrResId);

    /**
     * Set a list reources for a view.
     * Is this method being used to achieve skin change.
     * @param view the view
     * @param attrs attribute and resource id list
     */
    void applyAttrs(View view, List<SkinAttrItem> attrs);
}
