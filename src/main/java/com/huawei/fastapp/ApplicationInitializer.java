/*
 * Hook that receives the Application so an implementation can run its setup.
 */
package com.huawei.fastapp;

import android.app.Application;

import androidx.annotation.NonNull;

/**
 * 应用的初始化加载器
 */
public interface ApplicationInitializer {

    void initialize3(@NonNull Application application);
}
