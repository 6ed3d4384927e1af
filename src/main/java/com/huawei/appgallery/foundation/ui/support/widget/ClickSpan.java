/*
 * Styles a clickable text range and tracks whether it is pressed, so the range draws with a
 * pressed background while a finger is on it. LinkTouchMovementMethod is meant to be a TextView's
 * movement method. On down it finds the ClickSpan under the touch, marks it pressed and selects
 * its range. It drops both when the finger slides off the span, and clears them on any other
 * action before the base method handles the click. The pressed flag is state shared between the
 * two: the movement method writes it through setPressed, and updateDrawState reads it on the next
 * redraw.
 */
package com.huawei.appgallery.foundation.ui.support.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.huawei.appmarket.hiappbase.R;

public class ClickSpan extends ClickableSpan {

    private Context context;
    private boolean isPressed;

    private SpanClickListener spanClickListener;

    public interface SpanClickListener {
        void onClick();
    }

    public static class LinkTouchMovementMethod extends LinkMovementMethod {
        /**
         * Span pressed at the last down event, kept until the gesture ends or moves off it; null
         * when the down missed every ClickSpan.
         */
        private ClickSpan mClickSpan;

        /**
         * Maps the touch point to a character offset by subtracting the view's total left and top
         * padding and adding its scroll offsets. That puts the point in layout coordinates, so the
         * layout can give the line and then the offset. Where several ClickSpans cover that
         * offset, the first one returned is used; the result is null if none does.
         */
        private ClickSpan getPressedSpan(TextView textView, Spannable spannable, MotionEvent event) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= textView.getTotalPaddingLeft();
            y -= textView.getTotalPaddingTop();

            x += textView.getScrollX();
            y += textView.getScrollY();

            Layout layout = textView.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickSpan[] spans = spannable.getSpans(off, off, ClickSpan.class);
            ClickSpan touchedSpan = null;
            if (spans.length > 0) {
                touchedSpan = spans[0];
            }
            return touchedSpan;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) { // 点击事件开始
                mClickSpan = getPressedSpan(widget, buffer, event);

                // Marks the span pressed so its next draw uses the pressed background, and selects
                // its text range.
                if (mClickSpan != null) {
                    mClickSpan.setPressed(true);
                    Selection.setSelection(buffer, buffer.getSpanStart(mClickSpan),
                            buffer.getSpanEnd(mClickSpan));
                }
            } else if (MotionEvent.ACTION_MOVE == event.getAction()) { // 点击事件滑动
                ClickSpan pressedSpan = getPressedSpan(widget, buffer, event);
                // Moving off the span cancels the press: the span is unpressed and forgotten, so
                // the up event that ends this gesture will not click it.
                if (mClickSpan != null && pressedSpan != mClickSpan) {
                    mClickSpan.setPressed(false);
                    mClickSpan = null;
                    Selection.removeSelection(buffer);
                }
            } else {        // 点击事件结束
                Selection.removeSelection(buffer);
                // Returning here skips the base method, so an up event with no pressed span never
                // reaches the base click handling, for example after the finger slid off the span.
                if (mClickSpan == null) {
                    return true;
                }
                mClickSpan.setPressed(false);
                mClickSpan = null;
            }
            // Down events, moves, and the end of a press that is still on a span all go to the
            // base method, which performs the link click on up.
            return super.onTouchEvent(widget, buffer, event);
        }
    }

    public ClickSpan(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        // Does nothing when no listener has been set.
        if (spanClickListener != null) {
            spanClickListener.onClick();
        }
    }

    /**
     * Only stores the flag; the change shows once the view redraws and updateDrawState runs.
     */
    public void setPressed(boolean isSelected) {
        isPressed = isSelected;
    }

    public void setSpanClickListener(SpanClickListener listener) {
        spanClickListener = listener;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (ds == null) {
            return;
        }
        super.updateDrawState(ds);
        // Text is drawn in the functional blue with no underline; the background is the
        // translucent black while pressed and transparent otherwise.
        ds.setColor(context.getResources().getColor(R.color.emui_functional_blue));
        ds.bgColor = isPressed ? context.getResources().getColor(R.color.black_alpha_5) :
                context.getResources().getColor(R.color.transparent);
        ds.setUnderlineText(false);
    }
}
