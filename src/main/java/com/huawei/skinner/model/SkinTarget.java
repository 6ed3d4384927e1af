/*
 * Pairs one view with a growing list of its attributes. getAttrs returns the live list, so the
 * target sees changes made through it.
 */
package com.huawei.skinner.model;

import android.view.View;

import com.huawei.fastapp.SkinAttr;

import java.util.ArrayList;
import java.util.List;

/**
 * A view and the skin attributes resolved for it.
 */
public class SkinTarget {
    private final View view;

    private final List<SkinAttr> attrs = new ArrayList<>();

    public SkinTarget(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public List<SkinAttr> getAttrs() {
        return attrs;
    }

    public void addAttr(SkinAttr attr) {
        // addAttr never stores null.
        if (attr != null) {
            attrs.add(attr);
        }
    }
}
