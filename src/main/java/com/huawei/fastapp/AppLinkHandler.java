package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;
import com.huawei.fastapp.app.BaseLoaderActivity;

/**
 * The host's grade restriction hook on app loads (GradeRestrictHook): the pre-check before a load
 * (accepts), the grade check of the load (canHandle), its restriction state, and reading the
 * restriction data the launch intent carries (handle).
 */
public interface AppLinkHandler {
    boolean accepts(AppProcessInfo loaderInfo, Context context);

    boolean canHandle(GradeRestrictionArgs args, Context context);

    AppAttributes getHandleResult();

    void handle(Intent intent, GradeRestrictionArgs args, BaseLoaderActivity activity);
}
