// Stand-in for com.huawei.uikit.phone.hwedittext.widget.HwEditText of the phone maker's UI kit (uikit), which no registry serves:
// the kit's edit text, here a plain platform EditText.
package com.huawei.uikit.phone.hwedittext.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwEditText extends android.widget.EditText {
    public HwEditText(Context context) {
        super(context);
    }

    public HwEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Colours the text cursor: a 2dp bar of the colour, as tall as the line (API 29+; older
     * platforms keep their cursor).
     */
    public void setTextCursorColor(int color) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            android.graphics.drawable.GradientDrawable cursor = new android.graphics.drawable.GradientDrawable();
            cursor.setColor(color);
            cursor.setSize(Math.round(2 * getResources().getDisplayMetrics().density), getLineHeight());
            setTextCursorDrawable(cursor);
        }
    }
}
