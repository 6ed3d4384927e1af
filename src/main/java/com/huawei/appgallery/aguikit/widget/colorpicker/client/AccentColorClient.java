/*
 * Extracts accent colors from a bitmap. On construction it takes the section sets divided by
 * mColorPicker, drops sets under 2% of the picked pixels, may drop one gray set, and reorders the
 * rest so that sets far apart in hue come early. getMainColors picks sections column-first across
 * that order, while getGradientColors takes each set's first section and shares the light levels
 * among them. Both turn a section into a color through transferColor, which moves it to a target
 * light and chroma or hands it to a style-specific ColorTransfer.
 */
package com.huawei.appgallery.aguikit.widget.colorpicker.client;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.huawei.appgallery.aguikit.AGUiKitLog;
import com.huawei.appgallery.aguikit.widget.colorpicker.ColorClient;
import com.huawei.appgallery.aguikit.widget.colorpicker.ColorUtils;
import com.huawei.appgallery.aguikit.widget.colorpicker.Section;
import com.huawei.appgallery.aguikit.widget.colorpicker.SectionSet;
import com.huawei.appgallery.aguikit.widget.colorpicker.space.LchColor;
import com.huawei.appgallery.aguikit.widget.colorpicker.transfer.ChromaTransfer;
import com.huawei.appgallery.aguikit.widget.colorpicker.transfer.ColorTransfer;
import com.huawei.appgallery.aguikit.widget.colorpicker.transfer.HueTransfer;
import com.huawei.appgallery.aguikit.widget.colorpicker.transfer.LightLevel;
import com.huawei.appgallery.aguikit.widget.colorpicker.transfer.LightTransfer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 强调色提取器，用于根据图片提取强调色
 */
public class AccentColorClient extends ColorClient {
    private static final String TAG = "AccentColorClient";

    /**
     * 黑色和彩色的临界指标，亮度不高于该值的彩色SectionSet视为接近黑色
     */
    private static final float LOW_LUMINANCE_THR = 15f;

    /**
     * 梯度色的hue变化值
     */
    private static final int GRADIENT_HUE_DELTA = 10;

    /**
     * 彩色SectionSet数量参考值
     */
    private static final int COLOR_NUM_REFERENCE = 3;

    private static final int CIRCLE_ANGLE = 360;

    private static final int FLAT_ANGLE = CIRCLE_ANGLE / 2;

    /**
     * A colored set holding more than 8% of the picked pixels counts toward the three colored sets
     * needed to drop the gray set.
     */
    private static final float BIG_RATE_THR = 0.08f;

    private static final int SECTION_SET_SIZE_TWO = 2;

    /**
     * 在对图片色彩分层后，小于一定占比的分层将被直接剔除。
     * 色彩百分比小于0.02时将被剔除
     */
    private static final float LOW_RATE_THR = 0.02f;

    /**
     * Sets holding more than 20% of the picked pixels keep their input position at the head of the
     * reordered list.
     */
    private static final float KEEP_ORDER_RATE_THR = 0.2f;

    /**
     * Marks that no gray set has become a removal candidate.
     */
    private static final int INVALID = -1;

    /**
     * Built once in the constructor; the color getters only read it.
     */
    private List<SectionSet> mAccentSectionSets;

    /**
     * Fraction of picked pixels a gray set must reach to remain a removal candidate. At the
     * default of 0, every gray set meets this size test.
     */
    private float mGrayPickedThr;

    /**
     * 强调色提取器构造函数
     *
     * @param bitmap 图片
     */
    public AccentColorClient(@NonNull Bitmap bitmap) {
        super(bitmap);
        mAccentSectionSets = getAccentSectionSets();
    }

    /**
     * 强调色提取器构造函数
     *
     * @param bitmap 图片
     * @param grayPickedThr 灰色提取的百分比阈值
     */
    public AccentColorClient(@NonNull Bitmap bitmap, float grayPickedThr) {
        super(bitmap);
        // Values outside [0, 1] are ignored, leaving the threshold at 0.
        if (grayPickedThr >= 0.0f && grayPickedThr <= 1.0f) {
            mGrayPickedThr = grayPickedThr;
        }
        mAccentSectionSets = getAccentSectionSets();
    }

    /**
     * A set with fewer sections than the current column index contributes nothing to that column.
     */
    private void addMainSection(List<Section> sections, List<Section> mainSections,
                                int index) {
        // 防止越界
        if (index >= sections.size()) {
            return;
        }
        mainSections.add(sections.get(index));
    }

    /**
     * Returns the geometric mean of the circular hue distances from the candidate to each colored
     * set already ordered, skipping gray sets. The result is 0 when none are colored or any
     * distance is 0; for example, distances 30 and 120 give sqrt(3600) = 60.
     */
    private float computeHueDisGeometricMean(List<SectionSet> sortedSectionSets,
                                             SectionSet linkedSectionSet) {
        float val = 1.0f;
        int num = 0;
        for (int i = 0; i < sortedSectionSets.size(); i++) {
            SectionSet tempSectionSet = sortedSectionSets.get(i);
            if (!tempSectionSet.isGray()) {
                val *= getHueDistance(tempSectionSet.getHue(), linkedSectionSet.getHue());
                num++;
            }
        }
        return num == 0 ? 0 : (float) Math.pow(val, 1.0f / num);
    }

    /**
     * Order matters here: the low-rate pass shrinks the list before the gray pass counts colored
     * sets, and reordering works only on what survives both.
     */
    private List<SectionSet> getAccentSectionSets() {
        List<SectionSet> sectionSets = mColorPicker.getDividedSectionSets();

        removeLowRateSectionSet(sectionSets);
        removeGraySectionSet(sectionSets);
        return reSortSectionSets(sectionSets);
    }

    private List<Integer> getGradientsByOneSection(Section translatedHeroSection,
                                                   int lightStartIndex, int lightNum) {
        List<Integer> gradientColors = new ArrayList<>();
        // A single light level yields one color with no hue spread.
        if (lightNum == 1) {
            gradientColors.add(transferColor(translatedHeroSection, lightStartIndex));
        } else {
            // With lightNum 0, as happens when there are more sections than light levels, no
            // colors are produced.
            for (int j = lightStartIndex; j < lightStartIndex + lightNum; j++) {
                gradientColors.add(transferColor(translatedHeroSection, j));
            }

            // Gray sections keep their hue; only colored ones are spread.
            if (!translatedHeroSection.isGray()) {
                // Spreads hues from H - 10 toward H + 10 in integer steps. For example, 3 levels
                // give step 10 and hues H-10, H, H+10, while 4 levels give step 6 and hues H-10,
                // H-4, H+2, H+8.
                int step = GRADIENT_HUE_DELTA * 2 / (lightNum - 1);
                int startHue = translatedHeroSection.getH() - GRADIENT_HUE_DELTA;
                for (int j = 0; j < gradientColors.size(); j++) {
                    int color = gradientColors.get(j);
                    gradientColors.set(j, HueTransfer.transferHue(color, startHue + step * j));
                }
            }
        }
        return gradientColors;
    }

    /**
     * Computes the circular hue distance; for hues in [0, 360) it lies in [0, 180]. For example,
     * 350 and 10 give 340, which folds to 20.
     */
    private static int getHueDistance(int hue1, int hue2) {
        int hueDis = Math.abs(hue1 - hue2);
        if (hueDis > FLAT_ANGLE) {
            // [0，180]
            hueDis = CIRCLE_ANGLE - hueDis;
        }
        return hueDis;
    }

    private List<Section> getMainSections(int mainColorNum) {
        List<Section> mainSections = new ArrayList<>();
        // For one color, the first section of the first set is used. The exception is when that
        // set is gray, holds a single section and another set exists; then the second set's first
        // section is taken instead.
        if (mainColorNum == 1) {
            SectionSet sectionSet = mAccentSectionSets.get(0);
            Section section = null;
            if (mAccentSectionSets.size() > 1 && sectionSet.isGray()
                    && sectionSet.getSections().size() == 1) {
                section = mAccentSectionSets.get(1).getSections().get(0);
            }
            if (section == null) {
                section = sectionSet.getSections().get(0);
            }
            mainSections.add(section);
            return mainSections;
        } else {
            // The longest set bounds how many columns are scanned.
            int maxSectionNum = 0;
            int sectionSetNum = mAccentSectionSets.size();
            for (int i = 0; i < sectionSetNum; i++) {
                int curSectionNum =
                        mAccentSectionSets.get(i).getSections().size();
                if (maxSectionNum < curSectionNum) {
                    maxSectionNum = curSectionNum;
                }
            }
            // 按SectionSets和Sections的列优先规则进行选取
            boolean isPickedOver = false;
            while (!isPickedOver) {
                // Takes index 0 of every set in list order, then index 1, and so on; for example,
                // sets [a0, a1], [b0], [c0, c1] with 4 needed give a0, b0, c0, a1.
                for (int sectionIndex = 0; sectionIndex < maxSectionNum; sectionIndex++) {
                    for (int sectionSetIndex = 0; sectionSetIndex < sectionSetNum;
                         sectionSetIndex++) {
                        addMainSection(mAccentSectionSets.get(sectionSetIndex).getSections(),
                                mainSections, sectionIndex);
                        isPickedOver = mainSections.size() >= mainColorNum;
                        if (isPickedOver) {
                            break;
                        }
                    }
                    if (isPickedOver) {
                        break;
                    }
                }
            }
            return mainSections;
        }
    }

    private List<SectionSet> getSortedSectionSets(List<SectionSet> sectionSets,
                                                  List<SectionSet> restOfSectionSets,
                                                  List<SectionSet> headSectionSets,
                                                  SectionSet finalNoGrayMainSectionSet,
                                                  SectionSet combinedGraySectionSet,
                                                  boolean posOfGrayAccentSectionSet) {
        // With at most one colored set left outside the head there is nothing to rank. A single
        // one is placed after the head, followed by the held-back gray set if there is one;
        // otherwise the input list is returned in its original order.
        if (restOfSectionSets.size() <= 1) {
            if (restOfSectionSets.size() == 1 && combinedGraySectionSet != null) {
                headSectionSets.add(restOfSectionSets.get(0));
                headSectionSets.add(combinedGraySectionSet);
                return headSectionSets;
            } else {
                return sectionSets;
            }
        } else {
            // 利用hue差异来调整顺序
            sortSectionSetsToChangeIndex(restOfSectionSets, finalNoGrayMainSectionSet);
            // The best-ranked leftover joins the head at once when the head holds only the main
            // colored set, or that set plus one gray set.
            if (headSectionSets.size() == 1 || headSectionSets.size() == SECTION_SET_SIZE_TWO
                    && posOfGrayAccentSectionSet) {
                headSectionSets.add(restOfSectionSets.remove(0));
            }
            // 按与已排序集合的hue差异，把剩余集合依次排入
            reSortRestSectionSetsToChangeIndex(restOfSectionSets, headSectionSets);

            // A held-back gray set goes last.
            if (combinedGraySectionSet != null) {
                headSectionSets.add(combinedGraySectionSet);
            }
            return headSectionSets;
        }
    }

    /**
     * Returns the chroma to move to: the single value when the range has one entry, otherwise the
     * nearer bound when the section's chroma lies outside [min, max]. It returns null when chroma
     * is inside the range or the range spans all of 0–100. Light indexes past the configured
     * ranges use DEFAULT_CHROMA_RANGE.
     */
    private Float getTargetChroma(Section transferredSection, int lightIndex) {
        Float specificChroma = null;
        List<Float> chromas;
        if (lightIndex < mChromaRanges.size()) {
            chromas = mChromaRanges.get(lightIndex);
        } else {
            chromas = ColorClient.DEFAULT_CHROMA_RANGE;
        }
        if (chromas.size() == 1) {
            specificChroma = chromas.get(0);
        } else {
            boolean isIntersection = chromas.get(0) > 0 || chromas.get(1) < 100;
            if (isIntersection) {
                LchColor lch = transferredSection.getLch();
                if (lch.getChroma() < chromas.get(0)) {
                    specificChroma = chromas.get(0);
                } else if (lch.getChroma() > chromas.get(1)) {
                    specificChroma = chromas.get(1);
                }
            }
        }
        return specificChroma;
    }

    /**
     * Works like getTargetChroma but for light: a one-entry range is forced, a two-entry range
     * clamps the section's LCh light to its bounds, and null means the light is already inside.
     */
    private LightLevel getTargetLightLevel(Section transferredSection, int lightIndex) {
        List<LightLevel> lightLevels;
        if (lightIndex < mLightLevelRanges.size()) {
            lightLevels = mLightLevelRanges.get(lightIndex);
        } else {
            lightLevels = ColorClient.DEFAULT_LIGHT_LEVEL_RANGE;
        }
        LightLevel specificLightLevel = null;
        if (lightLevels.size() == 1) {
            specificLightLevel = lightLevels.get(0);
        } else {
            LchColor lch = transferredSection.getLch();
            if (lch.getLight() < lightLevels.get(0).getValue()) {
                specificLightLevel = lightLevels.get(0);
            } else if (lch.getLight() > lightLevels.get(1).getValue()) {
                specificLightLevel = lightLevels.get(1);
            }
        }
        return specificLightLevel;
    }

    /**
     * Orders greedily: each round scores every remaining set by its geometric-mean hue distance to
     * the head times its pixel count, then moves the best one to the head. Later rounds therefore
     * also measure distance to earlier picks.
     */
    private void reSortRestSectionSetsToChangeIndex(List<SectionSet> restOfSectionSets,
                                                    List<SectionSet> headSectionSets) {
        int restNum = restOfSectionSets.size();
        for (int i = 0; i < restNum; i++) {
            // 选出与已排序集合hue差异几何平均值乘以数量最大的集合，排在已排序集合之后
            float maxVal = Float.MIN_VALUE;
            int maxVarIndex = 0;
            for (int j = 0; j < restOfSectionSets.size(); j++) {
                float curVal = computeHueDisGeometricMean(headSectionSets, restOfSectionSets.get(j));
                curVal *= restOfSectionSets.get(j).getNum();
                if (curVal > maxVal) {
                    maxVal = curVal;
                    maxVarIndex = j;
                }
            }
            SectionSet tempPickedSectionSet = restOfSectionSets.remove(maxVarIndex);
            headSectionSets.add(tempPickedSectionSet);
        }
    }

    private List<SectionSet> reSortSectionSets(List<SectionSet> sectionSets) {
        List<SectionSet> restOfSectionSets = new ArrayList<>();
        List<SectionSet> headSectionSets = new ArrayList<>();
        SectionSet finalNoGrayMainSectionSet = null;
        boolean posOfGrayAccentSectionSet = false;
        SectionSet combinedGraySectionSet = null;
        for (int i = 0; i < sectionSets.size(); i++) {
            SectionSet sectionSet = sectionSets.get(i);
            // A set joins the head in input order if it holds over 20% of the picked pixels or is
            // the first colored set. That first colored set also becomes the main set that hue
            // distances are measured against.
            if (sectionSet.getNum() > mColorPicker.getPixelsPickedNum() * KEEP_ORDER_RATE_THR
                    || (finalNoGrayMainSectionSet == null) && !sectionSet.isGray()) {
                headSectionSets.add(sectionSet);
                if (finalNoGrayMainSectionSet == null && !sectionSet.isGray()) {
                    finalNoGrayMainSectionSet = sectionSet;
                }
                if (sectionSet.isGray()) {
                    // Records that a large gray set sits in the head, which lets one more colored
                    // set be promoted in getSortedSectionSets.
                    posOfGrayAccentSectionSet = true;
                }
            } else {
                if (sectionSet.isGray()) {
                    // When several small gray sets exist, the last one seen is the one kept here.
                    combinedGraySectionSet = sectionSet;
                } else {
                    // Every colored set reaching here comes after the first colored set, so
                    // whenever this list is non-empty the main set is non-null, which the
                    // comparator relies on.
                    restOfSectionSets.add(sectionSet);
                }
            }
        }
        return getSortedSectionSets(sectionSets, restOfSectionSets, headSectionSets,
            finalNoGrayMainSectionSet, combinedGraySectionSet, posOfGrayAccentSectionSet);
    }

    /**
     * Removes at most one gray set, and none when fewer than two sets remain.
     */
    private void removeGraySectionSet(List<SectionSet> sectionSets) {
        // 去灰色
        if (sectionSets.size() > 1) {
            // 彩色面积占比大于8%时计入占比阈值数量
            int graySectionNumThreshold = (int) (mColorPicker.getPixelsPickedNum() * BIG_RATE_THR);
            boolean isGrayRemovable = false;
            int middleColoredSectionSetNum = 0;
            int middleColoredSectionSetNumThreshold = 0;
            int maybeGrayRemoveIndex = INVALID;
            int pickedSize = sectionSets.size();
            for (int i = 0; i < pickedSize; i++) {
                SectionSet sectionSet = sectionSets.get(i);
                // A set's luminance is read from its first section's LCh light.
                float remainSectionSetLuminance = sectionSet.getSections().get(0).getLch().getLight();
                if (sectionSet.isGray()) {
                    // A gray set stays a candidate only if it reaches mGrayPickedThr of the picked
                    // pixels and fewer than three bright colored sets came before it. Otherwise it
                    // is removed at once and scanning stops, so sets after it are never counted.
                    isGrayRemovable = sectionSet.getNum()
                        >= (int) (mGrayPickedThr * mColorPicker.getPixelsPickedNum())
                        && middleColoredSectionSetNum < COLOR_NUM_REFERENCE;
                    if (!isGrayRemovable) {
                        sectionSets.remove(i);
                        break;
                    }
                    maybeGrayRemoveIndex = i;
                } else if (remainSectionSetLuminance > LOW_LUMINANCE_THR) {
                    middleColoredSectionSetNum += 1;
                    if (sectionSet.getNum() > graySectionNumThreshold) {
                        middleColoredSectionSetNumThreshold += 1;
                    }
                } else {
                    // 亮度阈值设为15，亮度小于等于该值的为黑色
                    AGUiKitLog.LOG.i(TAG, "removeGraySectionSet do nothing");
                }
            }
            // With 1000 picked pixels, for example, a remembered gray set is dropped only if at
            // least three colored sets with light above 15 each hold more than 80 pixels.
            boolean removeGrayOrNot = maybeGrayRemoveIndex != INVALID
                && middleColoredSectionSetNumThreshold >= COLOR_NUM_REFERENCE;
            if (removeGrayOrNot) {
                // 彩色色彩大于两个且每个色彩大于占比阈值，则剔除灰色
                sectionSets.remove(maybeGrayRemoveIndex);
            }
        }
    }

    private void removeLowRateSectionSet(List<SectionSet> sectionSets) {
        // Truncated to int: 1000 picked pixels give 20, and sets under 20 are removed. Below 50
        // picked pixels the threshold is 0 and nothing is removed.
        int removableNumThreshold = (int) (mColorPicker.getPixelsPickedNum() * LOW_RATE_THR);
        Iterator<SectionSet> iterator = sectionSets.iterator();
        while (iterator.hasNext()) {
            SectionSet tmpSectionSet = iterator.next();
            if (tmpSectionSet.getNum() < removableNumThreshold) {
                iterator.remove();
            }
        }
    }

    private void sortSectionSetsToChangeIndex(List<SectionSet> sectionSets,
                                              SectionSet finalNoGrayMainSectionSet) {
        Collections.sort(sectionSets, new SectionSetComparator(finalNoGrayMainSectionSet));
    }

    private int transferColor(Section transferredSection, int lightIndex) {
        final LightLevel targetLightLevel =
            getTargetLightLevel(transferredSection, lightIndex);
        if (mColorStyle == null) {
            // Without a style, light is moved first and chroma second. The chroma target is still
            // judged from the original section's LCh, not from the light-shifted color.
            int transformedColor = LightTransfer.transferLight(transferredSection,
                targetLightLevel);
            final Float targetChroma = getTargetChroma(transferredSection, lightIndex);
            return ChromaTransfer.transferChroma(transformedColor, targetChroma);
        }

        try {
            // A style with no mapped class returns the section's color unchanged, as does any
            // reflection failure below. The transfer class is loaded and instantiated anew on
            // every call.
            String className = COLOR_STYLE_CLASSNAME_MAP.get(mColorStyle);
            if (className == null) {
                return transferredSection.color;
            }
            Class<?> classType = Class.forName(className);
            ColorTransfer colorTransfer = (ColorTransfer) classType.newInstance();
            return colorTransfer.transferStyleAndLight(transferredSection, targetLightLevel);
        } catch (ClassNotFoundException e) {
            AGUiKitLog.LOG.e(TAG, "ClassNotFoundException");
        } catch (IllegalAccessException e) {
            AGUiKitLog.LOG.e(TAG, "IllegalAccessException");
        } catch (InstantiationException e) {
            AGUiKitLog.LOG.e(TAG, "InstantiationException");
        }
        return transferredSection.color;
    }

    @Override
    public List<Integer> getGradientColors() {
        // No light levels means no gradient colors.
        if (mLightLevelRanges.size() < 1) {
            return Collections.emptyList();
        }
        List<Integer> gradientColors = new ArrayList<>();

        // 每个SectionSet取首个Section
        List<Section> translateHeroSections = new ArrayList<>();
        for (int i = 0; i < mAccentSectionSets.size(); i++) {
            translateHeroSections.add(mAccentSectionSets.get(i).getSections().get(0));
        }
        // 根据互补色调整顺序
        int realHeroNum = translateHeroSections.size();
        for (int i = 1; i < realHeroNum; i++) {
            Section s1 = translateHeroSections.get(i - 1);
            Section s2 = translateHeroSections.get(i);
            if ((!s1.isGray()) && (!s2.isGray())) {
                // When two neighbouring colored sections have hues ColorUtils reports as
                // complementary, each later section not complementary to the first is moved to
                // index i, ahead of the second.
                if (ColorUtils.isHuesComplementary(s1.getH(), s2.getH())) {
                    for (int j = i + 1; j < realHeroNum; j++) {
                        Section s3 = translateHeroSections.get(j);
                        if (!ColorUtils.isHuesComplementary(s1.getH(), s3.getH())) {
                            translateHeroSections.remove(s3);
                            translateHeroSections.add(i, s3);
                        }
                    }
                }
            }
        }
        // Shares the light levels out in order: each section gets the base count and the first
        // remainder sections get one more. For example, 5 levels over 2 sections give indexes 0–2
        // and 3–4; with more sections than levels, the extra sections get none.
        int lightBaseNum = mLightLevelRanges.size() / translateHeroSections.size();
        int lightRemainNum = mLightLevelRanges.size() % translateHeroSections.size();
        int lightBeginNum = 0;
        for (int i = 0; i < realHeroNum; i++) {
            int temptLightNum;
            if (i < lightRemainNum) {
                temptLightNum = lightBaseNum + 1;
            } else {
                temptLightNum = lightBaseNum;
            }
            gradientColors.addAll(getGradientsByOneSection(translateHeroSections.get(i),
                lightBeginNum, temptLightNum));
            // Light indexes continue from where the previous section stopped, so each index is
            // used once.
            lightBeginNum = lightBeginNum + temptLightNum;
        }
        return gradientColors;
    }

    @Override
    public int getMainColor() {
        List<Integer> mainColors = getMainColors();
        if (mainColors.isEmpty()) {
            // Returns 0 when no main colors are produced.
            return 0;
        }
        return mainColors.get(0);
    }

    @Override
    public List<Integer> getMainColors() {
        if (mColorNumNeed < 1) {
            return Collections.emptyList();
        }
        final List<Section> mainSections = getMainSections(this.mColorNumNeed);
        List<Integer> resultColors = new ArrayList<>();
        for (int i = 0; i < mColorNumNeed; i++) {
            // Color i uses the i-th picked section and the i-th light and chroma range.
            resultColors.add(transferColor(mainSections.get(i), i));
        }
        return resultColors;
    }

    /**
     * Orders sets by descending weight, where weight is pixel count times hue distance to the main
     * colored set. For example, 300 pixels at 30° (9000) comes before 100 pixels at 60° (6000).
     */
    private static class SectionSetComparator implements Comparator<SectionSet>, Serializable {
        private static final long serialVersionUID = 3635421786914838402L;

        /**
         * Transient, so a deserialized comparator has no main set.
         */
        private transient SectionSet finalNoGrayMainSectionSet;

        public SectionSetComparator(SectionSet finalNoGrayMainSectionSet) {
            this.finalNoGrayMainSectionSet = finalNoGrayMainSectionSet;
        }

        private int getWeight(SectionSet sectionSet) {
            return sectionSet.getNum()
                * getHueDistance(sectionSet.getHue(), finalNoGrayMainSectionSet.getHue());
        }

        private void readObject(ObjectInputStream in) throws IOException,
                ClassNotFoundException {
            in.defaultReadObject();
        }

        private void writeObject(ObjectOutputStream out) throws IOException {
            out.defaultWriteObject();
        }

        @Override
        public int compare(SectionSet o1, SectionSet o2) {
            // A null element compares equal to anything.
            if (o1 == null || o2 == null) {
                return 0;
            }
            return getWeight(o2) - getWeight(o1);
        }
    }
}
