/*
 * Maps share source indexes to the names used in share analytics. The INDEX_ constants are
 * positions in SRC_NAMES, and getSrcName turns an index into its name, or into null for
 * INDEX_NONE. ShareSrc is a source-only marker annotation for these int values.
 */
package com.huawei.fastapp.app.bi;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ShareBISrc {
    public static final String SRC_PLUGIN = "plugin";

    /**
     * appTab
     */
    public static final int INDEX_APP_TAB = 0;

    /**
     * gameTab
     */
    public static final int INDEX_GAME_TAB = 1;

    /**
     * menu
     */
    public static final int INDEX_MENU = 2;

    /**
     * search
     */
    public static final int INDEX_SEARCH = 3;

    /**
     * myapps
     */
    public static final int INDEX_MYAPPS = 4;

    /**
     * history
     */
    public static final int INDEX_HISTORY = 5;

    /**
     * historyList
     */
    public static final int INDEX_HISTORY_LIST = 6;

    /**
     * quickappSystem
     */
    public static final int INDEX_QUICKAPP_SYSTEM = 7;

    public static final int INDEX_QUICKAPP_SERVICE = 8;

    /**
     * searchRecommend
     */
    public static final int INDEX_SEARCH_RECOMMEND = 9;

    /**
     * searchRecommendList
     */
    public static final int INDEX_SEARCH_RECOMMEND_LIST = 10;

    public static final int INDEX_NONE = 11;

    public static final int INDEX_PLUGIN = 12;

    private static final String NAME_MENU = "menu";

    private static final String NAME_APP_TAB = "appTab";

    private static final String NAME_GAME_TAB = "gameTab";

    private static final String NAME_SEARCH = "search";

    private static final String NAME_MYAPPS = "myapps";

    private static final String NAME_HISTORY = "history";

    private static final String NAME_HISTORY_LIST = "historyList";

    private static final String NAME_QUICKAPP_SYSTEM = "quickappSystem";

    private static final String NAME_QUICKAPP_SERVICE = "quickappService";

    private static final String NAME_SEARCH_RECOMMEND = "searchRecommend";

    private static final String NAME_SEARCH_RECOMMEND_LIST = "searchRecommendList";

    /**
     * Must stay in the same order as the INDEX_ constants: INDEX_MENU is 2 and the third entry is
     * "menu", and INDEX_QUICKAPP_SERVICE is 8 and the ninth entry is "quickappService".
     */
    private static String[] SRC_NAMES = new String[] {
            NAME_APP_TAB, NAME_GAME_TAB, NAME_MENU, NAME_SEARCH, NAME_MYAPPS, NAME_HISTORY,
            NAME_HISTORY_LIST, NAME_QUICKAPP_SYSTEM, NAME_QUICKAPP_SERVICE, NAME_SEARCH_RECOMMEND,
            NAME_SEARCH_RECOMMEND_LIST
    };

    @Retention(RetentionPolicy.SOURCE)
    public @interface ShareSrc {
    }

    public static String getSrcName(int index) {
        // INDEX_NONE (11) returns null instead of reading past the last entry, which sits at
        // position 10.
        if (index == INDEX_NONE) {
            return null;
        }
        // Indexes 0 through 10 each return the matching entry directly.
        return SRC_NAMES[index];
    }
}
