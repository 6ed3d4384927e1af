/*
 * Skin attribute that, for a ListView whose value type is drawable or color, loads the image
 * through ImageLoader and sets the result as the list's overscroll footer. apply starts the load,
 * and the nested callback delivers the Drawable back to the list. Views of any other type, or
 * other value types, are ignored.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;

import java.lang.ref.WeakReference;

/**
 * 加载底部下拉背景
 */
public class ListViewFooterLoader extends SkinAttr {

    public ListViewFooterLoader() {
        attrId = 0;
    }

    @Override
    public void apply(View view, boolean useCache) {
        if (view instanceof ListView) {
            ListView listView = (ListView) view;
            if ("drawable".equals(attrValueTypeName) || "color".equals(attrValueTypeName)) {
                attrValue = "drawable";
                // 只处理图片类型的属性值
                ImageLoader.create(view.getContext(), this, new OverscrollFooterCallback(listView)).load(useCache);
            }
        }
    }

    static final class OverscrollFooterCallback extends EmptyCallback {
        /**
         * Held weakly so a pending load does not keep the ListView alive; if the list has been
         * collected, the result is dropped.
         */
        private WeakReference<ListView> listRef;

        private OverscrollFooterCallback(ListView lv) {
            listRef = new WeakReference<>(lv);
        }

        public void setFooterDrawable(Drawable drawable) {
            ListView lv = listRef.get();
            if (lv != null) {
                lv.setOverscrollFooter(drawable);
            }
        }

        @Override
        public void onSuccess(Object result) {
            // Casts the loaded result to Drawable; any other result type would throw
            // ClassCastException.
            setFooterDrawable(((Drawable) result));
        }
    }
}
