/*
 * Skin attribute for list views: when its value type is drawable or color, it starts an image load
 * and passes the loaded drawable to ListViewSkinAdapter.applyListSelector through a callback. The
 * callback holds the list view only through a weak reference, so a view that has been collected
 * before loading ends is skipped.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;

import java.lang.ref.WeakReference;

/**
 * AbsListView的属性信息
 */
public class AbsListViewSkinAttribute extends SkinAttr {
    public AbsListViewSkinAttribute() {
        this.attrId = 0;
    }

    @Override
    public void apply(View view, boolean isAccAsyn) {
        if (!(view instanceof AbsListView)) {
            return;
        }
        AbsListView absListView = (AbsListView) view;
        // Any other value type leaves the view unchanged; for drawable or color, attrValue is
        // overwritten with "drawable" before ImageLoader.create receives this attribute.
        if ("drawable".equals(attrValueTypeName) || "color".equals(attrValueTypeName)) {
            attrValue = "drawable";
            ImageLoader.create(view.getContext(), this, new AbsListViewDrawableCallback(absListView))
                .load(isAccAsyn);
        }
    }

    /**
     * 设置AbsListView Drawable属性
     */
    static final class AbsListViewDrawableCallback extends EmptyCallback {
        private WeakReference<AbsListView> viewRef;

        private AbsListViewDrawableCallback(AbsListView absListView) {
            viewRef = new WeakReference<>(absListView);
        }

        public void setDrawableOnView(Drawable drawable) {
            AbsListView absListView = viewRef.get();
            if (absListView == null) {
                return;
            }
            ListViewSkinAdapter.applyListSelector(absListView, drawable);
        }

        @Override
        public void onSuccess(Object drawable) {
            setDrawableOnView((Drawable) drawable);
        }
    }
}
