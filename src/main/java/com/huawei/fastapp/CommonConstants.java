/*
 * Shared constants: -1 as a marker for invalid values, string keys for media info entries, and
 * named integer status codes grouped in nested interfaces.
 */
package com.huawei.fastapp;

public class CommonConstants {
    /**
     * invalid value
     */
    public static final int INVALID = -1;

    public interface MediaInfoKeys {
        String URI = "uri";
        String HEIGHT = "height";
        String WIDTH = "width";
        String BITRATE = "bitrate";
        String FRAMERATE = "framerate";
    }

    public interface StatusCodes {
        int CODE_100 = 100;
        int CODE_200 = 200;
        int CODE_202 = 202;
        int CODE_203 = 203;
        int CODE_205 = 205;
        int CODE_300 = 300;
        int CODE_1001 = 1001;
    }
}
