/*
 * Weighted random selection helpers built on SecureRandom. pickWeightedIndex makes one draw over
 * cumulative weight boundaries. weightedShuffle fills an ordering in which each slot index appears
 * as many times as its requested count, placed by repeated weighted draws. Both return a sentinel
 * (null or -1) and log when the input is rejected. On API 26 and above they try the strong
 * SecureRandom instance, and otherwise fall back to the default one.
 */
package com.huawei.fastapp.app.util;

import android.os.Build;

import androidx.annotation.NonNull;

import com.huawei.fastapp.utils.FastAppLog;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * weight random
 */
public class WeightRandom {
    private static final String TAG = "WeightRandom";

    /**
     * weight random an array : for example the weight is ：50,30,20, and the equivalent sample space is
     * {0,0,0,0,0,1,1,1,2,2}, the select prob is 50% and 30% and 20%
     * @param weightArr weightArr,must be format [<weight>,<number>,<weight>,<number>,...]
     * @return int[]
     */
    public static int[] weightedShuffle(int[] weightArr) {
        // A valid input has an even length of at least 4, so a single weight and count pair is
        // rejected, as is any negative value.
        if (weightArr == null || weightArr.length <= 2 || (weightArr.length % 2) != 0) {
            FastAppLog.error(TAG, "param invalid: null or length is not multiple of 2");
            return null;
        }

        List<Integer> weightList = new ArrayList<>();
        List<Integer> slotSumList = new ArrayList<>();
        // slotSumList holds prefix sums starting at 0. Slot i covers the range from entry i to
        // entry i+1; for example, weights 50,30,20 give [0,50,80,100].
        slotSumList.add(0);
        List<Integer> numList = new ArrayList<>();
        int weightSum = 0;
        int numSum = 0;
        for (int i = 0; i < weightArr.length / 2; i++) {
            if (weightArr[i * 2] < 0 || weightArr[i * 2 + 1] < 0) {
                FastAppLog.error(TAG, "param invalid:cannot have negative numbers");
                return null;
            }
            weightList.add(weightArr[i * 2]);
            weightSum += weightArr[i * 2];
            slotSumList.add(weightSum);
            numList.add(weightArr[i * 2 + 1]);
            numSum += weightArr[i * 2 + 1];
        }
        int weightTimes = 1;
        // Totals below 10 are scaled by 10 together with the slot bounds, so weights 5 and 3
        // become 50 and 30, with bounds [0,50,80].
        if (weightSum < 10) {
            weightTimes = 10;
            weightSum *= weightTimes;
            for (int i = 0; i < weightList.size(); i++) {
                weightList.set(i, weightList.get(i) * weightTimes);
            }
            for (int j = 0; j < slotSumList.size(); j++) {
                slotSumList.set(j, slotSumList.get(j) * weightTimes);
            }
        }
        // A total of zero is rejected here, because the draw below needs a positive range.
        if (weightSum <= 0) {
            FastAppLog.warn(TAG, "param invalid: weightTotal sum is zero or below");
            return null;
        }
        int[] randomRet = new int[numSum];
        SecureRandom random = null;
        // SecureRandom.getInstanceStrong exists from API 26 (O); earlier versions, or a failed
        // lookup, use new SecureRandom().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                random = SecureRandom.getInstanceStrong();
            } catch (NoSuchAlgorithmException e) {
                FastAppLog.warn(TAG, "SecureRandom.getInstanceStrong fail");
                // Not expected to run to here
            }
        }
        if (random == null) {
            random = new SecureRandom();
        }
        int j = 0;
        while (j < numSum) {
            // Draws fall in 0 to weightSum inclusive, and the loop runs until numSum slots are
            // filled; the result length equals the sum of the counts.
            int rand = random.nextInt(weightSum + 1);
            for (int i = 0; i < slotSumList.size() - 1; i++) {
                // Slot bounds are compared inclusively at both ends, and a slot whose count has
                // reached zero is skipped. Later draws can therefore only fill slots that still
                // have count left.
                if (numList.get(i) > 0 && rand >= slotSumList.get(i) && rand <= slotSumList.get(i + 1)) {
                    randomRet[j++] = i;
                    numList.set(i, numList.get(i) - 1);
                }
            }
        }
        FastAppLog.debug(TAG, "Random order with weight: " + Arrays.toString(randomRet));
        return randomRet;
    }

    /**
     * pick a element from array ： One element from Weight ratio set whose value are
     * natural number.
     *
     * @param weights The weights is the array of natural number.
     * @return int id
     */
    public static int pickWeightedIndex(@NonNull int[] weights) {
        if (weights == null || weights.length == 0) {
            FastAppLog.error(TAG, "param invalid: weights is null or empty");
            return -1;
        }
        FastAppLog.debug(TAG, "weights: " + Arrays.toString(weights));
        int weightTotal = 0;
        // boundary[i] to boundary[i+1] is entry i's half-open range. For weights [2,0,3], boundary
        // is [0,2,2,5], so a zero weight has an empty range.
        int[] boundary = new int[weights.length + 1];
        for (int i = 0; i < weights.length; i++) {
            weightTotal += weights[i];
            boundary[i + 1] = boundary[i] + weights[i];
        }
        if (weightTotal <= 0) {
            FastAppLog.warn(TAG, "param invalid: weights sum is zero or below");
            return -1;
        }

        SecureRandom random = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                random = SecureRandom.getInstanceStrong();
            } catch (NoSuchAlgorithmException e) {
                FastAppLog.warn(TAG, "SecureRandom.getInstanceStrong fail");
                // Not expected to run to here
            }
        }
        if (random == null) {
            random = new SecureRandom();
        }
        // rand is in 0 to weightTotal minus 1. For [2,0,3], draws 0 and 1 pick index 0 and draws 2
        // to 4 pick index 2.
        int rand = random.nextInt(weightTotal);
        for (int i = 0; i < boundary.length - 1; i++) {
            if (boundary[i] <= rand && rand < boundary[i + 1]) {
                return i;
            }
        }
        // If no range contains the draw, the last index is returned.
        return weights.length - 1;
    }
}
