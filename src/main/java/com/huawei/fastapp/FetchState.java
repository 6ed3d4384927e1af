/*
 * Three integer fetch codes: idle is zero, error is minus one, success is one.
 */
package com.huawei.fastapp;

public interface FetchState {
    int STATE_IDLE = 0;
    int STATE_ERROR = -1;
    int STATE_SUCCESS = 1;
}
