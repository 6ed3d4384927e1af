package com.huawei.fastapp.api.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

import com.huawei.fastapp.api.view.SandboxUtils;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.view.CSSBackgroundDrawable;
import com.taobao.weex.ui.view.ComponentHost;

/**
 * repackage button component
 * <p>
 *     add handle touch reply method of on touch event
 * </p>
 */
public class ComponentButton extends AppCompatButton implements ComponentHost {
    private static final int NORMAL_ALPHA = 255;
    /**
     * Applied only while pressed; 178 of 255 is about 70 percent opacity.
     */
    private static final int PRESSED_ALPHA = 178;

    private static final int MIN_WIDTH = 184;
    private static final int MIN_HEIGHT = 100;
    private WXComponent component;

    /**
     * add min of width and height
     *
     * @param context Context
     */
    public ComponentButton(Context context) {
        super(context);
        // setMinWidth and setMinHeight take pixels, so these minimums do not scale with screen
        // density.
        setMinWidth(MIN_WIDTH);
        setMinHeight(MIN_HEIGHT);
    }

    /**
     * invoke by android
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Runs after the platform has updated its drawable state, so the component's state is
        // applied on top of it.
        SandboxUtils.applyComponentState(this, component);
    }

    /**
     * getComponent method
     */
    @Override
    public WXComponent getComponent() {
        return component;
    }

    /**
     * handle touch reply method of on touch event
     *
     * @param event input event,report touch information
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isSuperTouchEventConsumed = super.onTouchEvent(event);
        int action = event.getAction();
        Drawable backgroundDrawable = this.getBackground();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (backgroundDrawable instanceof CSSBackgroundDrawable) {
                    ((CSSBackgroundDrawable) backgroundDrawable).setAlpha(PRESSED_ALPHA);
                }
                // Down is always reported as consumed, even if super did not consume it, so this
                // view keeps getting the matching up or cancel that restores the alpha.
                return true;
            case MotionEvent.ACTION_UP:
            // Cancel must restore the alpha as well, or an interrupted press would leave the
            // background dimmed.
            case MotionEvent.ACTION_CANCEL:
                if (backgroundDrawable instanceof CSSBackgroundDrawable) {
                    ((CSSBackgroundDrawable) backgroundDrawable).setAlpha(NORMAL_ALPHA);
                }
                break;
            default:
                break;
        }
        return isSuperTouchEventConsumed;
    }

    /**
     * set component method
     *
     * @param component {@link WXComponent}
     */
    @Override
    public void setComponent(WXComponent component) {
        this.component = component;
    }
}
