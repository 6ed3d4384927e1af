/*
 * Image view that draws a touch feedback selector over its content, chosen from a round kind and a
 * corner type. Both values come from XML in init(AttributeSet) or from the setters. The selector
 * is resolved only in onAttachedToWindow, so changes made after attachment show only once the view
 * is attached again. dispatchDraw paints the selector across the whole view, and
 * drawableStateChanged passes the view's state to it.
 */
package com.huawei.appgallery.foundation.ui.framework.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.huawei.appmarket.hiappbase.R;
import com.huawei.fastapp.RecordLogger;
import com.huawei.fastapp.AppLogger;

/**
 * ImageView that draws a touch feedback mask over its content, chosen by round kind and corner type.
 */
public class MaskImageView extends ImageView {

    public final static int NORMAL = 0;
    public final static int ALLROUND = 1;
    /**
     * Round kinds and corner types are separate scales, so the same number, such as 3, means
     * different things depending on the field it goes into.
     */
    public final static int TOP_LEFT_RIGHT_ROUND = 3;
    public final static int CORNER_TYPE_BIG = 2;
    public final static int CORNER_TYPE_BIGGER = 4;
    public final static int CORNER_TYPE_SMALLER = 3;
    private static final String TAG = "MaskImageView";
    private static final int CORNER_TYPE_MEDIUM = 1;
    private static final int CORNER_TYPE_SMALL = 0;
    protected Drawable touchFeedbackDrawable;

    /**
     * Only the value 1 (ALLROUND) selects a shaped selector; every other kind,
     * TOP_LEFT_RIGHT_ROUND included, falls back to the normal selector.
     */
    protected int mRoundKind = 0;
    private Context mContext;
    private int cornerType = 0;

    public MaskImageView(Context context) {
        super(context);
        mContext = context;
        init(null);
    }

    public MaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(attrs);
    }

    public MaskImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init(attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (touchFeedbackDrawable == null) {
            return;
        }

        if (isInEditMode()) {
            return;
        }
        touchFeedbackDrawable.setBounds(0, 0, getWidth(), getHeight());
        touchFeedbackDrawable.draw(canvas);
    }

    @Override
    protected void drawableStateChanged() {
        if (touchFeedbackDrawable != null) {
            touchFeedbackDrawable.setState(getDrawableState());
            invalidate();
        }
        super.drawableStateChanged();
    }

    /**
     * The first argument is stored as the corner type and the second as the round kind.
     */
    public void init(int kind, int type) {
        setCornerType(kind);
        setmRoundKind(type);
    }

    void init(AttributeSet attrs) {
        // Clickable so the view enters the pressed state, which the selector overlay reacts to.
        setClickable(true);

        if (attrs != null) {
            TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.mask_view);
            try {
                // Falls back to NORMAL and CORNER_TYPE_SMALL when the attributes are absent.
                mRoundKind = ta.getInt(R.styleable.mask_view_round_type, NORMAL);
                cornerType = ta.getInt(R.styleable.mask_view_corner_type, CORNER_TYPE_SMALL);
            } catch (Exception e) {
                AppLogger.warnLog(TAG, e.toString());
            } finally {
                ta.recycle();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) {
            return;
        }

        // Resolved at attach time rather than in the constructor, and skipped in the layout
        // editor.
        setTouchFeedbackDrawable();
    }

    public void setCornerType(int kind) {
        this.cornerType = kind;
    }

    /**
     * Returns the value just stored.
     */
    public int setRoundKind(int roundKind) {
        mRoundKind = roundKind;
        return mRoundKind;
    }

    protected void setTouchFeedbackDrawable() {
        Resources resources = getResources();
        if (1 == mRoundKind) {
            // Corner types 0 to 4 each map to their own selector; any other value gets the normal
            // one.
            if (cornerType == CORNER_TYPE_SMALL) {
                touchFeedbackDrawable = resources.getDrawable(R.drawable.mask_image_allround_selector);
            } else if (cornerType == CORNER_TYPE_MEDIUM) {
                touchFeedbackDrawable = resources.getDrawable(R.drawable.mask_image_allround_medium_selector);
            } else if (cornerType == CORNER_TYPE_BIG) {
                touchFeedbackDrawable = resources.getDrawable(R.drawable.mask_image_appicon_allround_selector);
            } else if (cornerType == CORNER_TYPE_SMALLER) {
                touchFeedbackDrawable = resources.getDrawable(R.drawable.mask_image_allround_smaller_selector);
            } else if (cornerType == CORNER_TYPE_BIGGER) {
                touchFeedbackDrawable = resources.getDrawable(R.drawable.mask_image_appicon_bigger_selector);
            } else {
                touchFeedbackDrawable = resources.getDrawable(R.drawable.mask_image_normal_selector);
            }
            return;
        }

        touchFeedbackDrawable = resources.getDrawable(R.drawable.mask_image_normal_selector);
    }

    public void setmRoundKind(int roundKind) {
        mRoundKind = roundKind;
    }
}
