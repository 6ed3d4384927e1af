/*
 * Builds a histogram of int color values. The constructor sorts the input, counts distinct values,
 * sizes two parallel arrays to that count, then fills them in one pass so that index i holds a
 * color and how often it occurs. Accessors hand out copies of the arrays, so callers cannot change
 * the stored histogram. For example, [3, 1, 3, 3] gives colors [1, 3] and counts [1, 3].
 */
package com.huawei.fastapp;

import java.util.Arrays;

public class ColorHistogram extends AbstractBase {

    private static final String TAG = "ColorHistogram";

    private int[] mColors;

    private int[] mColorCounts;

    private int colorCount;

    ColorHistogram(int[] colors) {
        // Sorts the caller's array in place, which groups equal colors into runs; both the count
        // and the fill pass depend on that order. A null array throws here.
        Arrays.sort(colors);
        setColorCount(countDistinctColors(colors));
        setColors(new int[getColorCount()]);
        setColorCounts(new int[getColorCount()]);

        fillHistogram(colors);
    }

    /**
     * Counts runs of equal values in a sorted array; arrays of length 0 or 1 return their length
     * directly.
     */
    private static int countDistinctColors(int[] colors) {
        if (colors.length < 2) {
            return colors.length;
        }
        int current = colors[0];
        int count = 1;
        for (int i = 1; i < colors.length; i++) {
            if (colors[i] != current) {
                current = colors[i];
                count++;
            }
        }
        return count;
    }

    /**
     * Walks the sorted runs, writing each new color at the next index with a count of 1 and adding
     * 1 to the current count for each repeat; it stops with a warning if the index would pass the
     * end of either array.
     */
    private void fillHistogram(int[] colors) {
        int currentColorIndex = 0;
        if (colors.length == 0) {
            return;
        }
        int currentColor = colors[currentColorIndex];
        if (mColors == null || mColors.length < 1 || mColorCounts == null || mColorCounts.length < 1) {
            AppLogger.warnLog(TAG, "index out of boundary, mColors:" + (mColors == null ? "null" : mColors.length)
                + ", mColorCounts:" + (mColorCounts == null ? "null" : mColorCounts.length));
            return;
        }
        mColors[currentColorIndex] = currentColor;
        mColorCounts[currentColorIndex] = 1;
        if (colors.length == 1) {
            return;
        }

        for (int i = 1; i < colors.length; i++) {
            if (colors[i] != currentColor) {
                currentColor = colors[i];
                currentColorIndex++;
                if (currentColorIndex < mColors.length && currentColorIndex < mColorCounts.length) {
                    mColors[currentColorIndex] = currentColor;
                    mColorCounts[currentColorIndex] = 1;
                } else {
                    AppLogger.warnLog(TAG, "currentColorIndex is out of boundary, currentColorIndex: "
                        + currentColorIndex);
                    return;
                }
            } else {
                mColorCounts[currentColorIndex]++;
            }
        }
    }

    int[] getColorCountsInternal() {
        return getColorCounts();
    }

    int[] getColorsInternal() {
        return getColors();
    }

    int getColorCountInternal() {
        return getColorCount();
    }

    public int[] getColorCounts() {
        return mColorCounts.clone();
    }

    public int[] getColors() {
        return mColors.clone();
    }

    public int getColorCount() {
        return colorCount;
    }

    public void setColorCounts(int[] colorCounts) {
        this.mColorCounts = colorCounts.clone();
    }

    public void setColors(int[] colors) {
        this.mColors = colors.clone();
    }

    public void setColorCount(int colorCount) {
        this.colorCount = colorCount;
    }

    private static abstract class AbstractColorNode {

    }
}
