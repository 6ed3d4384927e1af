package com.huawei.fastapp;

/**
 * Handles the messages of the log writer thread (a log entry to keep, or the flush trigger): a
 * BackgroundMessageHandler that BackgroundHandler's looper calls.
 */
public abstract class LogHandler implements BackgroundMessageHandler {
}
