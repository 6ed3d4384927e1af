/*
 * Bottom button that restyles itself from a CSS rule. When rendering is ready it reads the rule's
 * fontColor, and if that is a single color it uses it for the text and for a tinted copy of the
 * btn_normal background drawable.
 */
package com.huawei.appmarket.framework.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.appgallery.foundation.ui.css.CSSRule;
import com.huawei.appgallery.foundation.ui.css.CSSViewProxy;
import com.huawei.appgallery.foundation.ui.css.RenderListener;
import com.huawei.appgallery.foundation.ui.css.adapter.type.CSSMonoColor;
import com.huawei.appgallery.foundation.ui.css.adapter.type.CSSValue;
import com.huawei.appgallery.foundation.ui.framework.widget.BottomButton;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.fastapp.StateDrawableUtils;

public class RenderButton extends BottomButton implements RenderListener {
    public RenderButton(Context context) {
        super(context);
    }

    public RenderButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RenderButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onRenderReady(CSSViewProxy cssViewProxy) {
        //通用渲染
        CSSRule item = cssViewProxy.getRule();
        View view = cssViewProxy.getView();
        // A rule without a style declaration leaves the button unchanged. False is returned on
        // every path.
        if (item.getStyleDeclaration() == null) {
            return false;
        }
        CSSValue fontColor = item.getStyleDeclaration().getPropertyValue("fontColor");
        // Any other CSSValue type leaves the text and background as they were.
        if (fontColor != null && fontColor instanceof CSSMonoColor) {
            int color = ((CSSMonoColor) fontColor).getColor();
            //按钮背景
            Drawable mDrawable = view.getContext().getResources().getDrawable(R.drawable.btn_normal);
            setTextColor(color);
            Drawable drawable = StateDrawableUtils.tintDrawable(mDrawable, color);
            //设置色值透明度15%
            drawable.setAlpha(38);
            setBackground(drawable);

        }
        return false;
    }
}
