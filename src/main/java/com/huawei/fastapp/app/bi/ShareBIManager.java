/*
 * Reports app-share events, turning an integer share-source index into a source name and sending
 * it with the package name, user id and country code. Only reportWithPackage sends anything;
 * reportWithSource just logs a message asking for the package-name variant.
 */
package com.huawei.fastapp.app.bi;

import android.content.Context;

import com.cocos.loopj.android.http.u0;
import com.huawei.fastapp.FastAppConstants;
import com.huawei.fastapp.agreement.AgreementUtil;
import com.huawei.fastapp.account.AccountHelper;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.LinkedHashMap;

/**
 * 分享上报
 */
public class ShareBIManager extends BIManager {
    private static final String TAG = "ShareBIManager";
    /**
     * The index values 0 to 10 are positions in SRC_NAMES and must stay in the same order as that
     * array.
     */
    public static final int ACTION_APP_TAB_INDEX = 0;
    public static final int ACTION_GAME_TAB_INDEX = 1;
    public static final int SRC_MENU_INDEX = 2;
    public static final int SRC_SEARCH_INDEX = 3;
    public static final int SRC_MY_APPS_INDEX = 4;
    public static final int SRC_HISTORY_INDEX = 5;
    public static final int SRC_HISTORY_LIST_INDEX = 6;
    public static final int SRC_QUICKAPP_SYSTEM_INDEX = 7;
    public static final int SRC_QUICKAPP_SERVICE_INDEX = 8;
    public static final int SRC_SEARCH_RECOMMEND_INDEX = 9;
    public static final int SRC_SEARCH_RECOMMEND_LIST_INDEX = 10;
    /**
     * SRC_NONE and SRC_OTHER have no entry in SRC_NAMES; getSrcName maps them to null, so no share
     * is reported for them.
     */
    public static final int SRC_NONE = 11;
    public static final int SRC_OTHER = 12;

    private static final String MENU_NAME = "menu";
    private static final String APP_TAB_NAME = "appTab";
    private static final String GAME_TAB_NAME = "gameTab";
    private static final String SEARCH_NAME = "search";
    private static final String MY_APPS_NAME = "myapps";
    private static final String HISTORY_NAME = "history";
    private static final String HISTORY_LIST_NAME = "historyList";
    private static final String QUICKAPP_SYSTEM_NAME = "quickappSystem";
    private static final String QUICKAPP_SERVICE_NAME = "quickappService";
    private static final String SEARCH_RECOMMEND_NAME = "searchRecommend";
    private static final String SEARCH_RECOMMEND_LIST_NAME = "searchRecommendList";

    /**
     * Index 0 is APP_TAB_NAME and index 2 is MENU_NAME, matching ACTION_APP_TAB_INDEX and
     * SRC_MENU_INDEX.
     */
    private static String[] SRC_NAMES = {APP_TAB_NAME, GAME_TAB_NAME, MENU_NAME, SEARCH_NAME,
            MY_APPS_NAME, HISTORY_NAME, HISTORY_LIST_NAME, QUICKAPP_SYSTEM_NAME,
            QUICKAPP_SERVICE_NAME, SEARCH_RECOMMEND_NAME, SEARCH_RECOMMEND_LIST_NAME};

    @Override
    void reportWithSource(Context context, int shareSrc,
                          int shareAction, String packageName) {
        FastAppLog.info(TAG, "please call contain pkgName report");
    }

    @Override
    public void reportWithPackage(Context context, String packageName,
                                  int srcIndex) {
        reportShare(context, packageName, srcIndex);
    }

    /**
     * An annotation with no members, used only to tag int parameters that hold share-source
     * indexes.
     */
    public @interface ShareSrc {
    }

    private void reportShare(Context context, String appPackageName, @ShareSrc int srcIndex) {
        String srcName = getSrcName(srcIndex);
        // When u0.b returns true for either the source name or the package name, the event is
        // logged as an error and not reported.
        if (u0.b(srcName) || u0.b(appPackageName)) {
            FastAppLog.error(TAG,
                    "some empty pkgName" + appPackageName + ",srcName:" + srcName);
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();

        map.put("packageName", appPackageName);
        map.put("src", srcName);
        map.put("userId", AccountHelper.getUserId());
        map.put("countryCode", AgreementUtil.INSTANCE.getResolvedCountry());
        FastAppLog.info(TAG, "key:" + FastAppConstants.ReportEventIds.EVENT_APP_SHARE + ",reportShare :" + map);
        HiAnalyticsHelper.reportEventAndFlush(context, FastAppConstants.ReportEventIds.EVENT_APP_SHARE, map);
    }

    /**
     * Looks the index up directly in SRC_NAMES, so SRC_SEARCH_INDEX (3) gives "search".
     */
    private String getSrcName(@ShareSrc int srcIndex) {
        if (srcIndex == SRC_NONE || srcIndex == SRC_OTHER) {
            return null;
        }
        return SRC_NAMES[srcIndex];
    }


}
