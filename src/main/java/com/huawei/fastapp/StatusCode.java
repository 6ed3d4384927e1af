/*
 * Named numeric codes: HTTP-style statuses plus other numeric codes.
 */
package com.huawei.fastapp;

public interface StatusCode {
    int STATUS_200 = 200;
    int STATUS_201 = 201;
    int STATUS_202 = 202;
    int STATUS_203 = 203;
    int STATUS_204 = 204;
    int STATUS_205 = 205;
    int STATUS_206 = 206;
    int STATUS_300 = 300;
    int STATUS_301 = 301;
    int STATUS_302 = 302;


    int CODE_1000 = 1000;
    int CODE_1001 = 1001;
    /**
     * Shares the value 1001 with CODE_1001, so a switch cannot use both as case labels.
     */
    int CODE_1001_ALT = 1001;
    int CODE_1002 = 1002;
    int CODE_1003 = 1003;
    int CODE_NEG_1001 = -1001;
    int CODE_2001 = 2001;
    int CODE_4001 = 4001;
    int CODE_30000 = 30000;
    int CODE_30102 = 30102;
    int STATUS_404 = 404;
}
