/*
 * Singleton entry point for agreement handling. init installs an AgreementImpl into AgreementUtil,
 * so country and locale then follow the stored region preference. Before init runs, AgreementUtil
 * answers every query with its CN defaults.
 */
package com.huawei.fastapp.agreement;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.huawei.fastapp.utils.FastAppLog;

/**
 * 用户协议调用的工具类
 */
public class AgreementMgr {

    private static final String TAG = "AgreementMgr";
    public static final AgreementMgr INSTANCE = new AgreementMgr();

    public void init(Application application) {
        FastAppLog.info(TAG, "init");
        com.huawei.android.hms.agent.common.a_2.h.a(application,
                null);
        AgreementUtil.INSTANCE.setup(application,
                new AgreementImpl());
    }

    public void onStart() {

    }

    public void handleIntent(Intent intent) {

    }

    public void showAgreementDialog(boolean isFromServer, boolean forceLoad, Activity activity,
                                    String title, String content, AgreementDialogListener openDialogCallback) {

    }

    public void release() {

    }
}
