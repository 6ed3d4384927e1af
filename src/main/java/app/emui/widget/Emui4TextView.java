/*
 * TextView that, in each of its three constructors, applies the EMUI4 theme text colour and, on
 * EMUI versions below 11, a sub-text typeface. The two adjustments are checked independently.
 */
package app.emui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;
import com.huawei.appgallery.foundation.ui.framework.widget.TextTypefaceUtil;

/**
 * emui4 text view.
 */
public class Emui4TextView extends TextView {
    private static final String TAG = "EMUI4TextView";

    /**
     * @param context context.
     * @param attrs   attr.
     * @param i       int.
     */
    public Emui4TextView(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
        initTextColor(context);
    }

    private void initTextColor(Context context) {
        // A suggested foreground colour of 0 selects the dark colour and any other value the light
        // one. An exception is logged and the default colour is kept.
        if (EMUISupportUtil.getInstance().isEMUI4Style()) {
            try {
                if (EMUISupportUtil.getSuggestionForgroundColor(context) == 0) {
                    setTextColor(EMUISupportUtil.getInstance().getDarkColor());
                } else {
                    setTextColor(EMUISupportUtil.getInstance().getLightColor());
                }
            } catch (Exception e) {
                com.huawei.appmarket.sdk.log.HiAppLogger.errorWithThrowable(TAG, "init text color error", e);
            }
        }
        // Independent of the EMUI4 check: any version below 11 also gets the sub-text typeface.
        if (EMUISupportUtil.getInstance().getEmuiVersion() < 11) {
            TextTypefaceUtil.setSubTextType(this);
        }
    }

    /**
     * @param context context.
     * @param attrs   attr.
     */
    public Emui4TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTextColor(context);
    }

    /**
     * @param context context.
     */
    public Emui4TextView(Context context) {
        super(context);
        initTextColor(context);
    }
}
