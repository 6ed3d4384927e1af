/*
 * Base class for palette clients built on a ColorPicker over one bitmap, and home of the contrast
 * adjustment they share. Subclasses supply the main color, the main set and gradient colors. The
 * setters here record chroma and light-level ranges along with how many colors are wanted, and the
 * list and varargs setters derive that count from their input. modifyContrast validates its inputs
 * and returns the color unchanged if it already meets the target against every background.
 * Otherwise it sweeps the color's Lab lightness across the allowed range, ranks the candidates by
 * worst-case contrast, and picks the one nearest the original lightness among those that reach the
 * target.
 */
package com.huawei.appgallery.aguikit.widget.colorpicker;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.huawei.appgallery.aguikit.AGUiKitLog;
import com.huawei.appgallery.aguikit.widget.colorpicker.space.LabColor;
import com.huawei.appgallery.aguikit.widget.colorpicker.space.RgbColor;
import com.huawei.appgallery.aguikit.widget.colorpicker.transfer.ColorStyle;
import com.huawei.appgallery.aguikit.widget.colorpicker.transfer.LightLevel;
import com.huawei.appgallery.aguikit.widget.colorpicker.transfer.MorandiStyleTransfer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 配色客户端的抽象类.
 */
public abstract class ColorClient {
    private static final String TAG = "ColorClient";

    /**
     * Maps each style to the canonical name of its transfer class; only MORANDI_STYLE is
     * registered, and the map cannot be modified.
     */
    public static final Map<ColorStyle, String> COLOR_STYLE_CLASSNAME_MAP;
    /**
     * Unmodifiable two-entry lightness range from LIGHT_LEVEL_0 to LIGHT_LEVEL_100, available to
     * subclasses.
     */
    protected static final List<LightLevel> DEFAULT_LIGHT_LEVEL_RANGE;
    protected static final List<Float> DEFAULT_CHROMA_RANGE;

    /**
     * Accepted targets lie in [0, 20]; the two-argument modifyContrast asks for 2.5.
     */
    private static final float MIN_CONTRAST = 0.0f;
    private static final float MAX_CONTRAST = 20.0f;
    private static final float DEFAULT_MIN_CONTRAST = 2.5f;
    protected static final float MIN_CHROMA = 0.0f;
    protected static final float MAX_CHROMA = 100.0f;
    /**
     * Lab lightness step of the sweep. For example, a range from 30 to 50 yields candidates at 30,
     * 35, 40, 45 and 50.
     */
    private static final float LIGHT_STEP = 5.0f;
    /**
     * A valid range has exactly two entries, minimum first and maximum second.
     */
    private static final int RANGE_SIZE = 2;
    private static final int MAX_ALPHA = 0xFF;

    /**
     * While this is MORANDI_STYLE, the three chroma setters return without changing anything.
     */
    protected ColorStyle mColorStyle;
    protected ColorPicker mColorPicker;
    /**
     * Number of colors requested. The range and level setters overwrite it with 1 or with the size
     * of their input, and a later setColorNumNeed overrides that again.
     */
    protected int mColorNumNeed = 1;
    /**
     * Each inner list is either a two-entry min/max range or a one-entry fixed level added by
     * setLightLevels.
     */
    protected List<List<LightLevel>> mLightLevelRanges = new ArrayList<>();
    /**
     * Each inner list is either a two-entry min/max range or a one-entry fixed chroma added by
     * setChromas.
     */
    protected List<List<Float>> mChromaRanges = new ArrayList<>();

    static {
        Map<ColorStyle, String> map = new HashMap<>();
        map.put(ColorStyle.MORANDI_STYLE, MorandiStyleTransfer.class.getCanonicalName());
        COLOR_STYLE_CLASSNAME_MAP = Collections.unmodifiableMap(map);

        DEFAULT_LIGHT_LEVEL_RANGE = Collections.unmodifiableList(
                Arrays.asList(LightLevel.LIGHT_LEVEL_0, LightLevel.LIGHT_LEVEL_100));
        DEFAULT_CHROMA_RANGE = Collections.unmodifiableList(Arrays.asList(MIN_CHROMA, MAX_CHROMA));
    }

    /**
     * Only the picker is created here; style, ranges and count keep their defaults until the
     * setters run.
     */
    protected ColorClient(@NonNull Bitmap bitmap) {
        mColorPicker = new ColorPicker(bitmap);
    }

    /**
     * 配色修改结果比较器.
     */
    private static class ContrastModifyResultComparator implements Comparator<ContrastModifyResult>, Serializable {
        private static final long serialVersionUID = -2566435171230451650L;

        @Override
        public int compare(ContrastModifyResult result1, ContrastModifyResult result2) {
            return Float.compare(result2.getCurMinContrast(), result1.getCurMinContrast());
        }
    }

    /**
     * 在亮度范围内按步长调整当前颜色的亮度，计算每个亮度下与配色集中颜色的最小对比度，
     * 并按最小对比度从大到小排序。
     *
     * @param colors 配色集
     * @param lightLevels 亮度范围
     * @param curLabColor 当前颜色
     * @return 配色修改结果集
     */
    private List<ContrastModifyResult> getContrastModifyResults(
            @NonNull List<Integer> colors, List<LightLevel> lightLevels, LabColor curLabColor) {
        List<ContrastModifyResult> contrastModifyResults = new ArrayList<>();
        ContrastModifyResult contrastModifyResult;
        // The loop stops once curLight exceeds max, so max itself is included. A range whose
        // minimum equals its maximum yields exactly one candidate, and validated ranges always
        // yield at least one.
        for (float curLight = lightLevels.get(0).getValue(), max = lightLevels.get(1).getValue();
             Float.compare(curLight, max) != 1; curLight += LIGHT_STEP) {
            int curColor = curLabColor.setLabL(curLight).toColor();
            // Each candidate is judged by its smallest contrast against all backgrounds.
            // computeContrast returns -1 when both colors are translucent, and that value wins
            // this minimum.
            float minContrast = Float.MAX_VALUE;
            for (int i = 0; i < colors.size(); i++) {
                float curContrast = ColorUtils.computeContrast(curColor, colors.get(i));
                if (minContrast > curContrast) {
                    minContrast = curContrast;
                }
            }
            contrastModifyResult = new ContrastModifyResult(minContrast, curLight, curColor);
            contrastModifyResults.add(contrastModifyResult);
        }

        // Collections.sort is stable, so candidates with equal contrast keep their
        // ascending-lightness order.
        Collections.sort(contrastModifyResults, new ContrastModifyResultComparator());

        return contrastModifyResults;
    }

    /**
     * 在配色修改结果集中找出满足目标对比度且与目标亮度最近的一个修改结果;若无结果满足目标对比度，则找出与目标亮
     * 度最近的一个修改结果.
     * @param targetMinContrast 目标对比度下限
     * @param targetLightLevel 目标亮度
     * @param contrastModifyResults 配色修改结果集
     * @return 最近的一个配色修改结果.
     */
    private ContrastModifyResult getNearestModifyResult(float targetMinContrast, float targetLightLevel,
            List<ContrastModifyResult> contrastModifyResults) {
        ContrastModifyResult curNearestResult = contrastModifyResults.get(0);
        ContrastModifyResult tmpResult;
        float dLight = Math.abs(curNearestResult.getCurLight() - targetLightLevel);
        // The scan runs only when the top result strictly exceeds the target; otherwise the top
        // result, which has the highest contrast, is returned whatever its lightness. Results are
        // sorted by descending contrast, so the scan stops at the first one below the target, and
        // ties in lightness distance keep the earlier, higher-contrast result. Example: target
        // 4.5, candidates (7, L10), (5, L40) and (4, L60), original L55. The scan stops at 4, and
        // L40 is nearer than L10, so (5, L40) is chosen.
        if (curNearestResult.getCurMinContrast() > targetMinContrast) {
            for (int i = 1; i < contrastModifyResults.size(); i++) {
                tmpResult = contrastModifyResults.get(i);
                if (tmpResult.getCurMinContrast() < targetMinContrast) {
                    break;
                }

                float tmpDLight = Math.abs(tmpResult.getCurLight() - targetLightLevel);
                if (tmpDLight < dLight) {
                    dLight = tmpDLight;
                    curNearestResult = tmpResult;
                }
            }
        }

        return curNearestResult;
    }

    /**
     * 判断此次所有颜色对比度修改是否均满足透明度要求.
     * @param targetColor 目标颜色
     * @param colors 当前颜色集
     * @return true 均满足透明度要求; false 存在颜色不满足透明度要求.
     */
    private boolean isAlphasValid(int targetColor, List<Integer> colors) {
        // An opaque foreground passes at once. A translucent one passes only if every background
        // is opaque, because computeContrast needs at least one opaque side.
        if (new RgbColor(targetColor).getAlpha() == MAX_ALPHA) {
            return true;
        }

        for (int i = 0; i < colors.size(); i++) {
            if (new RgbColor(colors.get(i)).getAlpha() < MAX_ALPHA) {
                return false;
            }
        }

        return true;
    }

    /**
     * 判断色彩饱和度范围是否合法.
     * @param chromaRange 色彩饱和度范围
     * @return true 饱和度范围合法; false 饱和度范围不合法.
     */
    private boolean isChromaRangeValid(List<Float> chromaRange) {
        // Fails on null, on a size other than two, on null entries, on min > max, or on any value
        // outside [0, 100].
        if (chromaRange == null || chromaRange.size() != RANGE_SIZE) {
            return false;
        }

        Float minChroma = chromaRange.get(0);
        Float maxChroma = chromaRange.get(1);

        return minChroma != null && maxChroma != null && minChroma <= maxChroma
                && isChromaValid(minChroma) && isChromaValid(maxChroma);
    }

    /**
     * 获取配色饱和度是否合法.
     * @param chroma 色彩饱和度
     * @return true 饱和度合法; false 饱和度不合法.
     */
    private boolean isChromaValid(float chroma) {
        return Float.compare(chroma, MIN_CHROMA) >= 0 && Float.compare(chroma, MAX_CHROMA) <= 0;
    }

    /**
     * 获取亮度范围是否合法.
     * @param lightLevelRange 亮度范围
     * @return true 亮度范围合法; false 亮度范围不合法.
     */
    private boolean isLightLevelRangeValid(List<LightLevel> lightLevelRange) {
        if (lightLevelRange == null || lightLevelRange.size() != RANGE_SIZE) {
            return false;
        }

        LightLevel minLight = lightLevelRange.get(0);
        LightLevel maxLight = lightLevelRange.get(1);

        // Only the order of the two levels is checked; their values are not bounded here.
        return minLight != null && maxLight != null && minLight.getValue() <= maxLight.getValue();
    }

    /**
     * 判断目标对比度是否有效.
     * @param curMinContrast 目标对比度
     * @return true 合法; false 不合法.
     */
    private boolean isTargetMinContrastValid(float curMinContrast) {
        return Float.compare(curMinContrast, MIN_CONTRAST) >= 0 && Float.compare(curMinContrast, MAX_CONTRAST) <= 0;
    }

    /**
     * Returns true as soon as one background falls below the target, including the -1 returned for
     * two translucent colors. An empty list returns false.
     */
    private boolean needModifyContrast(int targetColor, @NonNull List<Integer> colors, float targetMinContrast) {
        int i = 0;
        while (i < colors.size()) {
            if (ColorUtils.computeContrast(targetColor, colors.get(i)) < targetMinContrast) {
                break;
            }
            i++;
        }

        return i != colors.size();
    }

    /**
     * 设置修改结果状态.
     * @param targetMinContrast 目标对比度
     * @param result 此次颜色对比度调整结果
     */
    private void setState(float targetMinContrast, ContrastModifyResult result) {
        // A contrast exactly equal to the target counts as achieved.
        result.setState(result.getCurMinContrast() < targetMinContrast ?
                ContrastModifyResult.CONTRAST_NOT_ACHIEVED : ContrastModifyResult.CONTRAST_ACHIEVED);
    }

    /**
     * 对颜色1进行色环对比度修改, 以使颜色1和颜色2达到目标对比度.
     * 对比度范围为[0, 20], 其中颜色1为需要修改的前景色，颜色2位设计确定的背景色，颜色需为不带透明度的色值.
     * @param color 颜色1
     * @param targetColor 颜色2
     * @return 配色修改结果
     */
    public ContrastModifyResult modifyContrast(int color, int targetColor) {
        // Uses the default target of 2.5 and the full lightness range.
        return modifyContrast(color, targetColor, DEFAULT_MIN_CONTRAST);
    }

    /**
     * 对颜色1进行色环对比度修改, 以使颜色1和颜色2达到目标对比度.
     * 对比度范围为[0, 20], 其中颜色1为需要修改的前景色，颜色2位设计确定的背景色，颜色需为不带透明度的色值.
     * @param color 颜色1
     * @param targetColor 颜色2
     * @param targetContrast 目标对比度
     * @return 配色修改结果
     */
    public ContrastModifyResult modifyContrast(int color, int targetColor, float targetContrast) {
        // Wraps the single background in a one-element list so the list-based overload does all
        // the work.
        List<Integer> targetColors = new ArrayList<>();
        targetColors.add(targetColor);
        return modifyContrast(color, targetColors, targetContrast, Arrays.asList(LightLevel.LIGHT_LEVEL_0,
                LightLevel.LIGHT_LEVEL_100));
    }

    /**
     * 对颜色1进行色环对比度修改, 以使颜色1和颜色2达到目标对比度.
     * 对比度范围为[0, 20], 其中颜色1为需要修改的前景色，颜色2位设计确定的背景色，颜色需为不带透明度的色值.
     * @param color 颜色1
     * @param targetColor 颜色2
     * @param targetContrast 目标对比度
     * @param lightLevelRange 亮度范围
     * @return 配色修改结果
     */
    public ContrastModifyResult modifyContrast(
            int color, int targetColor, float targetContrast, List<LightLevel> lightLevelRange) {
        List<Integer> targetColors = new ArrayList<>();
        targetColors.add(targetColor);
        return modifyContrast(color, targetColors, targetContrast, lightLevelRange);
    }

    /**
     * 对颜色1进行对比度修改, 以使颜色1和颜色集达到目标对比度.
     * 对比度范围为[0, 20], 其中颜色1为需要修改的前景色，颜色集位设计确定的背景色，颜色集中的颜色需为不带透明度的色值.
     * @param color 颜色1
     * @param targetColors 颜色集
     * @param targetContrast 目标对比度
     * @return 配色修改结果.
     */
    public ContrastModifyResult modifyContrast(
            int color, @NonNull List<Integer> targetColors, float targetContrast) {
        return modifyContrast(color, targetColors, targetContrast, Arrays.asList(LightLevel.LIGHT_LEVEL_0,
                LightLevel.LIGHT_LEVEL_100));
    }

    /**
     * 对颜色1进行对比度修改, 以使颜色1和颜色集达到目标对比度.
     * 对比度范围为[0, 20], 其中颜色1为需要修改的前景色，颜色集位设计确定的背景色，颜色集中的颜色需为不带透明度的色值.
     * @param color 颜色1
     * @param targetColors 颜色集
     * @param targetContrast 目标对比度
     * @param lightLevelRange 亮度范围
     * @return 配色修改结果.
     */
    public ContrastModifyResult modifyContrast(int color, @NonNull List<Integer> targetColors, float targetContrast,
                                               List<LightLevel> lightLevelRange) {
        // Any invalid input returns state FAIL, with contrast and light both 0 and the color
        // unchanged. Callers should therefore check getState before using the other fields.
        if (targetColors.isEmpty() || !isTargetMinContrastValid(targetContrast)
                || !isAlphasValid(color, targetColors) || !isLightLevelRangeValid(lightLevelRange)) {
            return new ContrastModifyResult(ContrastModifyResult.FAIL, 0, 0, color);
        }

        LabColor curLabColor = new LabColor(color);
        ContrastModifyResult tmpResult;
        // In this early exit, the contrast slot holds the requested target rather than the
        // measured contrast, and the light slot holds the original L.
        if (!needModifyContrast(color, targetColors, targetContrast)) {
            tmpResult = new ContrastModifyResult(ContrastModifyResult.CONTRAST_ACHIEVED,
                    targetContrast, curLabColor.getLabL(), color);
            return tmpResult;
        } else {
            // The original Lab L is the lightness the chosen candidate should stay close to.
            tmpResult = getNearestModifyResult(targetContrast, curLabColor.getLabL(),
                    getContrastModifyResults(targetColors, lightLevelRange, curLabColor));
            setState(targetContrast, tmpResult);

            return tmpResult;
        }

    }

    /**
     * 配色策略接口方法. 获取主色.
     * @return 主色
     */
    public abstract int getMainColor();

    /**
     * 配色策略接口方法. 获取主色集.
     * @return 主色集
     */
    public abstract List<Integer> getMainColors();

    /**
     * 配色策略接口方法. 获取渐变色.
     * @return 渐变色集
     */
    public abstract List<Integer> getGradientColors();

    /**
     * 设置色环上配色的色彩饱和度. 全局修改
     * @param chromaRange 色彩饱和度
     */
    public void setChromaRange(List<Float> chromaRange) {
        // setColorStyle only assigns the style, so ranges set before switching to MORANDI_STYLE
        // stay stored.
        if (mColorStyle == ColorStyle.MORANDI_STYLE) {
            return;
        }

        // null clears the ranges but leaves mColorNumNeed as it was.
        if (null == chromaRange) {
            mChromaRanges.clear();
            return;
        }

        if (!isChromaRangeValid(chromaRange)) {
            AGUiKitLog.LOG.e(TAG, "The chromaRange is invalid.");
            return;
        }

        // A single range always resets the requested count to 1.
        mColorNumNeed = 1;
        mChromaRanges.clear();
        mChromaRanges.add(chromaRange);
    }

    /**
     * 设置色环上配色的色彩饱和度,以及相应的色彩数量. 全局修改.
     * @param chromaRanges 色彩饱和度的液位范围列表
     */
    public void setChromaRanges(List<List<Float>> chromaRanges) {
        if (mColorStyle == ColorStyle.MORANDI_STYLE) {
            return;
        }

        if (null == chromaRanges) {
            mChromaRanges.clear();
            return;
        }

        // All ranges are checked before anything changes, so one invalid entry keeps the previous
        // state.
        for (List<Float> chromaRange : chromaRanges) {
            if (!isChromaRangeValid(chromaRange)) {
                AGUiKitLog.LOG.e(TAG, "The chromaRanges is invalid.");
                return;
            }
        }

        // The count equals the number of ranges, so an empty list stores no ranges and sets the
        // count to 0.
        mColorNumNeed = chromaRanges.size();
        // A copy of the caller's list is stored, so a later clear() through setChromaRange or a
        // null argument leaves the caller's list intact.
        mChromaRanges = new ArrayList<>(chromaRanges);
    }

    /**
     * 设置色环上颜色的色彩饱和度(色彩饱和度为唯一确定值),以及相应的色彩数量.
     * @param chromas 色彩饱和度
     */
    public void setChromas(float... chromas) {
        if (mColorStyle == ColorStyle.MORANDI_STYLE) {
            return;
        }

        // A call with no arguments clears the ranges and keeps the current count.
        if (0 == chromas.length) {
            mChromaRanges.clear();
            return;
        }

        // Every value is checked before anything is changed.
        for (float chroma : chromas) {
            if (!isChromaValid(chroma)) {
                AGUiKitLog.LOG.e(TAG, "The chromas is invalid.");
                return;
            }
        }

        // Existing ranges are replaced by single-value ranges. The count
        // reflects only this call.
        mColorNumNeed = chromas.length;
        List<Float> chromaRange;
        mChromaRanges.clear();
        // Each fixed chroma is stored as a one-element list, so mChromaRanges can hold lists of
        // one or two entries.
        for (float chroma : chromas) {
            chromaRange = new ArrayList<>();
            chromaRange.add(chroma);
            mChromaRanges.add(chromaRange);
        }
    }

    /**
     * 设置配色的数量.
     * @param colorNumNeed 配色数量
     */
    public void setColorNumNeed(int colorNumNeed) {
        // Zero is accepted; only negative counts are logged and ignored.
        if (colorNumNeed < 0) {
            AGUiKitLog.LOG.e(TAG, "The colorNumNeed is invalid.");
            return;
        }

        mColorNumNeed = colorNumNeed;
    }

    /**
     * 设置配色的风格.
     * @param colorStyle 配色风格
     */
    public void setColorStyle(ColorStyle colorStyle) {
        // No check is made here; the style only takes effect in the chroma setters and in
        // subclasses.
        mColorStyle = colorStyle;
    }

    /**
     * 设置配色中颜色的亮度液位范围.
     * @param lightLevelRange 配色中颜色的亮度
     */
    public void setLightLevelRange(List<LightLevel> lightLevelRange) {
        // Unlike the chroma setters, the light setters apply in every style; null clears the
        // ranges and keeps the count.
        if (null == lightLevelRange) {
            mLightLevelRanges.clear();
            return;
        }

        if (!isLightLevelRangeValid(lightLevelRange)) {
            AGUiKitLog.LOG.e(TAG, "The lightLevelRange is invalid.");
            return;
        }

        // A single range always resets the requested count to 1.
        mColorNumNeed = 1;
        mLightLevelRanges.clear();
        mLightLevelRanges.add(lightLevelRange);
    }

    /**
     * 设置配色中颜色的亮度液位范围,以及相应的色彩数量.
     * @param lightLevelRanges 亮度的液位范围
     */
    public void setLightLevelRanges(List<List<LightLevel>> lightLevelRanges) {
        if (null == lightLevelRanges) {
            mLightLevelRanges.clear();
            return;
        }

        // All ranges are checked first, so one invalid entry leaves the previous ranges and count
        // untouched.
        for (List<LightLevel> lightLevelRange : lightLevelRanges) {
            if (!isLightLevelRangeValid(lightLevelRange)) {
                AGUiKitLog.LOG.e(TAG, "The lightLevelRanges is invalid.");
                return;
            }
        }

        // The count follows the number of ranges; an empty list sets it to 0.
        mColorNumNeed = lightLevelRanges.size();
        // A copy of the caller's list is stored, as in setChromaRanges.
        mLightLevelRanges = new ArrayList<>(lightLevelRanges);
    }

    /**
     * 设置配色中颜色的亮度液位(亮度为唯一确定的液位值),以及相应的色彩数量.
     * @param lightLevels 亮度的液位
     */
    public void setLightLevels(LightLevel... lightLevels) {
        // A null or empty argument clears the ranges and leaves the count unchanged.
        if (null == lightLevels || lightLevels.length == 0) {
            mLightLevelRanges.clear();
            return;
        }

        mColorNumNeed = lightLevels.length;
        List<LightLevel> lightLevelRange;
        mLightLevelRanges.clear();
        // Each level becomes a one-element list, the same shape setChromas uses for fixed values.
        for (LightLevel lightLevel : lightLevels) {
            lightLevelRange = new ArrayList<>();
            lightLevelRange.add(lightLevel);
            mLightLevelRanges.add(lightLevelRange);
        }
    }
}
