/*
 * Guards against repeated taps. Two helpers switch off clicking or link handling and restore it
 * 500 ms later through a Handler created on the calling thread, which must have a Looper.
 * isClickAllowed is a time check shared by every caller in the process.
 */
package app.common.util;

import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

public abstract class ViewClickUtil {

    private static final int CLICK_DELAY_MS = 500;

    public static void disableClickTemporarily(final View view) {
        if (view == null) {
            return;
        }
        view.setClickable(false);
        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                view.setClickable(true);
            }
        };
        handler.postDelayed(runnable, CLICK_DELAY_MS);
    }

    public static void setClickableSafe(final View view, boolean clickable) {
        if (view == null) {
            return;
        }

        view.setClickable(clickable);
    }

    /**
     * On restore, LinkMovementMethod is set whatever movement method the view had before.
     */
    public static void disableLinkTemporarily(final TextView textView) {
        textView.setMovementMethod(null);
        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        };
        handler.postDelayed(runnable, CLICK_DELAY_MS);
    }

    private static long lastClickTime = 0;
    /**
     * lastClickTime is updated even when a click is refused. Example: calls at 1000 ms and 1300 ms
     * give false for the second; a call at 1600 ms is then only 300 ms after 1300 ms and is
     * refused too.
     */
    public static boolean isClickAllowed() {
        long currentTimeMillis = System.currentTimeMillis();
        boolean isAllowed =  (currentTimeMillis - lastClickTime) >= CLICK_DELAY_MS;
        lastClickTime = currentTimeMillis;
        return isAllowed;
    }
}
