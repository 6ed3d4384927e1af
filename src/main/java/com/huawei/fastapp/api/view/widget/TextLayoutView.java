package com.huawei.fastapp.api.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.fbui.textlayoutbuilder.TextLayoutBuilder;
import com.facebook.yoga.YogaNode;
import com.huawei.fastapp.api.component.text.Text;
import com.huawei.fastapp.api.view.SandboxUtils;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.YogaUtil;
import com.taobao.weex.ui.view.ComponentHost;

/**
 * Text Layout View Encapsulation
 * Draws a prebuilt text layout and handles clicks on its spans
 */
public class TextLayoutView extends View implements ComponentHost {
    private static final String TAG = "TextLayoutView";
    private Text text;
    private Layout layout;
    /**
     * Only the vertical bits are read in onDraw; horizontal placement comes from the layout's
     * alignment.
     */
    private int gravity = Gravity.TOP | Gravity.LEFT;
    private float layoutX;
    private float layoutY;

    public TextLayoutView(Context context) {
        super(context);
    }

    /**
     * Response text page stylus touch event
     * <p>Selects a clickable span on press and clicks it on release</p>
     *
     * @param event MotionEvent
     * @param buffer CharSequence Spannable
     * @param layout Layout
     * @return consumed
     */
    private boolean handleSpanTouch(MotionEvent event, Spannable buffer, Layout layout) {
        boolean consumed = false;
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP ||
            action == MotionEvent.ACTION_DOWN) {
            // touch position
            int touchX = (int) (event.getX() - layoutX) + getScrollX();
            // Touch coordinates are moved into layout space: the offset used in onDraw is
            // subtracted and scroll is added.
            int touchY = (int) (event.getY() - layoutY) + getScrollY();

            int line = layout.getLineForVertical(touchY);
            int offset = layout.getOffsetForHorizontal(line, touchX);
            // A zero-length range returns every clickable span that covers the offset; only the
            // first one is used.
            ClickableSpan[] link = buffer.getSpans(offset, offset, ClickableSpan.class);
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(this);
                } else {
                    // Down selects the span's text to highlight it. The click itself fires only on
                    // up.
                    Selection.setSelection(buffer,
                        buffer.getSpanStart(link[0]),
                        buffer.getSpanEnd(link[0]));
                }
                consumed = true;
            } else {
                // A touch outside any span clears the highlight left by an earlier down.
                Selection.removeSelection(buffer);
            }
        }
        return consumed;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        SandboxUtils.applyComponentState(this, text);
        requestLayout();
    }

    @Override
    public WXComponent getComponent() {
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The save/restore pair keeps the translate below from affecting anything drawn later on
        // this canvas.
        canvas.save();
        if (layout != null) {
            int padingLeft = getPaddingLeft();
            int paddingRight = getPaddingRight();
            float x = padingLeft;
            float y;
            // Only single-line layouts are shifted. For example, width 300 with padding 10 and 10
            // and layout width 200 gives x = 10 + 40 = 50 when centred, and 300 - 10 - 200 = 90
            // for opposite alignment.
            if (layout.getLineCount() == 1) {
                if (layout.getAlignment() == Layout.Alignment.ALIGN_CENTER) {
                    x += (getWidth() - padingLeft - paddingRight - layout.getWidth()) / 2F;
                } else if (layout.getAlignment() == Layout.Alignment.ALIGN_OPPOSITE) {
                    x = getWidth() - paddingRight - layout.getWidth();
                }
            }

            // Half of spacingAdd goes above and half below, matching the full spacingAdd added to
            // the measured height. For example, view height 100, top and bottom padding 10,
            // spacingAdd 4 and layout height 60 give y = 12 + (100 - 84) / 2 = 20 when centred.
            y = getPaddingTop() + layout.getSpacingAdd() / 2F;
            float yPaddingBottom = getPaddingBottom() + layout.getSpacingAdd() / 2F;
            int testGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
            if (testGravity == Gravity.CENTER_VERTICAL) {
                y += (getHeight() - (y + layout.getHeight() + yPaddingBottom)) / 2F;
            } else if (testGravity == Gravity.BOTTOM) {
                y = getHeight() - yPaddingBottom - layout.getHeight();
            }
            layoutX = x;
            layoutY = y;
            canvas.translate(x, y);
            layout.draw(canvas);
        }
        canvas.restore();
    }

    /**
     * Calculate the width and height over again
     *
     * @param widthMeasureSpec Width Specs
     * @param heightMeasureSpec Height Specs
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int heightModel = MeasureSpec.getMode(heightMeasureSpec);
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);

        // The layout is rebuilt only for a bounded width and when both layout and text are
        // present. Otherwise the current layout is measured as it is.
        if (layout != null && mode != MeasureSpec.UNSPECIFIED && text != null) {
            boolean doLayout = false;
            TextLayoutBuilder layoutBuilder = text.getLayoutBuilder();
            int layoutWidth = maxWidth - getPaddingLeft() - getPaddingRight();

            // The current width cannot meet single-line display requirements. The text needs to be wrapped
            if (layout.getWidth() > layoutWidth) {
                // Too wide for the available width: the layout is rebuilt narrower only if it can
                // wrap or end-ellipsize. A single line without end ellipsis is kept and overflows.
                if (layoutBuilder.getMaxLines() > 1
                    || (layoutBuilder.getMaxLines() == 1 && layoutBuilder.getEllipsize() == TextUtils.TruncateAt.END)) {
                    layoutBuilder.setWidth(layoutWidth);
                    doLayout = true;
                }
            } else if (layout.getWidth() <= layoutWidth - 2 && layout.getLineCount() > 1
                && getMeasuredHeight() >= maxHeight) {
                // There are multiple lines of text wrapping. The display width is increased to this width.
                layoutBuilder.setWidth(layoutWidth, measureModeToFlag(mode));
                // Reached only when a wrapped layout is at least 2 px narrower than the available
                // width and the last measured height already fills maxHeight.
                doLayout = true;
            } else if (layout.getLineCount() == 1 && layoutWidth != layout.getWidth()) {
                // Single line narrower or wider than the available width: rebuild with the available width
                layoutBuilder.setWidth(layoutWidth, measureModeToFlag(mode));
                // With left indents, a non-exact mode and no end ellipsis, a first build finds the
                // natural width. The final build then uses that width plus the first indent.
                int[] indents = layoutBuilder.getLeftIndents();
                if (indents != null && indents.length > 0
                    && mode != MeasureSpec.EXACTLY && layoutBuilder.getEllipsize() != TextUtils.TruncateAt.END) {
                    layout = layoutBuilder.build();
                    if (layout != null) {
                        layoutBuilder.setWidth(layout.getWidth() + indents[0]);
                    }
                }
                doLayout = true;
            }

            if (doLayout) {
                layout = layoutBuilder.build();
                // The rebuilt layout is handed back to the component, so it and this view share
                // the same layout.
                text.setLayout(layout);
            }
        }

        resolveMeasuredDimension(mode, maxWidth, heightModel, maxHeight);
    }

    /**
     * Intercept the touch event for the specified text style event
     *
     * @param event MotionEvent
     * @return boolean
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (layout == null) {
            return super.onTouchEvent(event);
        } else {
            // Determine if there is a text click event
            CharSequence text = layout.getText();
            if (!(text instanceof Spannable)) {
                return super.onTouchEvent(event);
            }
            boolean isHandleSpanTouch = handleSpanTouch(event, (Spannable) text, layout);
            return isHandleSpanTouch || super.onTouchEvent(event);
        }
    }

    @Override
    public void setComponent(WXComponent component) {
        if (component instanceof Text) {
            // Any other component is only logged, and the previous text component is kept.
            this.text = (Text) component;
        } else {
            FastAppLog.error(TAG, component + " can not cast to Text");
        }
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /**
     * Change the requestLayout according to the size of the layout
     *
     * @param layout layout
     */
    public void setTextLayout(Layout layout) {
        // Passing the same instance does nothing. Only a size change, or a change to or from null,
        // dirties the yoga node and requests layout; any other change only redraws.
        if (this.layout != layout) {
            if (this.layout == null || layout == null ||
                this.layout.getWidth() != layout.getWidth() || this.layout.getHeight() != layout.getHeight()) {
                YogaNode node = YogaUtil.getYogaNode(this);
                if (node != null) {
                    node.dirty();
                }
                requestLayout();
            }
            invalidate();
        }
        this.layout = layout;
    }

    /**
     * measure the height and width
     *
     * @param widthMode Width Specs
     * @param widthSize Width
     * @param heightModel Height Specs
     * @param heightSize Height
     */
    private void resolveMeasuredDimension(int widthMode, int widthSize, int heightModel, int heightSize) {
        int width = layout == null ? 0 : layout.getWidth();
        int minW = getPaddingLeft() + getPaddingRight() + width;
        int desiredWidth = Math.max(minW, getSuggestedMinimumWidth());

        // AT_MOST caps the width at the desired width. UNSPECIFIED takes the larger of the two.
        // EXACTLY keeps the given size.
        if (widthMode == MeasureSpec.AT_MOST) {
            widthSize = Math.min(widthSize, desiredWidth);
        } else if (widthMode == MeasureSpec.UNSPECIFIED) {
            widthSize = Math.max(widthSize, desiredWidth);
        }

        // spacingAdd is rounded into the height so that the half-spacing offsets in onDraw fit.
        // For example, layout height 60, spacingAdd 4 and padding 10 and 10 give a desired height
        // of 84.
        int heightInt = (layout == null ? 0 : Math.round(layout.getHeight() + layout.getSpacingAdd()));
        int minHeight = getPaddingTop() + getPaddingBottom()
            + heightInt;
        int desiredHeight = Math.max(minHeight, getSuggestedMinimumHeight());

        if (heightModel == MeasureSpec.AT_MOST) {
            heightSize = Math.min(heightSize, desiredHeight);
        } else if (heightModel == MeasureSpec.UNSPECIFIED) {
            // Unlike the width, an unspecified height ignores the given size and uses the desired
            // height exactly.
            heightSize = desiredHeight;
        }

        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * Maps a view measure mode to the width mode of the layout builder
     *
     * @param mode Width mode
     * @return width mode of the layout builder
     */
    private int measureModeToFlag(int mode) {
        // The values must match the width modes the layout builder accepts. Any mode other than
        // AT_MOST or UNSPECIFIED, such as EXACTLY, maps to 1.
        return mode == MeasureSpec.AT_MOST ? 2
            : (mode == MeasureSpec.UNSPECIFIED ? 0 : 1);
    }
}
