package com.huawei.fastapp;

public class VideoPlayerCallbacks {
    public static class InternalErrorListener {
    }

    public static class PlayerEventListener2 {
    }

    public static class PreparedListener {
    }

}
