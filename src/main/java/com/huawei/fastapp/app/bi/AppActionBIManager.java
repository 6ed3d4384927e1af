/*
 * Turns an add or delete action on an app, made from a given UI source, into a "myAppAction"
 * analytics event. Callers go through reportEvent, which maps the int source index to a name
 * through SRC_NAMES. It then builds an ordered map of source, action, package, user id and country
 * code and hands it to HiAnalyticsReporter. The three-argument reportAction is empty, so only the
 * four-argument call reports anything.
 */
package com.huawei.fastapp.app.bi;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastapp.AgreementRegionHelper;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.LinkedHashMap;

public class AppActionBIManager extends BiReporterBase {
    /**
     * Marker annotation placed on int parameters that take one of the INDEX_ constants below.
     */
    public @interface AppSrc {
    }

    public static final int INDEX_UNION_MENU = 0;

    public static final int INDEX_HISTORY = 1;

    public static final int INDEX_HISTORY_LIST = 2;

    public static final int INDEX_FIRSTTIME_RECOMMEND = 3;

    public static final int INDEX_SEARCH = 4;

    public static final int INDEX_APP_TAB = 5;

    public static final int INDEX_GAME_TAB = 6;

    public static final int INDEX_SEARCH_RECOMMEND = 7;

    public static final int INDEX_SEARCH_RECOMMEND_LIST = 8;

    public static final int INDEX_MY_APPS = 9;

    public static final int INDEX_HOME_HISTORY = 10;

    public static final int INDEX_NONE = 11;

    public static final int INDEX_HISTORY_RECOMMEND = 12;

    public static final int OP_ADD = 11;

    public static final int OP_DELETE = 12;

    private static final String SRC_MY_APPS = "myapps";

    private static final String SRC_HOME_HISTORY = "homeHistory";

    private static final String SRC_NONE = "none";

    private static final String SRC_HISTORY_RECOMMEND = "historyRecommend";

    private static final String ACTION_ADD_VALUE = "add";

    private static final String ACTION_DELETE_VALUE = "delete";

    private static final String TAG = "AppActionBIManager";

    private static final String NAME_UNION_MENU = "unionMenu";

    private static final String NAME_HISTORY = "history";

    private static final String NAME_HISTORY_LIST = "historyList";

    private static final String NAME_FIRSTTIME_RECOMMEND = "firsttimeRecommend";

    private static final String NAME_SEARCH = "search";

    private static final String NAME_APP_TAB = "appTab";

    private static final String NAME_GAME_TAB = "gameTab";

    private static final String NAME_SEARCH_RECOMMEND = "searchRecommend";

    private static final String NAME_SEARCH_RECOMMEND_LIST = "searchRecommendList";

    /**
     * Must stay in the same order as the INDEX_ constants, because position N holds the name for
     * index N. For example, INDEX_SEARCH (4) gives "search" and INDEX_HISTORY_RECOMMEND (12) gives
     * "historyRecommend".
     */
    private String[] SRC_NAMES = new String[] {
        NAME_UNION_MENU, NAME_HISTORY, NAME_HISTORY_LIST, NAME_FIRSTTIME_RECOMMEND, NAME_SEARCH, NAME_APP_TAB,
        NAME_GAME_TAB, NAME_SEARCH_RECOMMEND, NAME_SEARCH_RECOMMEND_LIST, SRC_MY_APPS, SRC_HOME_HISTORY, SRC_NONE,
        SRC_HISTORY_RECOMMEND
    };

    private String getSrcName(@AppSrc int index) {
        // INDEX_NONE yields null rather than the "none" entry at position 11, so that source is
        // never reported. Any index outside 0 to 12 throws ArrayIndexOutOfBoundsException.
        if (index == INDEX_NONE) {
            return null;
        }
        return SRC_NAMES[index];
    }

    private void reportMyAppAction(Context context, String pkgName, @AppSrc int index, int opAction) {
        String srcName = getSrcName(index);
        // A null name from INDEX_NONE lands in the else branch and is only logged.
        if (!TextUtils.isEmpty(srcName)) {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("src", srcName);
            // Only OP_ADD maps to "add"; every other opAction value is reported as "delete".
            map.put("action", opAction == OP_ADD ? ACTION_ADD_VALUE : ACTION_DELETE_VALUE);
            map.put("packageName", pkgName);
            map.put("userId", BiHelper.createBiConfig().getUserId());
            map.put("countryCode", AgreementRegionHelper.INSTANCE.getCountry());
            HiAnalyticsReporter.reportEventWithUserExp(context, BiHelper.createBiConfig(), "myAppAction", map);
            FastLogUtils.i(TAG, "key:myAppAction,reportAction :" + map);
        } else {
            FastLogUtils.e(TAG, "some empty srcName:" + srcName);
        }
    }

    @Override
    public void reportEvent(Context context, int index, int opAction, String pkgName) {
        reportMyAppAction(context, pkgName, index, opAction);
    }

    @Override
    void reportAction(Context context, String key, int index) {
    }
}
