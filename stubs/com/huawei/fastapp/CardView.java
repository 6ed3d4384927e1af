// Stand-in for androidx.cardview.widget.CardView, which a shrinker moved into com.huawei.fastapp;
// only the members the code calls: a frame layout whose card background color can be set.
package com.huawei.fastapp;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {
    private ColorStateList cardBackgroundColor;

    public CardView(Context context) {
        super(context);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setCardBackgroundColor(ColorStateList color) {
        cardBackgroundColor = color;
        setBackgroundTintList(color);
    }

    public void setCardBackgroundColor(int color) {
        setCardBackgroundColor(ColorStateList.valueOf(color));
    }

    public ColorStateList getCardBackgroundColor() {
        return cardBackgroundColor;
    }
}
