package com.huawei.fastapp.app.exposure;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * 曝光计算器
 */
public interface ExposureCalculator {
    /**
     * 判断子view在父容器中是否算作曝光
     *
     * @param parent    父容器
     * @param childView 子view
     * @return boolean 是否曝光
     */
    boolean isExposed(@NonNull ViewGroup parent, View childView);
}
