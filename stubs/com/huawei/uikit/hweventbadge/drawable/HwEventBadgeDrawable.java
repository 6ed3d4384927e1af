// Stand-in for com.huawei.uikit.hweventbadge.drawable.HwEventBadgeDrawable of the phone maker's UI kit
// (uikit), which no registry serves: a red-dot badge, here a filled circle of the badge color.
package com.huawei.uikit.hweventbadge.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class HwEventBadgeDrawable extends Drawable {
    public static final int BADGE_MODE_DOT = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int badgeMode = BADGE_MODE_DOT;

    public HwEventBadgeDrawable() {
        paint.setColor(Color.RED);
    }

    public void parseAttrsAndInit(Context context, AttributeSet attrs, int defStyleAttr) {
    }

    public void setBadgeMode(int mode) {
        this.badgeMode = mode;
        invalidateSelf();
    }

    public int getBadgeMode() {
        return badgeMode;
    }

    private int badgeCount;

    /**
     * The number the badge stands for; in dot mode the same dot is drawn for any count.
     */
    public void setBadgeCount(int count) {
        this.badgeCount = Math.max(0, count);
        invalidateSelf();
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    public void setBackgroundColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float radius = Math.min(b.width(), b.height()) / 2f;
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
