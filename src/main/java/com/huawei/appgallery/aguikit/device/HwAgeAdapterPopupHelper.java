/*
 * Supports popups shown in the large-font age-adapted mode: a touch hit test with an 8-pixel
 * tolerance, a popup dimension picked from the current font scale through HwConfigurationUtils,
 * and setters that tint the popup icon or fill its title. AgeAdapterPopup is the contract a view
 * implements to hold, show and press its item popup, and the static helpers keep no state of their
 * own.
 */
package com.huawei.appgallery.aguikit.device;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.huawei.appgallery.aguikit.AGUiKitLog;
import com.huawei.appgallery.aguikit.aguikit.R;

public class HwAgeAdapterPopupHelper {
    private static final float SLOP = 8.0f;
    private static final String TAG = "HwAgeAdapterPopupHelper";

    /**
     * x and y are measured from the rect's own top-left corner, since only its width and height
     * are used. For a rect 100 wide, x passes from -8 up to but not including 108. A null rect or
     * a NaN coordinate yields false.
     */
    public static boolean pointInView(Rect rect, float x, float y) {
        if (rect == null) {
            return false;
        }
        return Float.compare(x, -8.0f) >= 0 && Float.compare(y, -8.0f) >= 0 && Float.compare(x,
            ((float) (rect.right - rect.left)) + 8.0f) == -1 && Float.compare(y,
            ((float) (rect.bottom - rect.top)) + 8.0f) == -1;
    }

    /**
     * Returns 0 unless the font scale is at least 1.75. From 3.2 upward the large dimension
     * replaces the normal one.
     */
    public static int getPopupWidth(Context context) {
        int i = 0;
        if (HwConfigurationUtils.isAgeAdaptMode(context)) {
            i = context.getResources().getDimensionPixelOffset(R.dimen.appgallery_ageadapter_popup_window_height_normal);
            if (HwConfigurationUtils.isFontScaleHugeLevel3(context)) {
                return context.getResources().getDimensionPixelOffset(R.dimen.appgallery_ageadapter_popup_window_height_large);
            }
        }
        return i;
    }

    public static void setPopupIcon(Context context, ImageView imageView, Drawable drawable) {
        if (context == null || imageView == null || drawable == null) {
            AGUiKitLog.LOG.e(TAG, "setPopupIcon: the input param is null");
            return;
        }
        Drawable.ConstantState constantState = drawable.getConstantState();
        if (constantState != null) {
            // A fresh mutated copy is tinted so the colour does not reach other drawables built
            // from the same constant state. With no constant state, the image view keeps its
            // current image.
            Drawable tintedDrawable = DrawableCompat.wrap(constantState.newDrawable().mutate());
            DrawableCompat.setTint(tintedDrawable, context.getResources().getColor(R.color.appgallery_color_primary_dark));
            imageView.setImageDrawable(tintedDrawable);
        }
    }

    public static void setPopupTitle(Context context, ImageView imageView, TextView textView, CharSequence charSequence) {
        if (context == null || imageView == null || textView == null) {
            AGUiKitLog.LOG.e(TAG, "setPopupTitle: the input param is null");
        } else if (TextUtils.isEmpty(charSequence)) {
            // An empty title centres the icon in a RelativeLayout parent, and setting the same
            // params back makes the view apply the new rule. In this case the text view keeps
            // whatever text it already had.
            if (imageView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) imageView.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
                imageView.setLayoutParams(imageView.getLayoutParams());
            }
        } else {
            textView.setText(charSequence);
        }
    }

    public interface AgeAdapterPopup {
        PopupWindow getPopupWindow();

        void performViewClick();

        void setItemViewPressed(boolean pressed);

        void setPopupWindow(PopupWindow popupWindow);

        void showItemPopup();
    }
}
