/*
 * Each public constant is a TextRangeMatcher that answers whether a range of characters should be
 * treated as right-to-left. BaseHeuristic checks the range, runs its DirectionalityHeuristic over
 * the characters and maps the result: 0 to true, 1 to false, and 2 (no decision) to defaultRtl().
 * LTR, RTL and LOCALE have no scanner, so they return their constant or, for LOCALE, the default
 * locale's direction read on each call. The FIRST_STRONG and ANY_STRONG matchers scan for strongly
 * directional characters and fall back to their fixed default.
 */
package com.huawei.fastapp;

import java.nio.CharBuffer;
import java.util.Locale;

public final class TextDirectionHeuristics {
    /**
     * Results shared by the scanners: 0 means right-to-left, 1 left-to-right, and 2 undecided.
     */
    private static final int STATE_TRUE = 0;
    private static final int STATE_FALSE = 1;
    private static final int STATE_UNKNOWN = 2;
    public static final TextRangeMatcher FIRST_STRONG_LTR = new ConstantHeuristic(FirstStrongHeuristic.INSTANCE, false);
    public static final TextRangeMatcher FIRST_STRONG_RTL = new ConstantHeuristic(FirstStrongHeuristic.INSTANCE, true);
    public static final TextRangeMatcher LOCALE = LocaleHeuristic.INSTANCE;
    public static final TextRangeMatcher LTR = new ConstantHeuristic(null, false);
    public static final TextRangeMatcher RTL = new ConstantHeuristic(null, true);
    public static final TextRangeMatcher ANY_STRONG_LTR = new ConstantHeuristic(AnyStrongHeuristic.INSTANCE, false);

    private static class AnyStrongHeuristic implements DirectionalityHeuristic {
        static final AnyStrongHeuristic INSTANCE = new AnyStrongHeuristic(true);
        private final boolean rtlDefault;

        private AnyStrongHeuristic(boolean rtlDefault) {
            this.rtlDefault = rtlDefault;
        }

        @Override // com.huawei.fastapp.TextDirectionHeuristics.DirectionalityHeuristic
        public int checkRun(CharSequence charSequence, int start, int count) {
            // With rtlDefault true, any right-to-left character returns 0 at once, and
            // left-to-right characters only set foundStrong, so the end result is 1 if one was
            // seen and 2 if none: a Latin word gives 1, Latin with one Hebrew letter gives 0, and
            // digits alone give 2.
            boolean foundStrong = false;
            for (int pos = start; pos < start + count; pos++) {
                int directionToState = TextDirectionHeuristics.directionToState(Character.getDirectionality(charSequence.charAt(pos)));
                if (directionToState != 0) {
                    if (directionToState == 1) {
                        if (!this.rtlDefault) {
                            return 1;
                        }
                    } else {
                        continue;
                    }
                } else if (this.rtlDefault) {
                    return 0;
                }
                foundStrong = true;
            }
            if (foundStrong) {
                return this.rtlDefault ? 1 : 0;
            }
            return 2;
        }
    }

    private TextDirectionHeuristics() {
    }

    /**
     * Maps java.lang.Character directionality: LEFT_TO_RIGHT (0) to 1, RIGHT_TO_LEFT and
     * RIGHT_TO_LEFT_ARABIC (1, 2) to 0, and anything else, including numbers and neutrals, to 2.
     */
    static int directionToState(int directionality) {
        return directionality != 0 ? (directionality == 1 || directionality == 2) ? 0 : 2 : STATE_FALSE;
    }

    /**
     * Same mapping plus the embedding and override codes: 14 and 15 (left-to-right) give 1, and 16
     * and 17 (right-to-left) fall through to 0.
     */
    static int directionToStateOrUnknown(int directionality) {
        if (directionality == 0) {
            return STATE_FALSE;
        }
        if (directionality != 1 && directionality != 2) {
            switch (directionality) {
                case 14:
                case 15:
                    return STATE_FALSE;
                case 16:
                case 17:
                    break;
                default:
                    return 2;
            }
        }
        return 0;
    }

    private interface DirectionalityHeuristic {
        int checkRun(CharSequence charSequence, int start, int count);
    }

    private static class LocaleHeuristic extends BaseHeuristic {
        static final LocaleHeuristic INSTANCE = new LocaleHeuristic();

        @Override // com.huawei.fastapp.TextDirectionHeuristics.BaseHeuristic
        protected boolean defaultRtl() {
            // 1 is the right-to-left layout direction
            return LocaleUtils.getLayoutDirection(Locale.getDefault()) == 1;
        }

        LocaleHeuristic() {
            super(null);
        }
    }

    private static class FirstStrongHeuristic implements DirectionalityHeuristic {
        static final FirstStrongHeuristic INSTANCE = new FirstStrongHeuristic();

        @Override // com.huawei.fastapp.TextDirectionHeuristics.DirectionalityHeuristic
        public int checkRun(CharSequence charSequence, int start, int count) {
            int state = 2;
            // Stops at the first character that yields 0 or 1; an empty range, or one of only weak
            // characters, stays at 2.
            for (int pos = start; pos < start + count && state == 2; pos++) {
                state = TextDirectionHeuristics.directionToStateOrUnknown(Character.getDirectionality(charSequence.charAt(pos)));
            }
            return state;
        }
    }

    private static class ConstantHeuristic extends BaseHeuristic {
        private final boolean rtl;

        @Override // com.huawei.fastapp.TextDirectionHeuristics.BaseHeuristic
        protected boolean defaultRtl() {
            return this.rtl;
        }

        ConstantHeuristic(DirectionalityHeuristic directionalityHeuristic, boolean rtl) {
            super(directionalityHeuristic);
            this.rtl = rtl;
        }
    }

    private static abstract class BaseHeuristic implements TextRangeMatcher {
        private final DirectionalityHeuristic algorithm;

        protected abstract boolean defaultRtl();

        BaseHeuristic(DirectionalityHeuristic directionalityHeuristic) {
            this.algorithm = directionalityHeuristic;
        }

        /**
         * Translates the scanner's state into the answer; only state 2 consults defaultRtl().
         */
        private boolean resolveRun(CharSequence charSequence, int start, int count) {
            int checkRun = this.algorithm.checkRun(charSequence, start, count);
            if (checkRun == 0) {
                return true;
            }
            if (checkRun != 1) {
                return defaultRtl();
            }
            return false;
        }

        @Override // com.huawei.fastapp.TextRangeMatcher
        public boolean containsText(CharSequence charSequence, int start, int count) {
            // Written as length - count >= start so the end check cannot overflow int: with length
            // 5 and start 3, count 2 passes and count 3 throws IllegalArgumentException, as do
            // null text and negative arguments.
            if (charSequence != null && start >= 0 && count >= 0 && charSequence.length() - count >= start) {
                return this.algorithm == null ? defaultRtl() : resolveRun(charSequence, start, count);
            }
            throw new IllegalArgumentException();
        }

        @Override // com.huawei.fastapp.TextRangeMatcher
        public boolean containsChars(char[] chars, int start, int count) {
            // Wraps the array as a CharSequence without copying, so the same range checks apply.
            return containsText(CharBuffer.wrap(chars), start, count);
        }
    }
}
