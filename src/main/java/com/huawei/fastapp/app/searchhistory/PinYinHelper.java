/*
 * Converts Chinese characters to pinyin without tone marks using ICU's "Han-Latin; Latin-ASCII"
 * transliterator, and detects Chinese text. toPinYinSeparated feeds each character through
 * firstLetterLower, which relies on getPinYin. The one transliterator is created lazily on the
 * first Chinese character and then kept in the shared instance.
 */
package com.huawei.fastapp.app.searchhistory;

import android.icu.text.Transliterator;
import android.text.TextUtils;

import java.util.Locale;

public final class PinYinHelper {

    private static PinYinHelper INSTANCE = new PinYinHelper();

    /**
     * Matches exactly one character from U+4E00 to U+9FA5, since String.matches must match the
     * whole string.
     */
    private static final String PATTERN_CHINESE = "[\\u4e00-\\u9fa5]";

    private Transliterator hanToLatin;

    private PinYinHelper() {
    }

    public static PinYinHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Converts only the first character but returns that character's whole pinyin in lower case; a
     * non-Chinese character comes back unchanged, not lowered.
     */
    private String firstLetterLower(String appName) {
        String firstPinYin = getPinYin(appName.charAt(0));
        return firstPinYin != null ? firstPinYin.toLowerCase(Locale.ENGLISH) : appName;
    }

    /**
     * The pinyin (without tone marks) of one Chinese character; null for any other character.
     */
    private String getPinYin(char ch) {
        String text = String.valueOf(ch);
        if (!text.matches(PATTERN_CHINESE)) {
            return null;
        }
        if (hanToLatin == null) {
            hanToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return hanToLatin.transliterate(text);
    }

    /**
     * Converts each character and puts separator between neighbours but not after the last; with
     * ":", a Chinese character followed by "1" gives its pinyin, ":" and "1". Null or empty input
     * is returned as is.
     */
    public String toPinYinSeparated(String appName, String separator) {
        if (TextUtils.isEmpty(appName)) {
            return appName;
        }
        StringBuffer pinyinName = new StringBuffer(); //缓存转化后的拼音字符串
        for (int i = 0; i < appName.length(); i++) {
            pinyinName.append(firstLetterLower(Character.toString(appName.charAt(i))));
            if (i != appName.length() - 1) {
                pinyinName.append(separator);
            }
        }
        return pinyinName.toString();
    }

    /**
     * text must not be null, since its length is read first. A string holding only 〇 counts as
     * Chinese here, although getPinYin leaves that character unconverted.
     */
    public static boolean containsChinese(String text) {
        int length = text.length();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            if (isChineseChar(c)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isChineseChar(char c) {
        // 〇 lies outside the range matched by the pattern
        return '〇' == c || String.valueOf(c).matches(PATTERN_CHINESE);
    }
}
