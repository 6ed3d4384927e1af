/*
 * Defines integer status codes: HTTP-style values from 200 to 500 plus custom application codes,
 * one of them negative.
 */
package com.huawei.fastapp.api.common;

/**
 * Status codes for API responses and operations.
 */
public interface StatusCodes {

    int httpOk = 200;
    int httpCreated = 201;
    int httpAccepted = 202;
    int httpNonAuthoritative = 203;
    int httpNoContent = 204;
    int httpResetContent = 205;
    int httpPartialContent = 206;

    int httpMultipleChoices = 300;
    int httpMovedPermanently = 301;
    int httpFound = 302;

    int httpNotFound = 404;

    int httpInternalError = 500;

    int unknownError = 1000;
    /**
     * invalidParam and invalidArgument share 1001, as notSupported and unsupportedApi share 1002,
     * so both names of a pair cannot be separate case labels in one switch.
     */
    int invalidParam = 1001;
    int invalidArgument = 1001;
    int notSupported = 1002;
    int unsupportedApi = 1002;
    int permissionDenied = 1003;

    int networkError = -1001;

    int deviceError = 2001;

    int userCancelled = 4001;

    int serviceUnavailable = 30000;

    int versionMismatch = 30102;
}
