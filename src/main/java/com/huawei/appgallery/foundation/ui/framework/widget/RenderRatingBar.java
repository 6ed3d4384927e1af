/*
 * Recolors a RatingBar's stars from the fontColor of its CSS rule. When rendering is ready,
 * onRenderReady tints the same star drawable twice: once with the style color, and once with a
 * color that ColorUtil derives from it using the factor 0.3. It rasterizes these tints into three
 * bitmaps and builds a three-layer drawable whose layer ids are the ones ProgressBar looks up for
 * background, secondary progress and progress. The derived tint fills background and secondary
 * progress, and the full color fills progress.
 */
package com.huawei.appgallery.foundation.ui.framework.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RatingBar;

import com.huawei.appgallery.foundation.tools.color.ColorUtil;
import com.huawei.appgallery.foundation.tools.drawable.DrawableTools;
import com.huawei.appgallery.foundation.ui.css.CSSRule;
import com.huawei.appgallery.foundation.ui.css.CSSViewProxy;
import com.huawei.appgallery.foundation.ui.css.RenderListener;
import com.huawei.appgallery.foundation.ui.css.adapter.type.CSSMonoColor;
import com.huawei.appgallery.foundation.ui.css.adapter.type.CSSValue;
import com.huawei.appmarket.hiappbase.R;

/**
 * 支持CSS的ratingBar控件。
 * <p>
 * 该控件实现了{@link RenderListener} 接口，并重写了{@link #onRenderReady(com.huawei.appgallery.foundation.ui.css.CSSViewProxy)} 方法，
 * 根据样式声明中的fontColor属性设置星级评分的颜色。
 */

public class RenderRatingBar extends RatingBar implements RenderListener {
    /**
     * Must match the length of layerIds and of the bitmap array passed to buildRatingBarDrawables,
     * since both are indexed by the same loop counter.
     */
    private static final int LAYER_NUM = 3;

    public RenderRatingBar(Context context) {
        super(context);
    }

    public RenderRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RenderRatingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RenderRatingBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /** 根据BITMAP构建ratingbar的drawable
     * @param bitmaps 星星分层的bitmaps
     * @return 返回星星的Drawable
     */
    private Drawable buildRatingBarDrawables(Bitmap[] bitmaps) {
        // The index order ties each bitmap to a role: bitmaps[0] is the background, bitmaps[1] the
        // secondary progress, bitmaps[2] the progress.
        int[] layerIds = {android.R.id.background,
                android.R.id.secondaryProgress, android.R.id.progress};
        // Eight values give x and y radius pairs for the four corners, 5 px each.
        float[] radii = {5, 5, 5, 5, 5, 5, 5, 5};
        Drawable[] drawables = new Drawable[LAYER_NUM];
        // 针对每一层
        for (int i = 0; i < LAYER_NUM; i++) {
            //每一层都是一个Shape Drawable..
            ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(radii, null,
                    null));

            //初始化Shape Drawable
            BitmapShader bitmapShader = new BitmapShader(bitmaps[i],
                    Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
            // REPEAT tiles one star bitmap horizontally across the bar's width, so a single star
            // draws the whole row; CLAMP repeats edge pixels if the bar is taller than the bitmap.
            shapeDrawable.getPaint().setShader(bitmapShader);


            // A horizontal ClipDrawable anchored left shows only a fraction of its width, set by
            // its level from 0 to 10000, which ProgressBar sets from the progress. For example,
            // rating 3 of max 5 gives level 6000, so the left 60 percent, three of five tiles,
            // shows in full color.
            ClipDrawable clipDrawable = new ClipDrawable(shapeDrawable,
                    Gravity.LEFT, ClipDrawable.HORIZONTAL);

            // The background layer stays unclipped so every star slot shows the derived tint; the
            // ClipDrawable built for index 0 is not used.
            if (i == 0) {
                drawables[i] = shapeDrawable;
            } else {
                drawables[i] = clipDrawable;
            }

        }
        // 使用setId指定层的ID
        LayerDrawable layerDrawable = new LayerDrawable(drawables);
        for (int i = 0; i < LAYER_NUM; i++) {
            // ProgressBar finds the layers by these ids, not by position, so the ids must be
            // assigned before the drawable is set.
            layerDrawable.setId(i, layerIds[i]);
        }
        return layerDrawable;
    }

    /** Drawable转Bitmap
     * @param drawable 待绘制的drawable
     * @return 绘制后的bitmap
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        // The intrinsic width and height must both be positive. Bitmap.createBitmap throws
        // IllegalArgumentException for a drawable with no intrinsic size, which reports -1.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // ARGB_8888 keeps the alpha channel for translucent drawables; RGB_565 is used only when
        // the drawable reports itself fully opaque.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ?
                Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;

        //建立对应bitmap
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);

        //建立对应Bitmap的Canvas
        Canvas canvas = new Canvas(bitmap);
        // Bounds must cover the whole bitmap before draw, or the drawable paints into whatever
        // bounds it held before.
        drawable.setBounds(0, 0, width, height);

        //把Drawable画到Bitmap对应的Canvas中
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Returns false on every path, including after the new drawable has been applied.
     */
    @Override
    public boolean onRenderReady(CSSViewProxy cssViewProxy) {
        //获取Rule
        final CSSRule cssRule = cssViewProxy.getRule();
        // 获取Rule的样式
        if (cssRule.getStyleDeclaration() == null) {
            return false;
        }
        // 获取fontColor属性声明
        final CSSValue cssValue = cssRule.getStyleDeclaration().getPropertyValue("fontColor");

        // A fontColor of any other CSSValue type leaves the bar unchanged.
        if (cssValue == null || !(cssValue instanceof CSSMonoColor)) {
            return false;
        }
        int fontColor = ((CSSMonoColor) cssValue).getColor();
        int fontColor1 = ColorUtil.getColor(fontColor, 0.3f);

        Drawable immser1 = DrawableTools.getTintDrawable(
                getResources().getDrawable(R.drawable.star_yellow_immer), fontColor1);
        Drawable immser3 = DrawableTools.getTintDrawable(
                getResources().getDrawable(R.drawable.star_yellow_immer), fontColor);
        Bitmap bitImmser1 = drawableToBitmap(immser1);
        // Background and secondary progress each get their own bitmap rasterized from the same
        // derived-tint drawable.
        Bitmap bitImmser2 = drawableToBitmap(immser1);
        Bitmap bitImmser3 = drawableToBitmap(immser3);
        Drawable ratingBar = buildRatingBarDrawables(
                new Bitmap[]{bitImmser1, bitImmser2, bitImmser3});
        //设置给Ratingbar
        this.setProgressDrawable(ratingBar);

        return false;
    }
}
