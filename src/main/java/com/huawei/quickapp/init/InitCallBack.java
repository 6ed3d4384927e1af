/*
 * Receives the outcome of QuickAppManager.init as one of three codes. The InitResult annotation
 * lets lint flag any other int, and it is kept at source only.
 */
package com.huawei.quickapp.init;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface InitCallBack {
    /**
     * 初始化成功
     */
    int RESULT_SUCCESS = 1000;

    /**
     * 初始化失败
     */
    int RESULT_FAILED = 1001;

    /**
     * 重复调用初始化
     */
    int RESULT_ALREADY_INITIALIZED = 1002;

    @IntDef({
        RESULT_SUCCESS, RESULT_FAILED, RESULT_ALREADY_INITIALIZED
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface InitResult {
    }

    /**
     * 初始化回调
     *
     * @param result 1000：初始化成功，1001：初始化失败，1002：重复调用初始化
     */
    void onInitResult(@InitResult int result);
}
