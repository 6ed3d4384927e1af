package com.huawei.fastapp;

public interface ExoPlayerWrapper {
    public static class InternalErrorListener {
    }

    public static class PlayerEventListener {
    }

    public static class SurfaceStateListener {
    }

}
