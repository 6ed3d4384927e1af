/*
 * Builds the view for a circular progress component: a small-style spinner whose loading drawable
 * is tinted from the "color" attribute. createViewImpl creates the SpinnerView, applies the
 * default color and a square default size, and links the view back to this component. Later
 * "color" attributes go through setColor, which parses the string with a fallback; under
 * quick-card rendering on a FastSdkInstance, the color comes from that instance's config cache
 * instead. Direction changes are ignored. SpinnerView holds the owning component and an optional
 * gesture handler, and combines that handler's touch result with the progress bar's own.
 */
package com.huawei.fastapp.api.component.progress;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.ComponentListener;
import com.huawei.fastapp.GestureTarget;
import com.huawei.fastapp.utils.ColorUtils;
import com.huawei.uikit.animations.drawable.HwGravitationalLoadingDrawable;
import com.huawei.uikit.phone.hwprogressbar.widget.HwProgressBar;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.flex.Attributes;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.ComponentHost;

public class CircularProgress extends Progress {

    public CircularProgress(WXSDKInstance instance, String ref, WXVContainer parent) {
        super(instance, ref, parent);
    }

    /**
     * Has an effect only when the host is a SpinnerView whose indeterminate drawable is an
     * HwGravitationalLoadingDrawable; in any other case the color is dropped without error.
     */
    private void setColor(String colorStr) {
        if (mHost instanceof SpinnerView) {
            Drawable loadingDrawable = ((SpinnerView)mHost).getIndeterminateDrawable();

            if (loadingDrawable instanceof HwGravitationalLoadingDrawable) {
                // Initial color
                int color = ColorUtils.getColorWithFallback(colorStr, DEFAULT_COLOR);

                // Adapter Quick Card color rules
                if (quickCardRender) {
                    WXSDKInstance wxsdkInstance = getInstance();
                    if (wxsdkInstance instanceof FastSdkInstance) {
                        // Replaces the parsed color with the config cache lookup, which receives
                        // the same raw string and default, so the cache decides the color in this
                        // mode.
                        color = ((FastSdkInstance) wxsdkInstance).getConfigCache().getColorByName(mContext, colorStr, DEFAULT_COLOR);
                    }
                }
                ((HwGravitationalLoadingDrawable)loadingDrawable).setColor(color);
            }
        }
    }

    /**
     * Left empty, so a direction set on a circular progress changes nothing in its view.
     */
    @Override
    protected void setDirection(String dir) {
        // not support
    }

    @Override
    protected boolean setAttribute(String key, Object value) {
        if ("color".equals(key)) {
            // A non-string or missing value falls back to DEFAULT_COLOR; returning true consumes
            // the key, so the base class never handles "color".
            setColor(Attributes.getString(value, DEFAULT_COLOR));
            return true;
        }
        return super.setAttribute(key, value);
    }

    @Override
    protected ProgressBar createViewImpl() {
        // Uses the platform's small progress bar style as the default style attribute.
        SpinnerView spinnerView = new SpinnerView(mContext, null, android.R.attr.progressBarStyleSmall);
        Drawable loadingDrawable = spinnerView.getIndeterminateDrawable();
        if (loadingDrawable instanceof HwGravitationalLoadingDrawable) {
            ((HwGravitationalLoadingDrawable)loadingDrawable).setColor(ColorUtils.getColor(DEFAULT_COLOR));
        }

        // initial layout params
        ViewGroup.LayoutParams layoutParams = generateDefaultLayoutParams();
        // Width and height both use the same default dimension, so the spinner starts as a square.
        layoutParams.width = getDefaultDimension();
        layoutParams.height = getDefaultDimension();
        spinnerView.setLayoutParams(layoutParams);
        // set component hosted
        spinnerView.setComponent(this);

        return spinnerView;
    }

    /**
     * HwProgressBar
     */
    static class SpinnerView extends HwProgressBar implements ComponentHost, GestureTarget {

        /**
         * Null until setComponent is called.
         */
        private WXComponent component;
        private ComponentListener gestureHandler;

        public SpinnerView(Context context) {
            super(context);
        }

        public SpinnerView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        public WXComponent getComponent() {
            return component;
        }

        @Override
        public ComponentListener getGesture() {
            return gestureHandler;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The base handling runs first; the handler's result is ORed in, so the event counts
            // as consumed if either side consumed it. The handler still sees events that the base
            // already consumed.
            boolean result = super.onTouchEvent(event);
            if (gestureHandler != null) {
                result |= gestureHandler.onTouch(event);
            }
            return result;
        }

        @Override
        public void setComponent(WXComponent component) {
            this.component = component;
        }

        @Override
        public void setGesture(ComponentListener gestureHandler) {
            this.gestureHandler = gestureHandler;
        }
    }
}
