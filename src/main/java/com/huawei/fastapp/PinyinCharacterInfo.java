package com.huawei.fastapp;

/**
 * One character and its pinyin (null when the character has none).
 */
public class PinyinCharacterInfo {
    private final char character;

    private final String pinyin;

    public PinyinCharacterInfo(char character, String pinyin) {
        this.character = character;
        this.pinyin = pinyin;
    }

    public char getCharacter() {
        return character;
    }

    public String getPinyin() {
        return pinyin;
    }

}
