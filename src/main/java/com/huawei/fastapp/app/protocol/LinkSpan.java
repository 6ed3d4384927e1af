/*
 * Defines a clickable text span drawn as a blue, non-underlined link whose background darkens
 * while it is pressed, plus a movement method that drives that pressed state. SpanMovementMethod
 * finds the LinkSpan under each touch event, flags it highlighted and selects its text on down,
 * and clears both when the finger leaves the span or the gesture ends. Only a gesture that ends on
 * the span it started on is passed to LinkMovementMethod, which calls onClick and so forwards to
 * the ClickCallback set through setListener.
 */
package com.huawei.fastapp.app.protocol;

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

import com.alibaba.weex.R;

public class LinkSpan extends ClickableSpan {
    /**
     * Read by updateDrawState to choose the background; it is only changed by SpanMovementMethod
     * through setHighlighted.
     */
    private boolean highlighted;

    private ClickCallback listener;

    private Context context;

    public LinkSpan(Context context) {
        this.context = context;
    }

    public void setListener(ClickCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onClick();
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (ds == null) {
            return;
        }
        // The base call applies the default link color and underline, so it must come first for
        // the color and underline settings below to override it.
        super.updateDrawState(ds);
        ds.setColor(context.getResources().getColor(R.color.emui_functional_blue));
        ds.bgColor = highlighted ? context.getResources().getColor(R.color.black_alpha_5)
            : context.getResources().getColor(R.color.transparent);
        ds.setUnderlineText(false);
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public interface ClickCallback {
        /**
         * on Click
         */
        void onClick();
    }

    /**
     * Movement method that highlights the touched LinkSpan while it is pressed
     */
    public static class SpanMovementMethod extends LinkMovementMethod {
        private LinkSpan pressedSpan;

        private LinkSpan findSpan(TextView widget, Spannable buffer, MotionEvent e) {
            // Converts view coordinates into layout coordinates: a touch at x=120 with 20 px left
            // padding and scrollX 30 lands at layout x=130.
            int x = ((int) e.getX()) - widget.getTotalPaddingLeft();
            int y = ((int) e.getY()) - widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // A zero-length range returns every LinkSpan covering that character offset; when
            // spans overlap only the first is used.
            LinkSpan[] link = buffer.getSpans(off, off, LinkSpan.class);
            return link.length > 0 ? link[0] : null;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                pressedSpan = findSpan(widget, buffer, event);
                if (pressedSpan != null) {
                    pressedSpan.setHighlighted(true);
                    // Selecting the span's range shows the press on the text while the span is
                    // held.
                    Selection.setSelection(buffer, buffer.getSpanStart(pressedSpan), buffer.getSpanEnd(pressedSpan));
                }
            } else if (MotionEvent.ACTION_MOVE == event.getAction()) {
                LinkSpan currentSpan = findSpan(widget, buffer, event);
                // Sliding onto other text or another span cancels the press, so the later up event
                // is not treated as a click on the first span.
                if (pressedSpan != null && currentSpan != pressedSpan) {
                    pressedSpan.setHighlighted(false);
                    pressedSpan = null;
                    Selection.removeSelection(buffer);
                }
            } else {
                Selection.removeSelection(buffer);
                // For up, cancel and any other action, returning true without calling super means
                // LinkMovementMethod never sees a gesture with no pressed span, so no click fires.
                if (pressedSpan == null) {
                    return true;
                }
                pressedSpan.setHighlighted(false);
                pressedSpan = null;
            }
            return super.onTouchEvent(widget, buffer, event);
        }
    }
}
