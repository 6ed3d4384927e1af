/*
 * Image view tinted with the primary text color from construction, and re-tinted with a CSS rule's
 * fontColor when rendering is ready. The rule's color replaces the default tint only when it is a
 * single color.
 */
package com.huawei.appmarket.framework.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.huawei.appgallery.foundation.ui.css.CSSRule;
import com.huawei.appgallery.foundation.ui.css.CSSViewProxy;
import com.huawei.appgallery.foundation.ui.css.RenderListener;
import com.huawei.appgallery.foundation.ui.css.adapter.type.CSSMonoColor;
import com.huawei.appgallery.foundation.ui.css.adapter.type.CSSValue;
import com.huawei.appmarket.hiappbase.R;

public class TintableImageView extends AppCompatImageView implements RenderListener {

    public TintableImageView(Context context) {
        this(context, null);
    }

    public TintableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TintableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyDefaultTint(context);
    }

    /**
     * 默认使用主文字颜色着色
     */
    private void applyDefaultTint(Context context) {
        int tintColor = context.getResources().getColor(R.color.appgallery_text_color_primary);
        // A single state set of new int[0] matches every view state, so this list yields the one
        // color in all states.
        setImageTintList(new ColorStateList(new int[][] {new int[0] }, new int[] {tintColor}));
    }

    @Override
    public boolean onRenderReady(CSSViewProxy cssViewProxy) {
        //通用渲染
        CSSRule item = cssViewProxy.getRule();
        // A missing rule or declaration keeps the current tint. True is returned on every path.
        if (item == null || item.getStyleDeclaration() == null) {
            return true;
        }
        CSSValue fontColor = item.getStyleDeclaration().getPropertyValue("fontColor");
        if (fontColor instanceof CSSMonoColor) {
            int color = ((CSSMonoColor) fontColor).getColor();
            setImageTintList(new ColorStateList(new int[][] {new int[0] }, new int[] {color}));
        }
        return true;
    }

}
