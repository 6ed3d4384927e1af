package com.huawei.fastapp.app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * Weighted picks: a shuffle places every slot exactly its count times; zero weights are never picked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WeightRandomTest {

    @Test
    public void shuffleKeepsCountsAndRejectsBadInput() {
        int[] order = WeightRandom.weightedShuffle(new int[] {5, 3, 2, 1, 3, 2});
        Arrays.sort(order);
        assertArrayEquals(new int[] {0, 0, 0, 1, 2, 2}, order);
        // A last slot of weight 0 still gets its count (it used to loop forever).
        order = WeightRandom.weightedShuffle(new int[] {5, 1, 0, 1});
        Arrays.sort(order);
        assertArrayEquals(new int[] {0, 1}, order);
        assertNull(WeightRandom.weightedShuffle(new int[] {1, 2, 3}));
        assertNull(WeightRandom.weightedShuffle(new int[] {1, -1, 2, 2}));
        assertNull(WeightRandom.weightedShuffle(new int[] {0, 1, 0, 1}));
    }

    @Test
    public void pickNeverChoosesZeroWeight() {
        for (int i = 0; i < 50; i++) {
            assertEquals(1, WeightRandom.pickWeightedIndex(new int[] {0, 4, 0}));
        }
        assertEquals(-1, WeightRandom.pickWeightedIndex(new int[] {0, 0}));
        assertEquals(-1, WeightRandom.pickWeightedIndex(new int[0]));
    }
}
