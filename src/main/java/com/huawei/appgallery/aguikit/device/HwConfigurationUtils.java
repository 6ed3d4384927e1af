/*
 * Classifies the system font scale against three thresholds (1.75, 2.0 and 3.2) and shrinks button
 * and text sizes when the top threshold is reached. Each threshold check goes through
 * getFontScaleMode, which caches its answer as a "true"/"false" string in a static map keyed per
 * threshold. On first use it also registers a callback on the application context that empties the
 * map whenever the configuration changes. A cached answer therefore holds until the next
 * configuration change, after which the next query recomputes it from the current fontScale. The
 * size setters act only at scale 3.2 or higher and otherwise leave the view untouched.
 */
package com.huawei.appgallery.aguikit.device;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.appgallery.aguikit.AGUiKitLog;
import com.huawei.appgallery.aguikit.aguikit.R;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwprogressbutton.widget.HwProgressButton;

import java.util.HashMap;

/**
 * 配置信息相关的工具类
 */
public class HwConfigurationUtils {
    /** 适老模式对应的字体缩放大小 */
    public static final float FONT_SCALE_HUGE_LEVEL_1 = 1.75f;
    /** 超大字体1级模式对应的字体缩放大小 */
    public static final float FONT_SCALE_HUGE_LEVEL_2 = 2.0f;
    /** 超大字体2级模式对应的字体缩放大小 */
    public static final float FONT_SCALE_HUGE_LEVEL_3 = 3.2f;
    private static final String TAG = "HwConfigurationUtils";
    private static final String KEY_FONT_SCALE_AGE_ADAPTER_MODE = "font_scale_age_adapter_mode";
    private static final String KEY_FONT_SCALE_HUGE_LEVEL_2 = "font_scale_huge_level_2";
    private static final String KEY_FONT_SCALE_HUGE_LEVEL_3 = "font_scale_huge_level_3";
    /**
     * Cache of threshold results, one entry per key constant, each holding "true" or "false".
     */
    private static final HashMap<String, String> CONFIGURATION_MAP = new HashMap<>();
    /**
     * Created and registered on the first call with a non-null context while this field is still
     * null; nothing in this class unregisters it.
     */
    private static ConfigComponentCallbacks mConfigComponentCallbacks;

    private static void clearConfiguration() {
        CONFIGURATION_MAP.clear();
    }

    private static float getFontScale(Context context) {
        return context.getResources().getConfiguration().fontScale;
    }

    /**
     * A null context answers false without touching the cache.
     */
    private static boolean getFontScaleMode(Context context, String key, float scale) {
        boolean fontModeFlag = false;
        if (context == null) {
            return false;
        }
        if (mConfigComponentCallbacks == null) {
            mConfigComponentCallbacks = new ConfigComponentCallbacks();
            context.getApplicationContext().registerComponentCallbacks(mConfigComponentCallbacks);
        }
        // A present, non-empty entry is reused; a missing one is computed and stored by
        // initFontScaleMode.
        if (CONFIGURATION_MAP.containsKey(key) && !TextUtils.isEmpty(CONFIGURATION_MAP.get(key))) {
            try {
                fontModeFlag = Boolean.parseBoolean(CONFIGURATION_MAP.get(key));
            } catch (Exception e) {
                AGUiKitLog.LOG.e(TAG, "parseBoolean exception.");
            }
        } else {
            fontModeFlag = initFontScaleMode(context, key, scale);
        }
        return fontModeFlag;
    }

    private static boolean initFontScaleMode(Context context, String key, float scale) {
        boolean fontModeFlag;
        // The comparison is inclusive: at fontScale 2.0 the 1.75 and 2.0 checks are true and the
        // 3.2 check is false.
        if (Float.compare(getFontScale(context), scale) >= 0) {
            fontModeFlag = true;
        } else {
            fontModeFlag = false;
        }
        // Stored so that later calls skip the configuration lookup until the callback clears the
        // map.
        CONFIGURATION_MAP.put(key, String.valueOf(fontModeFlag));
        return fontModeFlag;
    }

    /**
     * 当字体缩放值>=1.75为true，用于字号档位切换
     *
     * @param context 上下文
     * @return 结果
     */
    public static boolean isAgeAdaptMode(Context context) {
        return getFontScaleMode(context, KEY_FONT_SCALE_AGE_ADAPTER_MODE, FONT_SCALE_HUGE_LEVEL_1);
    }

    /**
     * 当字体缩放值>=2.0为true，用于字号档位切换
     *
     * @param context 上下文
     * @return 结果
     */
    public static boolean isFontScaleHugeLevel2(Context context) {
        return getFontScaleMode(context, KEY_FONT_SCALE_HUGE_LEVEL_2, FONT_SCALE_HUGE_LEVEL_2);
    }

    /**
     * 当字体缩放值>=3.2为true，用于字号档位切换
     *
     * @param context 上下文
     * @return 结果
     */
    public static boolean isFontScaleHugeLevel3(Context context) {
        return getFontScaleMode(context, KEY_FONT_SCALE_HUGE_LEVEL_3, FONT_SCALE_HUGE_LEVEL_3);
    }

    /**
     * 设置超大字体二级模式，当系统字体缩放到最大时，大尺寸尺寸按钮字体的点大小缩放
     *
     * @param context 上下文
     * @param button  按钮
     */
    public static void setButtonTextSizeHugeLevel2(Context context, HwButton button) {
        if (context == null || button == null) {
            AGUiKitLog.LOG.e(TAG, "the context or button is null");
            return;
        }
        // 0.625 equals 2.0 / 3.2, so at the largest scale the button text is sized as if the scale
        // were 2.0. A 32 px dimension becomes 20 px, and the minimum size is scaled and truncated
        // the same way.
        if (isFontScaleHugeLevel3(context)) {
            float textSize = context.getResources().getDimensionPixelSize(R.dimen.appgallery_text_size_button2)
                * 0.625f;
            int minTextSize = (int) (context.getResources().getDimensionPixelSize(R.dimen.hwbutton_auto_size_min_text_size)
                * 0.625f);
            int stepSize = context.getResources().getDimensionPixelSize(R.dimen.hwbutton_auto_size_step_granularity);
            button.setAutoTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            button.setAutoTextInfo(minTextSize, stepSize, 0);
        }
    }

    /**
     * 设置超大字体二级模式，当系统字体缩放到最大时，大尺寸尺寸按钮字体的点大小缩放
     *
     * @param context 上下文
     * @param button  按钮
     * @param textSize 文字号
     */
    public static void setButtonTextSizeHugeLevel2(Context context, HwButton button, float textSize) {
        // Unlike the overload above, the caller supplies the pixel size, which is scaled by the
        // same 0.625 factor. A NaN size is rejected up front.
        if (context == null || button == null || Float.isNaN(textSize)) {
            AGUiKitLog.LOG.e(TAG, "the context or button is null, or the textSize is NaN");
            return;
        }
        if (isFontScaleHugeLevel3(context)) {
            int minTextSize = (int) (context.getResources().getDimensionPixelSize(R.dimen.hwbutton_auto_size_min_text_size)
                    * 0.625f);
            int stepSize = context.getResources().getDimensionPixelSize(R.dimen.hwbutton_auto_size_step_granularity);
            button.setAutoTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 0.625f);
            button.setAutoTextInfo(minTextSize, stepSize, 0);
        }
    }

    /**
     * 设置超大字体二级模式，当系统字体缩放到最大时，大尺寸尺寸下载按钮百分比字体的点大小缩放
     *
     * @param context 上下文
     * @param button  下载按钮
     */
    public static void setDownloadButtonTextSizeHugeLevel2(Context context, HwProgressButton button) {
        // The percentage text view is the one that gets resized, so a button without it is
        // skipped.
        if (context == null || button == null || button.getPercentage() == null) {
            AGUiKitLog.LOG.e(TAG, "the context or button or getPercentage is null");
            return;
        }
        if (isFontScaleHugeLevel3(context)) {
            float textSize = context.getResources().getDimensionPixelSize(R.dimen.appgallery_text_size_body3) * 0.625f;
            int minTextSize = (int) (context.getResources().getDimensionPixelSize(R.dimen.hwprogressbutton_progress_text_min_size)
                    * 0.625f);
            int stepSize = context.getResources().getDimensionPixelSize(R.dimen.appgallery_auto_size_step_granularity);
            button.getPercentage().setAutoTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            button.getPercentage().setAutoTextInfo(minTextSize, stepSize, 0);
        }
    }

    /**
     * 文字号最大三档按照字号的两档大小进行等比例缩放
     *
     * @param context  上下文
     * @param textView 文本控件
     * @param textSize 原始文字大小
     */
    public static void setFontSizeHugeLevel2(Context context, TextView textView, float textSize) {
        if (context == null || textView == null) {
            return;
        }
        if (isFontScaleHugeLevel3(context)) {
            // Dividing by 3.2 and multiplying by 2.0 turns 48 px into 30 px. Below scale 3.2
            // nothing is set.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize / FONT_SCALE_HUGE_LEVEL_3 * FONT_SCALE_HUGE_LEVEL_2);
        }
    }

    /**
     * Any configuration change, not only a font change, empties the whole cache; onLowMemory does
     * nothing.
     */
    private static class ConfigComponentCallbacks implements ComponentCallbacks {
        @Override
        public void onConfigurationChanged(@NonNull Configuration configuration) {
            HwConfigurationUtils.clearConfiguration();
        }

        @Override
        public void onLowMemory() {
        }
    }
}
