/*
 * Shows an enlarged copy of an icon, with optional text, in a popup centred on the anchor's root
 * window while the anchor is long-pressed. It does this only when the system font scale is large.
 * attachListeners must be called to wire the gestures: a long click opens the popup, and the touch
 * listener closes it when the finger moves past a threshold or lifts. The popupWindow field holds
 * at most one live popup; show clears any earlier one through dismiss, which resets the field to
 * null. The icon is tinted with tintColor unless tinting is turned off.
 */
package com.huawei.fastapp.app.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.huawei.fastapp.R;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.TextSizeUtils;

public class AuxiliaryPopup {
    private static final String TAG = "LargeFontsPopupWindow";

    /**
     * The threshold is in pixels of view-relative touch coordinates, so a 30 px horizontal move
     * closes the popup.
     */
    private static final float SWIPE_THRESHOLD = 24.0f;

    private final View anchorView;

    private final Drawable imageDrawable;

    /**
     * This is null whenever no popup is showing.
     */
    private PopupWindow popupWindow;

    private boolean isTintEnabled = true;

    private int tintColor;

    private final String text;

    public AuxiliaryPopup(@NonNull View anchor, Drawable imageDrawable){
        this(anchor, imageDrawable, null);
    }

    public AuxiliaryPopup(@NonNull View anchor, Drawable imageDrawable,@Nullable String text){
        this.anchorView = anchor;
        this.imageDrawable = imageDrawable;
        this.text = text;
        // The tint colour is read once here, so a later setTintColor call overrides it.
        initTintColor();
    }

    private void initTintColor() {
        if (anchorView == null) {
            return;
        }
        Context context = anchorView.getContext();
        tintColor = ContextCompat.getColor(context, R.color.emui_primary_inverse);
    }

    /**
     * Does nothing when the anchor or the drawable is null. The long-click handler returns true,
     * which consumes the long click.
     */
    public void attachListeners(){
        if(anchorView != null && imageDrawable != null){
            anchorView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    show();
                    return true;
                }
            });

            // 手指移动超出阈值或抬起时关闭弹窗
            anchorView.setOnTouchListener(new View.OnTouchListener() {
                // A value of -1 means no down point is recorded; the value is reset when the
                // finger lifts or the gesture is cancelled.
                private float downX = -1;
                private float downY = -1;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_POINTER_DOWN:
                            downX = event.getX();
                            downY = event.getY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Moves are measured only after a down point has been recorded.
                            if (downX != -1 || downY != -1) {
                                float dx = event.getX() - downX;
                                float dy = event.getY() - downY;
                                if (Math.abs(dx) > SWIPE_THRESHOLD || Math.abs(dy) > SWIPE_THRESHOLD) {
                                    dismiss();
                                }
                            }
                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            downX = -1;
                            downY = -1;
                            // Lifting any finger closes the popup, so it lives only while the
                            // anchor is held.
                            dismiss();
                            break;
                        default:break;
                    }
                    // Returning false lets the anchor's own touch handling run, which is what
                    // detects the long click.
                    return false;
                }
            });
        }
    }

    /**
     * The field is cleared, so repeated calls do nothing.
     */
    public void dismiss() {
        if (null != popupWindow) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public int getTintColor() {
        return tintColor;
    }

    public boolean isTintEnabled() {
        return isTintEnabled;
    }

    public void setTintColor(int tintColor) {
        this.tintColor = tintColor;
    }

    public void setTintEnabled(boolean tintEnabled) {
        this.isTintEnabled = tintEnabled;
    }

    public void show(){
        if(anchorView != null && imageDrawable != null){
            // Under a normal font scale, show returns without building anything.
            if (!TextSizeUtils.isLargeFontScale(anchorView.getContext())) {
                return;
            }
            // Closes any earlier popup first, so two popups are never shown at once.
            dismiss();
            int popWindowWidth;
            // At a font scale of 3.2 or more the larger dimension is used. The same value serves
            // as the popup width and as the minimum content height.
            if(TextSizeUtils.isFontScaleAtLeast(anchorView.getContext(),3.2f)){
                popWindowWidth = anchorView.getContext().getResources().
                        getDimensionPixelSize(R.dimen.auxiliary_height_large);
            } else {
                popWindowWidth = anchorView.getContext().getResources().
                        getDimensionPixelSize(R.dimen.auxiliary_height_normal);
            }
            // 加载并识别布局
            View container = LayoutInflater.from(anchorView.getContext()).
                    inflate(R.layout.hwbottomnavigationview_auxiliary_popup_layout, null, false);
            View containerContent = container.findViewById(R.id.popup_window_content);
            TextView textView = (TextView) container.findViewById(R.id.popup_window_text_view);
            ImageView imageView = (ImageView)container.findViewById(R.id.popup_window_image_view);
            containerContent.setMinimumHeight(popWindowWidth);
            // 统一着色器
            if (isTintEnabled()) {
                // mutate() gives this drawable its own state, so the tint does not spread to other
                // drawables from the same resource.
                DrawableCompat.setTint(DrawableCompat.wrap(imageDrawable).mutate(),tintColor);
            }
            imageView.setImageDrawable(imageDrawable);
            // With null or empty text the label is hidden and the icon is centred vertically. The
            // centring applies only when the icon sits in a RelativeLayout.
            if (TextUtils.isEmpty(text)) {
                textView.setVisibility(View.GONE);
                // 修改图标垂直居中
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
                    relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    imageView.setLayoutParams(relativeLayoutParams);
                }
            } else {
                textView.setText(text);
                textView.setVisibility(View.VISIBLE);
            }

            // The height wraps the content. With clipping off, the popup may extend past the
            // screen edges. It is centred on the anchor's root view.
            popupWindow = new PopupWindow(container, popWindowWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setClippingEnabled(false);
            popupWindow.showAtLocation(anchorView.getRootView(), Gravity.CENTER, 0, 0);
            FastLogUtils.d(TAG, "PopupWindow.getRootView:" + anchorView.getRootView());
        }else{
            FastLogUtils.eF(TAG,"vAnchor == null || mImageDrawable == null");
        }
    }
}
