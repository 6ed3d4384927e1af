/*
 * String constants for BI reporting: card identifiers, a "package" key, and the dash and pipe
 * separators. Some identifiers already join a category and a name with a pipe, such as
 * "secondcat|quickapprecentandcollect".
 */
package com.huawei.fastapp.app.bi;

public class BiCardIds {
    public static final String SECOND_CAT_RECENT_AND_COLLECT = "secondcat|quickapprecentandcollect";
    public static final String RECENTLY_USED_LIST = "quickapp.recentlyusedlist";
    public static final String MINE_CARD = "quickapp.minecard";
    public static final String RECENTLY_USED_CARD = "quickapp.recentlyusedcard";
    public static final String DASH = "-";
    public static final String PIPE = "|";
    public static final String THIRD_CAT_DETAIL_RECENT = "thirdcatdetail|quickapprecent";
    public static final String RECOMMEND_CARD = "quickapp.recommendcard";
    public static final String PACKAGE = "package";
}
