/*
 * Named int constants for log levels; the class has no other members.
 */
package com.huawei.fastapp;

public class LogLevel {
    public static final int BODY = 0;
    public static final int DEBUG = 0;
    public static final int ERROR = 0;
    public static final int INFO = 0;
    public static final int TRACE = 0;
    public static final int WARN = 0;

}
