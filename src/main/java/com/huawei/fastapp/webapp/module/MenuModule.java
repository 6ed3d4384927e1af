/*
 * Measures where the menu container sits on screen and returns that rectangle to JS in dp. The JS
 * call runs off the UI thread, so it posts the measurement to the container's message queue and
 * blocks on a latch for up to three seconds. It then converts each edge from pixels with
 * transferDp, which reads the context field that the same call sets first. A missing context or a
 * non-CardContainerView instance gives an error map, and a missing container gives an empty map.
 */
package com.huawei.fastapp.webapp.module;

import android.content.Context;
import android.graphics.Rect;
import android.widget.LinearLayout;

import com.huawei.fastapp.api.common.ResponseError;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.CardContainerView;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Provides the bounding rect of the menu button.
 */
public class MenuModule extends WXModule {
    /**
     * Log label.
     */
    private static final String TAG = MenuModule.class.getSimpleName();

    /**
     * Set again at the start of every getMenuButtonBoundingClientRect call; transferDp depends on
     * it being set before it runs.
     */
    private Context mContext;

    /**
     * Converts a pixel value to dp.
     *
     * @param pix pixel value
     * @return value in dp
     */
    private int transferDp(float pix) {
        // Divides by the display density and truncates toward zero: at density 3.0, 300 px gives
        // 100 dp and 302 px also gives 100.
        float dp = pix / mContext.getResources().getDisplayMetrics().density;
        return (int) dp;
    }

    /**
     * Returns the menu button bounds in dp.
     *
     * @return Map<String, Object>
     */
    @JSMethod(promise = false, uiThread = false)
    public Map<String, Object> getMenuButtonBoundingClientRect() {
        FastLogUtils.e(TAG, "getMenuButtonBoundingClientRect");
        // Refreshed on every call so that later conversions use the current instance's resources.
        mContext = mWXSDKInstance.getContext();
        if (mContext == null) {
            FastLogUtils.e(TAG, "context is null ");
            return new ResponseError(200, "[getMenuButtonBoundingClientRect api] page is null").toMap();
        }

        CardContainerView cardContainer = null;
        if (mWXSDKInstance instanceof CardContainerView) {
            cardContainer = (CardContainerView) mWXSDKInstance;
        }

        if (cardContainer == null) {
            FastLogUtils.e(TAG, "instance is null!");
            return new ResponseError(200, "[getMenuButtonBoundingClientRect api] page is null").toMap();
        }

        LinearLayout container = cardContainer.getContainer();

        Map<String, Object> menuInfo = new LinkedHashMap<>();

        // If the container's first child is a LinearLayout, that child is the view measured
        // instead of the outer container.
        if (container != null && container.getChildCount() > 0 && container.getChildAt(0) instanceof LinearLayout) {
            container = (LinearLayout) container.getChildAt(0);
        }

        final Rect rect = new Rect();

        // A count of one, released by the posted task once rect has been filled on the UI thread.
        final CountDownLatch countDownLatch = new CountDownLatch(1);

        final LinearLayout target = container;

        if (container != null) {
            // measure on the UI thread and wait for the result
            container.post(new Runnable() {
                @Override
                public void run() {
                    target.getGlobalVisibleRect(rect);
                    countDownLatch.countDown();
                }
            });

            try {
                // Waits at most 3000 ms and only logs the outcome; on timeout, rect is read as it
                // stands, which is all zeros if the posted task has not run yet.
                boolean isSuccess = countDownLatch.await(3 * 1000, TimeUnit.MILLISECONDS);
                FastLogUtils.d(TAG, "countDownLatch await:" + isSuccess);
            } catch (InterruptedException e) {
                FastLogUtils.e(TAG, "CountDownLatch interrupted exception:" + e.toString());
                // When interrupted, measures directly on the calling thread rather than waiting
                // for the posted task.
                container.getGlobalVisibleRect(rect);
            }

            menuInfo.put("top", transferDp(rect.top));
            menuInfo.put("bottom", transferDp(rect.bottom));
            menuInfo.put("left", transferDp(rect.left));
            menuInfo.put("right", transferDp(rect.right));
            // Width and height come from the pixel differences before conversion: left 30 and
            // right 330 at density 3.0 give a width of 100 dp.
            menuInfo.put("width", transferDp(rect.right - rect.left));
            menuInfo.put("height", transferDp(rect.bottom - rect.top));
            FastLogUtils.d(TAG, "menuInfo: " + menuInfo.toString());
        }
        return menuInfo;
    }
}
