package com.huawei.fastapp.util;

/**
 * HTTP status constants shared by implementers: 200 for OK and 202 for Accepted.
 */
public interface StatusCodes {
    final int HTTP_OK = 200;
    final int HTTP_ACCEPTED = 202;
}
