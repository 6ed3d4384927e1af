package com.huawei.fastapp;

public class LetterSpacingSpan {
    public LetterSpacingSpan(int arg0) {
    }

}
