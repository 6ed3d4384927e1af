/*
 * Wraps an inflated SliderView as a Weex component. Attributes such as value, min, max, step,
 * colors and enable are routed to the view, and most are mirrored in fields that getComputedStyle
 * reports. Value writes pass through a 300 ms main-thread window, so a burst of writes collapses
 * into one follow-up update. User drags reach the script as a "change" event through one reused
 * runnable posted on the instance's UI handler. Every setter does nothing until the host view
 * exists.
 */
package com.huawei.fastapp.api.component;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.view.SliderView;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.StyleUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.flex.Attributes;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.util.HashMap;
import java.util.Map;

public class Slider extends WXComponent<SliderView> {

    /**
     * Sentinel stored in destProgressValue meaning no delayed update window is open.
     */
    private static final int INVALID_INDEX_VALUE = -1;

    /**
     * Horizontal padding set in createViewImpl; the viewport value replaces it on design-width
     * devices.
     */
    private static final String PADDING = "32px";

    private static final String PADDING_FOR_VIEWPORT = "15.36px";

    /**
     * Last progress pushed to the view through setProgress; the delayed runnable compares against
     * it to skip a redundant update.
     */
    private int mProgressValue;

    /**
     * Latest value requested while a 300 ms window is open, or INVALID_INDEX_VALUE when none is.
     */
    private int destProgressValue = INVALID_INDEX_VALUE;

    /**
     * These defaults match the fallbacks setAttribute passes for min, max and step.
     */
    private int min = 0;

    private int max = 100;

    private int step = 1;

    /**
     * Parsed colors kept only for getComputedStyle; they stay 0 until a non-empty color is set
     * while the host exists.
     */
    private int color;
    private int selectedColor;

    private int blockColor;

    private ValueChangeEvent mValueChangeEvent;

    public Slider(WXSDKInstance instance, String ref, WXVContainer parent) {
        super(instance, ref, parent);
        this.mNeedActivePseudo = false;
        mValueChangeEvent = new ValueChangeEvent();
    }

    // Applies the value at once, then applies the latest value set within the next 300 ms.
    private void setProgressDelay(final int progressValue) {
        // Example: values 10, 20 and 30 arrive within 300 ms. 10 is applied at once and opens the
        // window, and 20 then 30 only overwrite destProgressValue. When the runnable runs, 30
        // differs from mProgressValue 10, so 30 is applied.
        if (destProgressValue == INVALID_INDEX_VALUE) {
            setProgress(progressValue);
            destProgressValue = progressValue;
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (destProgressValue != mProgressValue) {
                        setProgress(destProgressValue);
                    }
                    // Clearing the sentinel closes the window, so the next write is applied
                    // immediately again.
                    destProgressValue = INVALID_INDEX_VALUE;
                }
            }, 300L);
        } else {
            destProgressValue = progressValue;
        }
    }

    @Override
    protected boolean addEvent(String event) {
        if (TextUtils.isEmpty(event) || mHost == null) {
            return true;
        }

        if (event.equals("change")) {
            mHost.setOnProgressChangeListener(new SliderView.ProgressChangeListener() {
                @Override
                public void onProgressChange(int progress) {
                    // Removing before posting coalesces a burst of callbacks. A queued run is
                    // cancelled and the shared runnable's value is overwritten, so only the newest
                    // progress fires. With no UI handler, the change is not reported.
                    Handler handler = getInstance().getUIHandler();
                    if (handler != null) {
                        handler.removeCallbacks(mValueChangeEvent);
                        mValueChangeEvent.value = progress;
                        handler.post(mValueChangeEvent);
                    }
                }
            });
            return true;
        }

        return super.addEvent(event);
    }

    @Override
    protected SliderView createViewImpl() {
        // The layout root must be a SliderView; otherwise null is returned, though padding is
        // still set.
        View view = View.inflate(mContext, R.layout.fast_seekbar, null);
        SliderView seekBar = null;
        if (view instanceof SliderView) {
            seekBar = (SliderView) view;
            seekBar.setComponent(this);
            // the view's range starts at 0..0 (its constructor sets the min before any max)
            seekBar.setMax(max);
        }

        String padding = PADDING;
        if (WXViewUtils.isDesignWidthDevice(getInstance())) {
            padding = PADDING_FOR_VIEWPORT;
        }
        // The padding string is converted for this instance and applied equally to left and right.
        float paddingValue = Attributes.getInt(this.getInstance(), padding);
        setPadding("paddingLeft", paddingValue);
        setPadding("paddingRight", paddingValue);

        return seekBar;
    }

    @Override
    public JSONObject getComputedStyle() {
        JSONObject style = super.getComputedStyle();
        style.put("color", StyleUtils.colorToHex(color));
        style.put("selectedColor", StyleUtils.colorToHex(selectedColor));
        style.put("blockColor", StyleUtils.colorToHex(blockColor));
        style.put("min", min);
        style.put("max", max);
        style.put("step", step);
        style.put("value", mProgressValue);
        return style;
    }

    @Override
    protected void onRestoreInstanceState(Map persistentState) {
        // Missing state or a missing key leaves the view untouched, and a non-Integer value is
        // ignored.
        if (persistentState == null || persistentState.get("progress") ==
            null) {
            return;
        }

        Object value = persistentState.get("progress");
        if (value instanceof Integer) {
            mHost.setProgress((int) value);
        }
    }

    @Override
    protected void onSaveInstanceState(Map persistentState) {
        // Saved under "progress", the key onRestoreInstanceState reads back.
        if (null != mHost) {
            persistentState.put("progress", mHost.getProgress());
        }
    }

    @Override
    protected boolean removeEvent(String event) {
        if (TextUtils.isEmpty(event) || mHost == null) {
            return true;
        }

        if (event.equals("change")) {
            // Clearing the listener stops new posts, but a runnable already queued on the handler
            // can still fire.
            mHost.setOnProgressChangeListener(null);
            return true;
        }

        return super.removeEvent(event);
    }

    @Override
    protected boolean setAttribute(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            return true;
        }

        boolean result = true;
        // Each key falls back to a default when the value can't be read, e.g. "max" becomes 100.
        // The blockColor fallback is null, which setBlockColor ignores. "value" goes through the
        // delayed path rather than straight to the view.
        switch (key) {
            case "value":
                setProgressDelay(Attributes.getInt(this.getInstance(), value, 0));
                break;
            case "min":
                setMin(Attributes.getInt(this.getInstance(), value, 0));
                break;
            case "max":
                setMax(Attributes.getInt(this.getInstance(), value, 100));
                break;
            case "step":
                setStep(Attributes.getInt(this.getInstance(), value, 1));
                break;
            case "color":
                setColor(Attributes.getString(value, "#fff0f0f0"));
                break;
            case "selectedColor":
                setSelectedColor(Attributes.getString(value, "#ff33b4ff"));
                break;
            case "blockColor":
                setBlockColor(Attributes.getString(value, null));
                break;
            case "enable":
                setEnabled(Attributes.getBoolean(value, Boolean.TRUE));
                break;
            default:
                // Unknown keys return the base component's result; handled keys always return
                // true.
                result = super.setAttribute(key, value);
                break;
        }
        return result;
    }

    public void setColor(String color) {
        // An empty color string or missing host leaves both the view and the mirrored field
        // unchanged.
        if (!TextUtils.isEmpty(color) && mHost != null) {
            mHost.setColor(WXResourceUtils.getColor(color));
            this.color = WXResourceUtils.getColor(color);
        }
    }

    public void setBlockColor(String blockColor) {
        if (!TextUtils.isEmpty(blockColor) && mHost != null) {
            mHost.setBlockColor(WXResourceUtils.getColor(blockColor));
            this.blockColor = WXResourceUtils.getColor(blockColor);
        }
    }

    public void setSelectedColor(String color) {
        if (!TextUtils.isEmpty(color) && mHost != null) {
            mHost.setSelectedColor(WXResourceUtils.getColor(color));
            this.selectedColor = WXResourceUtils.getColor(color);
        }
    }

    public void setEnabled(boolean enabled) {
        if (mHost != null) {
            mHost.setEnabled(enabled);
        }
    }

    public void setMax(int max) {
        // The field changes only together with the view, so the computed style matches what the
        // view received.
        if (mHost != null) {
            this.max = max;
            mHost.setMax(max);
        }
    }

    public void setMin(int min) {
        if (mHost != null) {
            this.min = min;
            mHost.setMin(min);
        }
    }

    public void setProgress(int progress) {
        if (mHost != null) {
            this.mProgressValue = progress;
            mHost.setProgress(progress);
        }
    }

    public void setStep(int step) {
        if (mHost != null) {
            this.step = step;
            mHost.setStep(step);
        }
    }

    /**
     * Fires "change" with the progress in the event detail and writes the same number back as the
     * "value" DOM change.
     */
    class ValueChangeEvent implements Runnable {
        public int value;

        @Override
        public void run() {
            Map<String, Object> detail = new HashMap<>(1);
            detail.put("progress", value);

            Map<String, Object> domChanges = new HashMap<>(1);
            domChanges.put("value", value);
            Slider.this.fireEvent("change", detail, domChanges);
        }
    }

}
