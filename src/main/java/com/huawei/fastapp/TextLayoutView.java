/*
 * Draws a ready-built text Layout for a Text component, rebuilds it during measuring to fit the
 * width the parent offers, and places it on the canvas by single-line alignment and vertical
 * gravity. setTextLayout stores the layout and a private copy of the component's builder, which
 * onMeasure prefers and rebuilds from, pushing each new layout back to the component. onDraw
 * records where the layout was drawn in layoutLeft and layoutTop, and dispatchSpanClick uses those
 * values to turn touch points into character offsets for ClickableSpans. Touches reach span
 * handling only through onTouchEvent when a gesture listener is set and has not consumed the
 * event.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.fbui.textlayoutbuilder.TextLayoutBuilder;
import com.facebook.yoga.YogaNode;
import com.huawei.fastapp.api.component.text.Text;
import com.huawei.fastapp.api.component.text.TextLayoutBean;
import com.huawei.fastapp.api.view.DrawableStateHelper;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.YogaUtil;
import com.taobao.weex.ui.view.ComponentHost;

public class TextLayoutView extends View implements ComponentHost, GestureTarget, TouchDispatcher {

    private static final String TAG = "TextLayoutView";

    /**
     * Set only through setComponent; a non-Text component is logged and leaves the previous value
     * in place.
     */
    private Text text;

    /**
     * Its width seeds the builder copy made in copyBuilder.
     */
    private final TextLayoutBean textLayoutBean = new TextLayoutBean();

    private Layout textLayout;

    /**
     * Rebuilt on every setTextLayout when a component is set, so width changes in onMeasure go to
     * this copy rather than the component's own builder.
     */
    private TextLayoutBuilder textBuilder;

    private int gravity = Gravity.LEFT | Gravity.TOP;
    /**
     * Written by onDraw and read by dispatchSpanClick; both stay zero until the first draw.
     */
    private float layoutLeft;
    private float layoutTop;

    private ComponentListener gesture;

    public TextLayoutView(Context context) {
        super(context);
    }

    @Override
    public WXComponent getComponent() {
        return text;
    }

    @Override
    public void setComponent(WXComponent component) {
        if (component instanceof Text) {
            text = (Text) component;
        } else {
            FastLogUtils.e(TAG, component + " can not cast to Text");
        }
    }

    @Override
    public boolean onTextTouch(MotionEvent event) {
        if (textLayout == null) {
            return false;
        }
        CharSequence spanned = textLayout.getText();
        if (spanned instanceof Spanned) {
            return dispatchSpanClick(event, (Spanned) spanned, textLayout);
        }
        return false;
    }

    /** dispatch Span click event. */
    private boolean dispatchSpanClick(MotionEvent event, Spanned sb, Layout layout) {
        // handle span click event.
        int action = event.getAction();
        // DOWN on a span selects its range, UP on a span fires the first span's onClick, and a hit
        // with no span clears any selection; other actions return false.
        if ((action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_DOWN)) {
            // This is a vertical pixel offset in layout coordinates, not a line index. The offset
            // used in onDraw is removed and scroll is added so it matches the layout origin.
            int tmpLine = (int) (event.getY() - layoutTop) + getScrollY();
            int x = (int) (event.getX() - layoutLeft) + getScrollX();
            // For example, a touch at y=50 with layoutTop 10 and no scroll gives pixel 40, whose
            // line and x offset pick the character position.
            int position = layout.getOffsetForHorizontal(layout.getLineForVertical(tmpLine), x);
            ClickableSpan[] spans = sb.getSpans(position, position, ClickableSpan.class);
            if (spans.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    spans[0].onClick(this);
                    return true;
                }
                if (sb instanceof Spannable) {
                    Selection.setSelection((Spannable) sb, sb.getSpanStart(spans[0]),
                            sb.getSpanEnd(spans[0]));
                    return true;
                } else {
                    FastLogUtils.d(TAG, "text can not cast to Spannable");
                    return false;
                }
            } else {
                if (sb instanceof Spannable) {
                    Selection.removeSelection((Spannable) sb);
                }
            }
        }
        return false;
    }

    @Override
    public ComponentListener getGesture() {
        return gesture;
    }

    @Override
    public void setGesture(ComponentListener dispather) {
        gesture = dispather;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setTextLayout(Layout layout) {
        // A change of size, or a change to or from null, dirties the Yoga node and requests layout
        // so the parent measures again; a same-size swap only redraws.
        if (textLayout != layout) {
            if (textLayout != null && layout != null) {
                if (textLayout.getWidth() != layout.getWidth() || textLayout.getHeight() != layout.getHeight()) {
                    YogaNode node = YogaUtil.getYogaNode(this);
                    if (node != null) {
                        node.dirty();
                    }
                    requestLayout();
                }
            } else {
                YogaNode node = YogaUtil.getYogaNode(this);
                if (node != null) {
                    node.dirty();
                }
                requestLayout();
            }
            invalidate();
        }
        // The builder copy is refreshed even when the same layout is passed again.
        if (text != null) {
            textBuilder = copyBuilder(text.getLayoutBuilder());
        }
        textLayout = layout;
    }

    /**
     * Width comes from textLayoutBean rather than the source builder, and text size is truncated
     * to int.
     */
    private TextLayoutBuilder copyBuilder(TextLayoutBuilder bld) {
        TextLayoutBuilder tmpBld = new TextLayoutBuilder();
        tmpBld.setText(bld.getText())
                .setTextSize((int)bld.getTextSize())
                .setWidth(textLayoutBean.getWidth())
                .setIndents(bld.getLeftIndents(), bld.getRightIndents())
                .setTypeface(bld.getTypeface())
                .setTextColor(bld.getTextColor())
                .setMaxLines(bld.getMaxLines())
                .setLetterSpacing(bld.getLetterSpacing())
                .setTextDirection(bld.getTextDirection())
                .setAlignment(bld.getAlignment())
                .setEllipsize(bld.getEllipsize());
        return tmpBld;
    }

    public TextLayoutBean getTextLayoutBean() {
        return textLayoutBean;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Rebuilding is skipped when the width is unconstrained, since there is no target width to
        // fit.
        if ( textLayout != null && modeWidth != MeasureSpec.UNSPECIFIED && text != null) {
            TextLayoutBuilder tmpBuilder = (textBuilder != null) ? textBuilder : text.getLayoutBuilder();
            boolean needUpdateLayout = false;
            int textMaxWidth = widthSize - getPaddingLeft() - getPaddingRight();
            // For example, widthSize 200 with padding 10 and 10 gives textMaxWidth 180; a 190-wide
            // layout is rebuilt at 180 only if it can wrap or end with an ellipsis, otherwise it
            // keeps its width.
            if (textLayout.getWidth() > textMaxWidth) {
                if (tmpBuilder.getMaxLines() > 1
                        || (tmpBuilder.getMaxLines() == 1 && tmpBuilder.getEllipsize() == TextUtils.TruncateAt.END)) {
                    tmpBuilder.setWidth(textMaxWidth);
                    needUpdateLayout = true;
                }
            } else if (textLayout.getWidth() <= textMaxWidth -2 && textLayout.getLineCount() > 1 ) {
                tmpBuilder.setWidth(textMaxWidth, toMeasureMode(modeWidth));
                needUpdateLayout = true;
            } else if (textLayout.getLineCount() == 1 && textMaxWidth != textLayout.getWidth()) {
                tmpBuilder.setWidth(textMaxWidth, toMeasureMode(modeWidth));
                int[] indents = tmpBuilder.getLeftIndents();
                if (indents != null && indents.length > 0 && modeWidth != MeasureSpec.EXACTLY
                    && tmpBuilder.getEllipsize() != TextUtils.TruncateAt.END) {
                    textLayout = tmpBuilder.build();
                    if (textLayout != null) {
                        tmpBuilder.setWidth(textLayout.getWidth() + indents[0]);
                    }
                }
                needUpdateLayout = true;
            }
            if (needUpdateLayout) {
                textLayout = tmpBuilder.build();
                // The component receives the rebuilt layout so both hold the same one.
                text.setLayout(textLayout);
            }
        }
        applyMeasuredSize(modeWidth, widthSize, modeHeight, heightSize);
    }

    // maps a View measure spec mode to the text layout builder's width mode
    private int toMeasureMode(int mode) {
        switch(mode) {
            case MeasureSpec.AT_MOST:
                return 2;
            case MeasureSpec.UNSPECIFIED:
                return 0;
            default:
                return 1;
        }
    }

    /**
     * Content size is the layout size plus padding, but never below the suggested minimum. AT_MOST
     * shrinks the spec to it, for example 300 against 180 plus 20 padding gives 200; UNSPECIFIED
     * widens width to it and sets height to it; EXACTLY keeps the spec.
     */
    private void applyMeasuredSize(int widthMode, int widthSize, int heightMode, int heightSize) {
        int mm = textLayout != null ? textLayout.getWidth() : 0;
        int bn = Math.max(getPaddingLeft() + getPaddingRight() + mm, getSuggestedMinimumWidth());
        if (widthMode == MeasureSpec.AT_MOST) {
            widthSize = Math.min(widthSize, bn);
        } else if (widthMode == MeasureSpec.UNSPECIFIED) {
            widthSize = Math.max(widthSize, bn);
        }
        // Extra line spacing is added to the height so onDraw can split it above and below the
        // text.
        mm = textLayout != null ? Math.round(textLayout.getHeight() + textLayout.getSpacingAdd()) : 0;
        bn = Math.max(getPaddingTop() + getPaddingBottom() + mm, getSuggestedMinimumHeight());
        if (heightMode == MeasureSpec.AT_MOST) {
            heightSize = Math.min(heightSize, bn);
        } else if (heightMode == MeasureSpec.UNSPECIFIED) {
            heightSize = bn;
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        if (textLayout != null) {
            int padStart = getPaddingLeft();
            int padRight = getPaddingRight();
            float left = padStart;
            // Horizontal placement is adjusted only for one line; multi-line text relies on the
            // layout's own alignment within its width.
            if (textLayout.getLineCount() == 1) {
                if (textLayout.getAlignment() == Layout.Alignment.ALIGN_CENTER) {
                    left += (getWidth() - padStart - padRight - textLayout.getWidth()) / 2.0f;
                } else if (textLayout.getAlignment() == Layout.Alignment.ALIGN_OPPOSITE) {
                    left = getWidth() - padRight - textLayout.getWidth();
                }
            }
            // Half of the extra spacing goes above the text and half below.
            float top = getPaddingTop() + textLayout.getSpacingAdd() / 2.0f;
            float bottom = getPaddingBottom() + textLayout.getSpacingAdd() / 2.0f;
            int vDirection = gravity & Gravity.VERTICAL_GRAVITY_MASK;
            if (vDirection == Gravity.CENTER_VERTICAL) {
                // For example, view height 100, layout height 60, no padding or spacing: top
                // becomes (100 - 60) / 2 = 20.
                top += (getHeight() - (bottom + textLayout.getHeight() + top)) / 2.0f;
            } else if (vDirection == Gravity.BOTTOM) {
                top = getHeight() - bottom - textLayout.getHeight();
            }
            // Stored so later touches map into the same coordinates that were drawn.
            layoutLeft = left;
            layoutTop = top;
            canvas.translate(left, top);
            textLayout.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        DrawableStateHelper.updateDrawableState(this, text);
        requestLayout(); // update layout in order to redraw.
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a gesture listener, span clicks are never dispatched; with one, span handling
        // runs only when the listener has not consumed the event.
        boolean isHandle = super.onTouchEvent(event);
        if (gesture != null) {
            isHandle |= gesture.onTouch(event);
            if (!gesture.isConsumed() && onTextTouch(event)) {
                return true;
            }
        }
        return isHandle;
    }
}
