package com.huawei.fastapp;

import com.google.android.exoplayer2.util.ParsableByteArray;

public class VorbisUtil {
    public static class CommentHeader {
    }

    public static class Mode {
    }

    public static class VorbisIdHeader {
    }

    public static int iLog(int arg0) {
        return 0;
    }

    public static VorbisUtil.CommentHeader readVorbisCommentHeader(ParsableByteArray arg0) {
        return null;
    }

    public static VorbisUtil.VorbisIdHeader readVorbisIdentificationHeader(ParsableByteArray arg0) {
        return null;
    }

    public static boolean verifyVorbisHeaderCapturePattern(int arg0, ParsableByteArray arg1, boolean arg2) {
        return false;
    }

}
