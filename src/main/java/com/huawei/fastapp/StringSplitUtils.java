/*
 * Stateless static string helpers: finding a delimiter counted from the end, filling and mapping
 * characters, joining, and splitting at offsets or at a delimiter. The offset splitters stack on
 * one another. splitAt cuts once, and splitAtTwice, splitAtThree and splitAtIndices turn absolute
 * offsets into offsets within the remainder and split again. They then join the pieces through
 * prependElement and concatArrays, with getElementOrEmpty covering absent pieces.
 */
package com.huawei.fastapp;

/**
 * 处理文本的方法
 *
 */
public class StringSplitUtils {

    /**
     * Scans back from the end counting delimiters and stops at the skipstep-th one, returning its
     * index, or -1 if there are fewer; a skipstep of 0 or less acts as 1. For example, "a.b.c",
     * '.', 2 returns 1.
     */
    public static int lastIndexOfCount(String rawstring, char delimiter, int skipstep) {
        int position = rawstring.length() - 1;
        while (position >= 0) {
            if (rawstring.charAt(position) != delimiter) {
                position--;
            } else {
                skipstep--;
                if (skipstep > 0) {
                    position--;
                } else {
                    break;
                }
            }
        }
        return position;
    }

    /**
     * The result has the same length as text, with every char set to ch; null or empty text gives
     * "".
     */
    public static String repeatChar(String text, char ch) {
        if (text == null || text.length() <= 0) {
            return "";
        }
        char[] resultChar = new char[text.length()];
        for (int position = 0; position < resultChar.length; position++) {
            resultChar[position] = ch;
        }
        return new String(resultChar);
    }

    /**
     * Each char found in from becomes the char of to at the same index, using from's last
     * occurrence and to's last char when to is shorter, so from "abc", to "xy" maps 'c' to 'y'.
     * Unmatched chars stay as they are.
     */
    public static String replaceChars(String text, String from, String to) {
        if (text == null || text.length() <= 0 || from.length() <= 0 || to.length() <= 0) {
            return text;
        }
        char[] resultText = new char[text.length()];
        char[] charText = text.toCharArray();
        char lastCh = to.charAt(to.length() - 1);
        for (int position = 0; position < charText.length; position++) {
            char ch = charText[position];
            int matchIndex = from.lastIndexOf(ch);
            if (matchIndex < 0) {
                resultText[position] = ch;
            } else if (matchIndex >= to.length()) {
                resultText[position] = lastCh;
            } else {
                resultText[position] = to.charAt(matchIndex);
            }
        }
        return new String(resultText);
    }

    /**
     * Later null parts are skipped together with their delimiter, so ("-", "a", null, "b") gives
     * "a-b".
     */
    public static String joinWith(String delimiter, String... parts) {
        if (parts == null || parts.length <= 0) {
            return "";
        }
        StringBuilder result = new StringBuilder(parts[0]);
        for (int index = 1; index < parts.length; index++) {
            if (parts[index] != null) {
                result.append(delimiter).append(parts[index]);
            }
        }
        return result.toString();
    }

    public static String getElementOrEmpty(String[] texts, int index) {
        if (texts == null || texts.length <= 0 || index < 0 || index >= texts.length) {
            return "";
        }
        return texts[index];
    }

    /**
     * Always returns two pieces; null gives two empties, and a needle below 0 or past the end puts
     * the whole text first.
     */
    public static String[] splitAt(String textString, int needle) {
        if (textString == null) {
            return new String[] {"", ""};
        } else if (needle < 0 || needle > textString.length()) {
            return new String[] {textString, ""};
        }
        return new String[] {textString.substring(0, needle), textString.substring(needle)};
    }

    /**
     * The back offset becomes relative to the remainder, so "abcdef", 2, 4 splits "cdef" at 2,
     * giving {"ab","cd","ef"}.
     */
    public static String[] splitAtTwice(String text, int offsetFront, int offsetBack) {
        String[] textFront = splitAt(text, offsetFront);
        String[] textBack =
                splitAt(getElementOrEmpty(textFront, 1), offsetBack - offsetFront);
        return prependElement(getElementOrEmpty(textFront, 0), textBack);
    }

    /**
     * skipB and skipC are shifted by skipA for the remainder, so "abcdefgh", 1, 3, 6 gives
     * {"a","bc","def","gh"}.
     */
    public static String[] splitAtThree(String textStr, int skipA, int skipB, int skipC) {
        String[] frontOne = splitAt(textStr, skipA);
        String[] frontTwo =
                splitAtTwice(getElementOrEmpty(frontOne, 1), skipB - skipA, skipC - skipA);
        return prependElement(getElementOrEmpty(frontOne, 0), frontTwo);
    }

    /**
     * Recurses on the back part with the remaining indexes shifted by the first. Text of at most
     * one char, or no indexes, returns the text alone, so "ab", 1, 2 gives only {"a","b"}; null
     * gives {""}.
     */
    public static String[] splitAtIndices(String text, int... indexes) {
        if (text == null) {
            return new String[] {""};
        } else if (text.length() > 1 && indexes.length > 0) {
            if (indexes.length <= 1) {
                return splitAt(text, indexes[0]);
            } else {
                int firstIndex = indexes[0];
                int[] remainingIndexes = new int[indexes.length - 1];
                for (int position = 0; position < remainingIndexes.length; position++) {
                    remainingIndexes[position] = indexes[position + 1] - firstIndex;
                }
                String[] frontResult = splitAt(text, firstIndex);
                String front = getElementOrEmpty(frontResult, 0);
                String back = getElementOrEmpty(frontResult, 1);
                String[] backWords = splitAtIndices(back, remainingIndexes);
                return prependElement(front, backWords);
            }
        } else {
            return new String[] { text };
        }
    }

    public static String[] appendElement(String[] text, String added) {
        return concatArrays(text, new String[] { added });
    }

    /**
     * When one array is empty, the other is returned itself rather than copied; when both are
     * empty, the result is a new empty array.
     */
    public static String[] concatArrays(String[] textfirst, String[] textsecond) {
        if (textfirst.length <= 0) {
            if (textsecond.length <= 0) {
                return new String[0];
            } else {
                return textsecond;
            }
        } else if (textsecond.length <= 0) {
            return textfirst;
        } else {
            String[] resultString = new String[textfirst.length + textsecond.length];
            System.arraycopy(textfirst, 0, resultString, 0, textfirst.length);
            System.arraycopy(textsecond, 0, resultString, textfirst.length, textsecond.length);
            return resultString;
        }
    }

    /**
     * The result is sized from the delimiter count plus one, so leading, repeated and trailing
     * delimiters keep their empty pieces: "a,,b," gives {"a","","b",""}. Null gives an empty
     * array.
     */
    public static String[] splitByChar(String text, char splitCh) {
        if (text == null) {
            return new String[0];
        } else if (text.length() <= 0) {
            return new String[]{ text };
        }
        int result = 1;
        for (int position = 0; position < text.length(); position++) {
            if (text.charAt(position) == splitCh) {
                result++;
            }
        }
        if (result <= 1) {
            return new String[]{ text };
        }
        String[] strings = new String[result];
        StringBuilder sb = new StringBuilder(text.length());
        int pos = 0;
        for (int index = 0; index < text.length() && pos < result; index++) {
            char ch = text.charAt(index);
            if (ch == splitCh) {
                String temp = sb.toString();
                strings[pos] = temp;
                sb.setLength(0);
                pos++;
            } else {
                sb.append(ch);
            }
        }
        String temp = sb.toString();
        strings[pos] = temp;
        return strings;
    }

    public static String[] prependElement(String firstStr, String[] lastStrings) {
        return concatArrays(new String[] { firstStr }, lastStrings);
    }
}
