package com.taobao.weex.dom.flex;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Stores a set of values, each of which can be set individually. Getters return a default value
 * for flags that aren't explicitly set.
 */
public class SpacingInt {

    /**
     * For each flag specified by FLAG_*, stores corresponding value, if specified.
     */
    private final int[] mSpacing;

    /**
     * Bit mask of the FLAG_* values that have been set.
     */
    private int mValueFlags = 0;

    private static final String TAG = "SpacingInt";

    private int mDefaultValue;

    private static final int UNDEFIND_VALUE = 0;

    private boolean mHasAliasesSet;

    /**
     * Creates a new instance with the specified default value.
     *
     * @param defaultValue Default getter value for unset values.
     */
    public SpacingInt(int defaultValue) {
        mSpacing = newFullSpacingArray();
        mDefaultValue = defaultValue;
    }

    /**
     * Nine slots, indexes 0 to 8; index i is marked in mValueFlags by bit S_FLAGS_MAP[i], which is
     * 1 << i.
     */
    private static int[] newFullSpacingArray() {
        return new int[]{
                UNDEFIND_VALUE, UNDEFIND_VALUE, UNDEFIND_VALUE, UNDEFIND_VALUE, UNDEFIND_VALUE,
                UNDEFIND_VALUE, UNDEFIND_VALUE, UNDEFIND_VALUE, UNDEFIND_VALUE
        };
    }

    /**
     * Returns whether a specific edge has a value set
     */
    public boolean isDefined(int flag) {
        return (mValueFlags & S_FLAGS_MAP[flag]) != 0;
    }

    /**
     * Lookup order: the flag itself, then VERTICAL for TOP and BOTTOM or HORIZONTAL for any other
     * flag, then ALL, then the default. START and END default to 0 instead of mDefaultValue. After
     * set(FLAG_ALL, 10) and set(FLAG_VERTICAL, 4), TOP gives 4 and START gives 10.
     */
    public int get(int flag) {
        int defaultValue = ((flag == FLAG_START) || (flag == FLAG_END)) ? UNDEFIND_VALUE : mDefaultValue;
        if (mValueFlags == 0) {
            return defaultValue;
        }
        if (isDefined(flag)) {
            return mSpacing[flag];
        }
        if (mHasAliasesSet) {
            final int secondType = flag == FLAG_TOP || flag == FLAG_BOTTOM ?
                    FLAG_VERTICAL : FLAG_HORIZONTAL;
            if (isDefined(secondType)) {
                return mSpacing[secondType];
            }
            if (isDefined(FLAG_ALL)) {
                return mSpacing[FLAG_ALL];
            }
            FastLogUtils.d(TAG, "Other cases.");
        }
        return defaultValue;
    }

    /**
     * Reads the slot directly with no fallback; unset slots hold 0.
     */
    public int getRaw(int position) {
        return mSpacing[position];
    }

    /**
     * flag must be 0 to 8 or the array access throws. Flags are only ever added, never cleared.
     */
    public void set(int flag, int value) {
        mSpacing[flag] = value;

        mValueFlags |= S_FLAGS_MAP[flag];

        mHasAliasesSet = isDefined(FLAG_ALL) ||
            isDefined(FLAG_VERTICAL) ||
            isDefined(FLAG_HORIZONTAL);
    }


    private static final int FLAG_TOP = 1;
    private static final int FLAG_BOTTOM = 3;
    private static final int FLAG_START = 4;
    private static final int FLAG_END = 5;
    private static final int FLAG_HORIZONTAL = 6;
    private static final int FLAG_VERTICAL = 7;
    private static final int FLAG_ALL = 8;

    /**
     * Arrays used to bit trick.
     */
    private static final int[] S_FLAGS_MAP = new int[]{
        1 /* 0b000000001 */,
        2 /* 0b000000010 */,
        4 /* 0b000000100 */,
        8 /* 0b000001000 */,
        16 /* 0b000010000 */,
        32 /* 0b000100000 */,
        64 /* 0b001000000 */,
        128 /* 0b010000000 */,
        256 /* 0b100000000 */,
    };
}
