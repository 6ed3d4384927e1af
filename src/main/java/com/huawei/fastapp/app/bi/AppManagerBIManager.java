/*
 * Reports "appManage" analytics events for management actions on an app taken from one of five
 * entry screens. The public path is reportAction: its key argument is the package name and its
 * index selects the operation name from OPER_NAMES. reportEvent is empty.
 */
package com.huawei.fastapp.app.bi;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastapp.AgreementRegionHelper;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.LinkedHashMap;

public class AppManagerBIManager extends BiReporterBase {
    public @interface ManagerOper {
    }

    private static final String TAG = "AppManagerBIManager";

    public static final int INDEX_MYAPPS = 0;

    public static final int INDEX_HISTORY = 1;

    public static final int INDEX_HISTORY_LIST = 2;

    public static final int INDEX_HOME_HISTORY = 3;

    public static final int INDEX_HOME_MYAPPS = 4;

    private static final String OPER_MYAPPS = "manage-myapps";

    private static final String OPER_HISTORY = "manage-history";

    private static final String OPER_HISTORY_LIST = "manage-historyList";

    private static final String OPER_HOME_HISTORY = "manage-homeHistory";

    private static final String OPER_HOME_MYAPPS = "manage-homeMyapps";

    /**
     * Position N holds the operation for index N, so INDEX_HOME_HISTORY (3) reports
     * "manage-homeHistory". An index outside 0 to 4 throws ArrayIndexOutOfBoundsException in
     * getOperName.
     */
    private static final String[] OPER_NAMES = new String[] {
        OPER_MYAPPS, OPER_HISTORY, OPER_HISTORY_LIST, OPER_HOME_HISTORY, OPER_HOME_MYAPPS
    };

    private String getOperName(@ManagerOper int manager) {
        return OPER_NAMES[manager];
    }

    private void reportManager(Context context, String pkgName, @ManagerOper int oper) {
        String operName = getOperName(oper);
        // Both the operation name and the package must be non-empty; a null or empty package skips
        // the report and only logs an error.
        if (!TextUtils.isEmpty(operName) && !TextUtils.isEmpty(pkgName)) {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("appPackageName", pkgName);
            map.put("oper", operName);
            map.put("userId", BiHelper.createBiConfig().getUserId());
            map.put("countryCode", AgreementRegionHelper.INSTANCE.getCountry());
            HiAnalyticsReporter.reportEventWithUserExp(context, BiHelper.createBiConfig(), "appManage", map);
            FastLogUtils.i(TAG, "key:appManage,reportManager :" + map);
        } else {
            FastLogUtils.e(TAG, "some empty pkgName" + pkgName + ",operName:" + operName);
        }
    }

    @Override
    void reportEvent(Context context, int index, int opAction, String pkgName) {
    }

    @Override
    public void reportAction(Context context, String key, int index) {
        reportManager(context, key, index);
    }
}
