package com.huawei.fastapp.api.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.huawei.fastapp.ComponentListener;
import com.huawei.fastapp.GestureTarget;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.HostUtil;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.view.ComponentHost;

import java.lang.reflect.Field;

/**
 * A slider view.
 */
public class SliderView extends AppCompatSeekBar implements ComponentHost, GestureTarget {
    /**
     * Default track color.
     */
    public static final String TRACK_COLOR = "#fff0f0f0";
    /**
     * Default progress and thumb color.
     */
    public static final String PROGRESS_COLOR = "#ff33b4ff";

    private static final String TAG = "SliderView";

    private GradientDrawable trackDrawable;
    private GradientDrawable progressDrawable;

    private int min;
    private int max;
    private int step;

    private WXComponent component;
    private ComponentListener gesture;

    /**
     * progress change listener to notify the fastapp.
     */
    private ProgressChangeListener progressChangeListener;

    /**
     * public constructor.
     *
     * @param context application context.
     */
    public SliderView(final Context context) {
        this(context, null);
    }

    public SliderView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setupDrawables();
    }

    public SliderView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setupDrawables();
    }

    /**
     * set up the drawable.
     */
    private void setupDrawables() {
        // default step is 1.
        step = 1;

        // Create the track background.
        trackDrawable = new GradientDrawable();
        trackDrawable.setColor(Color.parseColor(TRACK_COLOR));
        // The track and the progress layer share a 5 dp corner radius, so both ends match.
        float radius = getResources().getDisplayMetrics().density * 5;
        trackDrawable.setCornerRadius(radius);

        // Create the progress layer.
        progressDrawable = new GradientDrawable();
        progressDrawable.setColor(Color.parseColor(PROGRESS_COLOR));
        progressDrawable.setCornerRadius(radius);

        // set layer.
        LayerDrawable layers = new LayerDrawable(new Drawable[]{
                trackDrawable,
                new ClipDrawable(progressDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL)
        });
        // These ids let ProgressBar find the progress layer and drive its ClipDrawable level. The
        // level reveals the fill from the left.
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);

        // Below API 23 the bar height is set through ProgressBar's hidden mMaxHeight field.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                // Four getSuperclass hops from SliderView reach ProgressBar: AppCompatSeekBar,
                // SeekBar, AbsSeekBar, then ProgressBar. A failure is only logged, and the bar
                // keeps its default height.
                Field mMaxHeight = SliderView.this.getClass().getSuperclass().getSuperclass()
                        .getSuperclass().getSuperclass().getDeclaredField("mMaxHeight");
                mMaxHeight.setAccessible(true);
                mMaxHeight.set(this, dpToPx(getContext(), 3));
            } catch (Exception e) {
                FastLogUtils.i("slider view ", " set max height exception  ");
            }
        }
        setProgressDrawable(layers);
        getThumb().setColorFilter(Color.parseColor(PROGRESS_COLOR), PorterDuff.Mode.SRC_ATOP);
        // progress setup.
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            boolean isTracking = false;

            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress,
                                          final boolean fromUser) {
                // While a host-app drag is in progress, snapping and reporting wait for
                // onStopTrackingTouch.
                if (isTracking) {
                    return;
                }
                // The bar runs from 0 to max - min, so min is added back before rounding to the
                // step. Example: with min 10, step 5 and bar position 7, round(17 / 5) * 5 gives
                // 15, and setProgress(15) stores 5.
                int transProgress = Math.max(min, Math.min(max, Math.round((min + progress) * 1.f / step) * step));
                seekBar.setProgress(transProgress);
                // notify the fastapp when the progress is changed.
                if (progressChangeListener != null) {
                    progressChangeListener.onProgressChange(transProgress);
                }
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
                if (HostUtil.isHostApp()) {
                    isTracking = true;
                }
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                if (HostUtil.isHostApp()) {
                    // This is the same rounding as in onProgressChanged, applied once when the
                    // drag ends.
                    int newProgress = Math.max(min, Math.min(max, Math.round((float) (min + getProgress()) / step) * step));
                    seekBar.setProgress(newProgress);
                    // notify the fastapp when the progress is changed.
                    if (progressChangeListener != null) {
                        progressChangeListener.onProgressChange(newProgress);
                    }
                    isTracking = false;
                }
            }
        });
    }

    /**
     * Converts a dp value to pixels.
     *
     * @param context Context
     * @param pxValue value to be converted.
     * @return converted value.
     */
    public int dpToPx(final Context context, final float pxValue) {
        if (context == null) {
            return 0;
        }
        final float scale = context.getApplicationContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds non-negative values to the nearest pixel. Example: 3 dp at density
        // 2.75 is 8.25 and becomes 8.
        return (int) (pxValue * scale + 0.5f);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        DrawableStateHelper.updateDrawableState(this, component);
    }

    @Override
    public WXComponent getComponent() {
        return component;
    }

    @Override
    public ComponentListener getGesture() {
        return gesture;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        boolean response = super.onTouchEvent(event);
        return gesture == null ? response : response | gesture.onTouch(event);
    }

    /**
     * Set the color of the slider block.
     *
     * @param color block color value.
     */
    public void setBlockColor(final int color) {
        getThumb().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Set the color of the slider track.
     *
     * @param color track color value.
     */
    public void setColor(final int color) {
        trackDrawable.setColor(color);
    }

    @Override
    public void setComponent(final WXComponent component) {
        this.component = component;
    }

    @Override
    public void setGesture(final ComponentListener gesture) {
        this.gesture = gesture;
    }

    @Override
    public void setMax(final int max) {
        // The underlying bar holds max - min, and setMax and setMin each recompute it from both
        // stored values, so either call order gives the same range. Example: min 10 and max 50
        // give a bar max of 40.
        this.max = max;
        super.setMax(this.max - min);
    }

    @Override
    public void setMin(final int min) {
        this.min = min;
        super.setMax(this.max - min);
    }

    /**
     * Set progress change listener.
     *
     * @param listener listener for progress change, null for cancellation.
     */
    public void setOnProgressChangeListener(final ProgressChangeListener listener) {
        this.progressChangeListener = listener;
    }

    /**
     * Sets the current progress, given in the slider's value range.
     *
     * @param progress The new progress, offset by the minimum before being applied
     */
    @Override
    public void setProgress(final int progress) {
        super.setProgress(progress - min);
    }

    /**
     * Set the color of the Slider selected color.
     *
     * @param color selected color value.
     */
    public void setSelectedColor(final int color) {
        progressDrawable.setColor(color);
    }

    /**
     * Sets the step to which the progress is rounded, capped at the range and at least 1.
     *
     * @param step step num size.
     */
    public void setStep(final int step) {
        // This reads the current range, so call it after setMax and setMin. Example: with range
        // 0..10, a step of 25 becomes 10; a step of 0, or a range of 0, gives 1.
        int subNum = max - min;
        int finalStep = (step > subNum) ? subNum : step;
        this.step = (finalStep <= 0) ? 1 : finalStep;
    }

    /**
     * Interface definition that supports notifications on Slider progress change
     */
    public interface ProgressChangeListener {
        /**
         * to notify progress change
         *
         * @param progress progress number
         */
        void onProgressChange(int progress);
    }
}
