/*
 * Gives a singleton that converts text to pinyin one character at a time through PinyinResource
 * lookups. It also offers static checks for the CJK range given in chinesePattern plus U+3007.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Converts Chinese text to pinyin.
 */
public final class PinyinConverter {

    private static PinyinConverter instance = new PinyinConverter();

    // chinese pattern
    private static final String chinesePattern = "[\\u4e00-\\u9fa5]";

    private PinyinConverter() {
    }

    /**
     * value must be non-null. The check stops at the first matching character.
     */
    public static boolean containsChinese(String value) {
        int len = value.length();
        for (int i = 0; i < len; i++) {
            if (isChineseChar(value.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    public static PinyinConverter getInstance() {
        return instance;
    }

    /**
     * Looks up only the first character and lowercases the result. If the lookup has no pinyin,
     * the character itself is returned.
     */
    private String firstCharToPinyin(String character) {
        PinyinResource source = PinyinResource.getInstance();
        PinyinCharacterInfo hanyuPinyinCharacterInfo = source.getCharacterInfo(character.charAt(0));
        String pinYin = hanyuPinyinCharacterInfo.getPinyin();
        // 如果返回的结果不为null
        if (pinYin != null) {
            return pinYin.toLowerCase(Locale.ENGLISH);
        } else {
            return character;
        }
    }

    /**
     * 将一段文字转换成拼音
     *
     * @param characters    文字
     * @param separators    分隔符
     * @return              拼音
     */
    public String toPinyin(String characters, String separators) {
        // Null or empty input is returned unchanged.
        if (TextUtils.isEmpty(characters)) {
            return characters;
        }
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < characters.length(); i++) {
            result.append(firstCharToPinyin(Character.toString(characters.charAt(i))));
            // Separators go between characters only, never after the last one. "ab" with "-" gives
            // two converted parts joined by a single "-".
            if (i != characters.length() - 1) {
                result.append(separators);
            }
        }
        return result.toString();
    }

    /**
     * Whether the character is a Chinese character
     * @param character character to check
     * @return true if it is a Chinese character
     */
    public static boolean isChineseChar(char character) {
        // The regex is recompiled on every call.
        return 0x3007 == character || String.valueOf(character).matches(chinesePattern);
    }
}
