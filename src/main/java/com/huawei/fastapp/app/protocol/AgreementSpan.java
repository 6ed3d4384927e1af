/*
 * Makes part of a text tappable, shows it in the functional blue with no underline, and gives it a
 * faint background tint while a finger is held on it. SpanLinkMovementMethod handles touches on
 * the TextView: on a press it finds the span under the finger, marks it highlighted and selects
 * its text; moving off that span or lifting clears both. updateDrawState reads the highlight flag
 * each time the span is drawn. A click is passed to the optional ClickCallback.
 */
package com.huawei.fastapp.app.protocol;

import android.content.Context;
import android.content.res.Resources;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.huawei.fastapp.R;

/**
 * Url Span 增加按下背景色高亮
 *
 */
public class AgreementSpan extends ClickableSpan {

    private Context context;
    /**
     * Only SpanLinkMovementMethod changes this flag during a press. updateDrawState uses it to
     * pick the tinted or the transparent background.
     */
    private boolean highlighted;
    private ClickCallback callback;

    /**
     * 构造器
     *
     * @param context 上下文
     */
    public AgreementSpan(Context context) {
        this.context = context;
    }

    /**
     * 设置背景是否高亮
     *
     * @param highlighted 是否需要高亮
     */
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setClickCallback(ClickCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // If no callback was set, a click does nothing.
        if (null != callback) {
            callback.onClick();
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (null == ds) {
            return;
        }
        // The base class sets the link colour and an underline first. The lines below then replace
        // the colour, the background and the underline.
        super.updateDrawState(ds);
        ds.setColor(context.getResources().getColor(R.color.emui_functional_blue));
        ds.bgColor = highlighted ? context.getResources().getColor(R.color.black_alpha_5)
            : context.getResources().getColor(R.color.transparent);
        ds.setUnderlineText(false);
    }

    /**
     * ClickableSpan点击事件接口
     */
    public interface ClickCallback {
        /**
         * 点击事件
         */
        void onClick();
    }

    /**
     * 自定义MovementMethod
     */
    public static class SpanLinkMovementMethod extends LinkMovementMethod {
        /**
         * The span under the current press, kept from one touch event to the next within a
         * gesture. It is null when no span is pressed.
         */
        private AgreementSpan pressedSpan;

        private AgreementSpan findSpanAt(TextView widget, Spannable buffer, MotionEvent event) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Converts view coordinates into layout coordinates: remove the padding, then add the
            // scroll. For example, a touch at x=120 with 20 px left padding and no scroll gives
            // 100.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // A zero-width range returns every AgreementSpan that covers this offset. If spans
            // overlap, the first one wins.
            AgreementSpan[] spans = buffer.getSpans(off, off, AgreementSpan.class);
            if (spans.length > 0) {
                return spans[0];
            }
            return null;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                pressedSpan = findSpanAt(widget, buffer, event);
                if (null != pressedSpan) {
                    pressedSpan.setHighlighted(true);
                    Selection.setSelection(buffer, buffer.getSpanStart(pressedSpan),
                        buffer.getSpanEnd(pressedSpan));
                }
            } else if (MotionEvent.ACTION_MOVE == event.getAction()) {
                AgreementSpan span = findSpanAt(widget, buffer, event);
                // Moving onto a different span, or onto plain text, cancels the press. After that,
                // lifting the finger produces no click.
                if (null != pressedSpan && span != pressedSpan) {
                    pressedSpan.setHighlighted(false);
                    pressedSpan = null;
                    Selection.removeSelection(buffer);
                }
            } else {
                // Covers up, cancel and any other action. The selection is always cleared.
                Selection.removeSelection(buffer);
                if (null != pressedSpan) {
                    pressedSpan.setHighlighted(false);
                    pressedSpan = null;
                } else {
                    // When no span is pressed, the event is consumed without calling
                    // LinkMovementMethod. This stops a click that started off a span, or slid off
                    // one, from firing on release.
                    return true;
                }
            }
            // LinkMovementMethod handles the event itself, including calling onClick for the span
            // under the finger on release.
            return super.onTouchEvent(widget, buffer, event);
        }
    }
}
