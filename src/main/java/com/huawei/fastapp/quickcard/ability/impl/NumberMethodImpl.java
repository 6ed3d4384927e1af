/*
 * Parses numbers out of loosely formatted card strings and formats numbers in a given radix.
 * parseDouble lowercases and trims the input, then extractNumber takes the first run of number
 * characters. extractLeadingNumber keeps the mantissa up to a stray sign or a second dot, and
 * appendNumericPart adds a well-formed exponent. parseLong resolves the radix, keeps the leading
 * valid digits, and returns null instead of throwing on failure.
 */
package com.huawei.fastapp.quickcard.ability.impl;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberMethodImpl {
    private static final String NUMBER_CHARS_REGEX = "[-+.e0-9]*";

    private static final int HEX_RADIX = 16;

    private static final int DECIMAL_RADIX = 10;

    /**
     * Digit characters in value order. They are copied into DIGIT_LIST so that a character's index
     * equals its digit value, and filterDigits keeps a character only while that index is below
     * the radix. Only lowercase letters are listed, matching the lowercased input.
     */
    private static final String[] DIGITS = {
        "0",
        "1",
        "2",
        "3",
        "4",
        "5",
        "6",
        "7",
        "8",
        "9",
        "a",
        "b",
        "c",
        "d",
        "e",
        "f",
        "g",
        "h",
        "i",
        "j",
        "k",
        "l",
        "m",
        "n",
        "o",
        "p",
        "q",
        "r",
        "s",
        "t",
        "u",
        "v",
        "w",
        "x",
        "y",
        "z"
    };

    private static final Pattern NUMBER_PATTERN = Pattern.compile(NUMBER_CHARS_REGEX);

    private static final ArrayList<String> DIGIT_LIST = new ArrayList<>();

    static {
        DIGIT_LIST.addAll(Arrays.asList(DIGITS));
    }

    /**
     * numberStr starts with the e returned by extractLeadingNumber. The exponent may begin with a
     * sign and then stops at a dot, another e or a later sign. A bare e, or e followed by only a
     * sign, gets a 0 appended: 1e becomes 1e0, 1e- becomes 1e-0, and 1e5-3 keeps 1e5.
     */
    private static void appendNumericPart(String numberStr, StringBuilder builder) {
        builder.append(numberStr.charAt(0));
        String restStr = numberStr.substring(1);
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < restStr.length(); i++) {
            String ch = "" + restStr.charAt(i);
            if (".".equals(ch)
                    || "e".equals(ch)
                    || (("-".equals(ch) || "+".equals(ch)) && i > 0)) {
                break;
            }
            result.append(ch);
        }
        builder.append(result.toString());
        String tmp = builder.toString();
        if (tmp.endsWith("e") || tmp.endsWith("e+") || tmp.endsWith("e-")) {
            builder.append("0");
        }
    }

    /**
     * Copies the mantissa into buffer and returns the exponent text still to be handled, or "" if
     * there is none. A sign after the first position or a second dot ends the copy, so 12-3 yields
     * 12 and 1.2.3 yields 1.2. At an e the rest is returned: 12.5e3 leaves 12.5 in buffer and
     * returns e3.
     */
    private static String extractLeadingNumber(String received, StringBuilder buffer) {
        int dotCount = 0;
        for (int start = 0; start < received.length(); start++) {
            char ch = received.charAt(start);
            switch (ch) {
                case '+':
                case '-':
                    if (start > 0) {
                        return "";
                    }
                    buffer.append(ch);
                    break;
                case '.':
                    if (dotCount > 0) {
                        return "";
                    }
                    dotCount++;
                    buffer.append(ch);
                    break;
                case 'e':
                    return received.substring(start);
                default:
                    buffer.append(ch);
            }
        }
        return "";
    }

    private static String extractNumber(String source) {
        Matcher numberMatcher = NUMBER_PATTERN.matcher(source);
        String numberStr = "";
        // Only the first match is used. The pattern allows an empty match, so text that does not
        // begin with a number character, such as px12, gives an empty string, and parseDouble
        // returns NaN.
        while (numberMatcher.find()) {
            numberStr = numberMatcher.group();
            break;
        }
        StringBuilder builder = new StringBuilder();
        numberStr = extractLeadingNumber(numberStr, builder);
        if (!TextUtils.isEmpty(numberStr)) {
            appendNumericPart(numberStr, builder);
        }
        return builder.toString();
    }

    /**
     * Drops the first 0x for hex, then keeps an optional leading sign and the run of characters
     * below the radix, stopping at the first other character. Example: 0x1a in radix 16 gives 1a,
     * and 12abc in radix 10 gives 12.
     */
    private static String filterDigits(String source, int radius) {
        if (radius == 0 || radius == HEX_RADIX) {
            source = source.replaceFirst("0x", "");
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < source.length(); i++) {
            String ch = "" + source.charAt(i);
            if (i == 0 && ch.matches("[+\\-]")) {
                builder.append(ch);
            } else {
                int index = DIGIT_LIST.indexOf(ch);
                if (index >= 0 && index < radius) {
                    builder.append(ch);
                } else {
                    break;
                }
            }
        }
        return builder.toString();
    }

    /**
     * A radius of 0 means detect the radix. After dropping one leading sign, a 0x prefix selects
     * 16 and anything else selects 10. Any other radius is returned as given, and parseLong does
     * the range check.
     */
    private static int resolveRadix(String source, int radius) {
        int realRadius = radius;
        if (radius == 0) {
            if (source.startsWith("+") || source.startsWith("-")) {
                source = source.replaceFirst("[+\\-]", "");
            }
            if (source.startsWith("0x") || source.startsWith("0X")) {
                realRadius = HEX_RADIX;
            } else {
                realRadius = DECIMAL_RADIX;
            }
        }
        return realRadius;
    }

    /**
     * isFiniteNumber
     *
     * @param num the number to check
     * @return true if it's finite, others returns false
     */
    public static boolean isFiniteNumber(double num) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Double.isFinite(num);
        } else {
            return !Double.isNaN(num) && !Double.isInfinite(num);
        }
    }

    /**
     * toRadixString
     *
     * @param value the number value
     * @param radix the radix
     * @return the transformed number string
     */
    public static String toRadixString(long value, int radix) {
        // Long.toString would fall back to base 10 outside 2 to 36, so that range is checked first
        // and answered with "". Example: 255 in radix 16 gives ff.
        if (radix < Character.MIN_RADIX || radix > Character.MAX_RADIX) {
            return "";
        }
        return Long.toString(value, radix);
    }

    /**
     * Use this method to parse a double value
     *
     * @param str the original double string
     * @return the parsed value
     */
    public static double parseDouble(String str) {
        if (TextUtils.isEmpty(str)) {
            return Double.NaN;
        }

        String realValue = str.toLowerCase(Locale.ENGLISH).trim();
        realValue = extractNumber(realValue).trim();
        FastLogUtils.d("Finally parseDouble with real value " + realValue);

        try {
            return Double.parseDouble(realValue);
        } catch (NumberFormatException e) {
            FastLogUtils.print2Ide(Log.WARN, str + " cannot be cast to a float number!");
        }
        return Double.NaN;
    }

    /**
     * Returns null, not 0, for empty input, a radix outside 2 to 36, or text with no leading
     * digits. Example: 0x1A with radius 0 is lowercased, resolved to radix 16, filtered to 1a and
     * parsed as 26.
     */
    public static Long parseLong(String str, int radiusInput) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        String realValue = str.toLowerCase(Locale.ENGLISH).trim();
        int radius = resolveRadix(realValue, radiusInput);
        if (radius < Character.MIN_RADIX || radius > Character.MAX_RADIX) {
            return null;
        }

        realValue = filterDigits(realValue, radius).trim();
        FastLogUtils.d("Finally parseInt with real value " + realValue + ", real radius " + radius);
        try {
            return Long.parseLong(realValue, radius);
        } catch (NumberFormatException e) {
            FastLogUtils.print2Ide(Log.WARN, str + " cannot be cast to an Integer number!");
        }
        return null;
    }
}
