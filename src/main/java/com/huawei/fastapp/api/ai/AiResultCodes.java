/*
 * Translates numeric result codes into the codes reported back to the script side, through two
 * stateless switch tables: mapDetectCode for codes that come from the vision detectors and
 * mapSdkCode for a second set of SDK error codes. The constants only give names to numbers.
 * Several inputs collapse onto one output, and any unlisted input falls through to 800 in both
 * tables. Neither method keeps state, so both can be called from any thread.
 */
package com.huawei.fastapp.api.ai;

public final class AiResultCodes {
    public static final int CODE_14 = 14;
    public static final int CODE_202 = 202;
    public static final int CODE_203 = 203;
    public static final int CODE_204 = 204;
    public static final int CODE_800 = 800;
    public static final int CODE_801 = 801;
    public static final int CODE_802 = 802;
    public static final int CODE_803 = 803;
    public static final int CODE_804 = 804;
    public static final int CODE_805 = 805;
    public static final int CODE_806 = 806;
    public static final int CODE_807 = 807;
    public static final int CODE_808 = 808;
    public static final int CODE_809 = 809;
    public static final int CODE_810 = 810;
    public static final int CODE_811 = 811;
    public static final int CODE_0 = 0;
    public static final int CODE_MINUS_1 = -1;
    public static final int CODE_MINUS_2 = -2;
    public static final int CODE_MINUS_10 = -10;
    public static final int CODE_2 = 2;
    public static final int CODE_5 = 5;
    public static final int CODE_200 = 200;
    public static final int CODE_201 = 201;
    public static final int CODE_500 = 500;
    public static final int CODE_521 = 521;
    public static final int CODE_600 = 600;
    public static final int CODE_601 = 601;
    public static final int CODE_602 = 602;
    public static final int CODE_1001 = 1001;
    public static final int CODE_1 = 1;
    /**
     * Same values as CODE_2 and CODE_5; mapSdkCode switches on these names while mapDetectCode
     * uses the originals.
     */
    public static final int CODE_2_ALT = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5_ALT = 5;
    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;
    public static final int CODE_8 = 8;
    public static final int CODE_9 = 9;
    public static final int CODE_10 = 10;
    public static final int CODE_12 = 12;
    public static final int CODE_13 = 13;

    /**
     * Maps a result code of the vision engine to the error code reported to the script side.
     */
    public static int mapDetectCode(int code) {
        // Several engine codes share one output: for example -10, 500 and 521 all return 203, and
        // 2, 200 and 201 all return 202.
        switch (code) {
            case CODE_MINUS_10:
            case CODE_500:
            case CODE_521:
                return CODE_203;
            case CODE_MINUS_2:
                return CODE_811;
            case CODE_2:
            case CODE_200:
            case CODE_201:
                return CODE_202;
            case CODE_5:
                return CODE_204;
            case CODE_1001:
                return CODE_803;
            case CODE_600:
            case CODE_601:
                return CODE_801;
            case CODE_602:
                return CODE_802;
            default:
                // Any code not listed above, 0 among them, returns 800.
                return CODE_800;
        }
    }

    /**
     * Maps SDK error codes in the same way: for example 1 and 2 return 204, 4 and 8 return 203, 10
     * returns 202, and 11 is not listed and so returns 800.
     */
    public static int mapSdkCode(int errorCode) {
        switch (errorCode) {
            case CODE_2_ALT:
            case CODE_1:
                return CODE_204;
            case CODE_3:
                return CODE_804;
            case CODE_4:
            case CODE_8:
                return CODE_203;
            case CODE_5_ALT:
                return CODE_805;
            case CODE_6:
                return CODE_806;
            case CODE_7:
                return CODE_807;
            case CODE_9:
                return CODE_808;
            case CODE_10:
                return CODE_202;
            case CODE_12:
                return CODE_809;
            case CODE_13:
                return CODE_802;
            case CODE_14:
                return CODE_810;
            default:
                return CODE_800;
        }
    }
}
