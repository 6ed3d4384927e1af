/*
 * Weighted random selection using SecureRandom, with the strong instance preferred on API 26 and
 * above and SHA1PRNG as the fallback. randomOrderByWeight takes (weight, count) pairs and fills an
 * array as long as the sum of counts, drawing pair indices by weight and taking an index only
 * while its count remains. selectWeightedIndex picks one index from plain weights. Invalid input
 * is logged and answered with null or -1.
 */
package com.huawei.fastapp;

import android.os.Build;

import androidx.annotation.NonNull;

import com.huawei.fastapp.utils.FastLogUtils;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 带权重的随机算法
 */
public class WeightRandom {
    private static final String TAG = "WeightRandom";

    /**
     * @param weights 权重参数
     *                入参格式: 数值需大于等于0, 数组长度必须大于2且为偶数
     *                权重数值之和不能小于等于0
     *                [序列权重数值, 出现次数, 序列权重数值, 出现次数, ] * n
     * @return 按权重乱序后的下标集合
     */
    public static int[] randomOrderByWeight(int[] weights) {
        // Needs an even length of at least 4, so at least two pairs; a single pair is rejected.
        if (weights == null || weights.length <= 2 || weights.length % 2 != 0) {
            FastLogUtils.e(TAG, "param invalid: null or length is not multiple of 2");
            return null;
        }

        int weightCount = weights.length / 2;
        int weightTotal = 0;
        int totalCount = 0;
        ArrayList<Integer> weightList = new ArrayList<>();
        ArrayList<Integer> weightTotalList = new ArrayList<>();
        // Cumulative weights with a leading 0, so pair i owns [weightTotalList[i],
        // weightTotalList[i+1]]; weights 3 and 5 give 0, 3, 8.
        weightTotalList.add(0);
        ArrayList<Integer> quantityList = new ArrayList<>();
        for (int i = 0; i < weightCount; i++) {
            if (weights[i * 2] < 0 || weights[i * 2 + 1] < 0) {
                FastLogUtils.e(TAG, "param invalid:cannot have negative numbers");
                return null;
            }
            weightList.add(weights[i * 2]);
            weightTotal += weights[i * 2];
            weightTotalList.add(weightTotal);
            quantityList.add(weights[i * 2 + 1]);
            totalCount += weights[i * 2 + 1];
        }

        // Totals below 10 are scaled by 10; weights 1 and 2 (total 3) give cumulative 0, 10, 30.
        if (weightTotal < 10) {
            weightTotal *= 10;
            for (int i = 0; i < weightList.size(); i++) {
                weightList.set(i, weightList.get(i) * 10);
            }
            for (int i = 0; i < weightTotalList.size(); i++) {
                weightTotalList.set(i, weightTotalList.get(i) * 10);
            }
        }

        // Checked after scaling, so weights that are all zero end here.
        if (weightTotal <= 0) {
            FastLogUtils.w(TAG, "param invalid: weightTotal sum is zero or below");
            return null;
        }

        int[] times = new int[totalCount];
        int n = 0;

        SecureRandom secureRandom = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                secureRandom = SecureRandom.getInstanceStrong();
            } catch (NoSuchAlgorithmException e) {
                FastLogUtils.e(TAG, "SecureRandom.getInstanceStrong fail");
            }
        }
        if (secureRandom == null) {
            try {
                secureRandom = SecureRandom.getInstance("SHA1PRNG");
            } catch (NoSuchAlgorithmException e) {
                FastLogUtils.e(TAG, "SecureRandom.getInstance fail");
                return null;
            }
        }
        // Draws until the array is full; a draw in the range of a used-up index adds nothing.
        // Bounds are inclusive, so a draw of 3 with 0, 3, 8 matches both neighbouring indices.
        while (n < totalCount) {
            // The range is 0 to weightTotal inclusive, so the top boundary can be drawn.
            int number = secureRandom.nextInt(weightTotal + 1);
            for (int i = 0; i < weightTotalList.size() - 1; i++) {
                if (quantityList.get(i) > 0 && number >= weightTotalList.get(i)
                        && number <= weightTotalList.get(i + 1)) {
                    times[n] = i;
                    n++;
                    quantityList.set(i, quantityList.get(i) - 1);
                }
            }
        }
        FastLogUtils.d(TAG, "Random order with weight: " + Arrays.toString(times));
        return times;
    }

    /**
     * 按权重选取一个下标
     *
     * @param weights 权重参数
     *                入参格式: 权重数值需大于等于0
     *                权重数值之和不能小于等于0
     *                [序列权重数值, 序列权重数值, ] * n
     * @return 选中的下标, 参数非法时返回-1
     */
    public static int selectWeightedIndex(@NonNull int[] weights) {
        // @NonNull is only an annotation, so null is still checked here.
        if (weights == null || weights.length == 0) {
            FastLogUtils.e(TAG, "param invalid: weights is null or empty");
            return -1;
        }

        FastLogUtils.d(TAG, "weights: " + Arrays.toString(weights));
        // weightTotals[i+1] is the sum of weights[0..i], and index i owns the half-open range
        // [weightTotals[i], weightTotals[i+1]). For example, 2, 0, 3 gives 0, 2, 2, 5: draws 0–1
        // pick index 0, draws 2–4 pick index 2, and the zero weight is never picked.
        int[] weightTotals = new int[weights.length + 1];
        int weightTotal = 0;
        for (int i = 0; i < weights.length; i++) {
            weightTotal += weights[i];
            weightTotals[i + 1] = weightTotal;
        }
        if (weightTotal <= 0) {
            FastLogUtils.w(TAG, "param invalid: weights sum is zero or below");
            return -1;
        }

        SecureRandom secureRandom = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                secureRandom = SecureRandom.getInstanceStrong();
            } catch (NoSuchAlgorithmException e) {
                FastLogUtils.e(TAG, "selectOneIndex SecureRandom.getInstanceStrong fail");
            }
        }

        try {
            if (secureRandom == null) {
                secureRandom = SecureRandom.getInstance("SHA1PRNG");
            }
        } catch (NoSuchAlgorithmException e) {
            FastLogUtils.e(TAG, "selectOneIndex SecureRandom.getInstance fail");
            return -1;
        }

        // Draws 0 to weightTotal-1, so a draw lands in exactly one non-empty range.
        int number = secureRandom.nextInt(weightTotal);
        for (int i = 0; i < weightTotals.length - 1; i++) {
            if (weightTotals[i] <= number && number < weightTotals[i + 1]) {
                return i;
            }
        }
        // Fallback when no range holds the draw.
        return weights.length - 1;
    }
}
