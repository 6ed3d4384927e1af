package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;
import com.huawei.fastapp.app.BaseLoaderActivity;

public interface AppLinkHandler {
    default boolean accepts(AppProcessInfo arg0, Context arg1) {
        return false;
    }

    boolean canHandle(GradeRestrictionArgs arg0, Context arg1);

    AppAttributes getHandleResult();

    default void handle(Intent arg0, GradeRestrictionArgs arg1, BaseLoaderActivity arg2) {
    }

}
