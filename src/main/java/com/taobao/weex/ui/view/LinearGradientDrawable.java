/*
 * Paints a background gradient described by a string and clips it to rounded corners. The shader
 * is rebuilt from the new size whenever the bounds change, and draw clips to a path built from the
 * cached border radius.
 */
package com.taobao.weex.ui.view;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.view.border.BorderRadius;
import com.taobao.weex.utils.DrawableUtils;

/**
 * Generate background linear gradient drawable
 */
public class LinearGradientDrawable extends ShapeDrawable {

    private WXSDKInstance wxsdkInstance;
    private int mViewPort = 750;
    private BorderRadius mBorderRadiusCache;
    private String mBackground;

    public LinearGradientDrawable(String bgColor, WXSDKInstance wxsdkInstance) {
        mBackground = bgColor;
        this.wxsdkInstance = wxsdkInstance;
    }

    public LinearGradientDrawable(String bgColor) {
        mBackground = bgColor;
    }

    private Shader getShader(int width, int height) {
        // The one-argument constructor leaves the instance null, and that null is passed on to the
        // gradient helper.
        return WxGradientUtils.getGradientShader(mBackground, wxsdkInstance, width, height);
    }

    @Override
    public void draw(Canvas canvas) {
        // save and restore keep the clip from reaching anything drawn after this drawable; when no
        // path comes back, the gradient fills the whole bounds.
        canvas.save();
        Path path = DrawableUtils.getPath(mBorderRadiusCache, getBounds(), null);
        if (path != null) {
            canvas.clipPath(path);
        }
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        Rect rect = getBounds();
        Shader shader = getShader(rect.width(), rect.height());
        // If no shader is made, the paint keeps any shader from an earlier size.
        if (null != shader) {
            getPaint().setShader(shader);
        }
    }

    public void setBorderRadiusCache(BorderRadius borderRadius)
    {
        // Takes effect on the next draw, because this setter does not invalidate the drawable.
        mBorderRadiusCache = borderRadius;
    }
}
