package com.huawei.fastapp;

import com.google.android.exoplayer2.util.ParsableByteArray;

public class WavReader {
    public static boolean canRead(ParsableByteArray arg0) {
        return false;
    }

}
