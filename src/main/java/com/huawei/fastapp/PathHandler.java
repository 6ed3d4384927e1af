package com.huawei.fastapp;

/**
 * Turns a path a game script names into the file's full path (null when it is not one it knows).
 */
public interface PathHandler {
    String resolvePath(String path);
}
