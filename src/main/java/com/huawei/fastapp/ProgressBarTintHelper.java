package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;

/**
 * 设置ProgressBar 着色辅助类
 * Helper class is used to set color to ProgressBar.
 */
public class ProgressBarTintHelper extends SkinAttr {
    /**
     * 构造方法
     * Constructor method
     */
    public ProgressBarTintHelper() {
        super();
        attrId = 0;
    }

    @Override
    public void apply(View view, boolean isMainModel) {
        if (view instanceof ProgressBar) {
            final ProgressBar progressBar = (ProgressBar) view;
            // Only colour-typed attributes are handled. attrValue is overwritten with
            // "color_state_list" before this helper reaches the loader, so a plain "color" and a
            // state list are requested the same way. Other views and types are ignored.
            if ("color_state_list".equals(attrValueTypeName) || "color".equals(attrValueTypeName)) {
                attrValue = "color_state_list";
                ImageLoader.create(view.getContext(), this, new ProgressBarTintCallback(progressBar)).load(isMainModel);
            }
        }
    }

    /**
     * ProgressBar 设置着色回调类
     * Callback that applies the loaded tint to the ProgressBar.
     */
    static final class ProgressBarTintCallback extends EmptyCallback {
        /**
         * The ProgressBar is held weakly so a pending load does not keep it alive. If it has been
         * collected, setTint does nothing.
         */
        private WeakReference<ProgressBar> barRef;

        private ProgressBarTintCallback(ProgressBar progressBar) {
            this.barRef = new WeakReference<>(progressBar);
        }

        /**
         * 为控件设置颜色
         * Set color to control
         *
         * @param tint 颜色
         */
        public void setTint(ColorStateList tint) {
            ProgressBar progressBar = barRef.get();
            if (progressBar != null) {
                ProgressBarSkinAdapters.setIndeterminateTint(progressBar, tint);
            }
        }

        @Override
        public void onSuccess(Object result) {
            // The result is cast without a check, so a non-ColorStateList result throws
            // ClassCastException.
            setTint((ColorStateList) result);
        }
    }
}
