/*
 * Shared string keys and one view-type number for the information-stream feature, grouped into
 * nested interfaces whose fields are implicitly public static final: report event codes, extra
 * keys, card names and a fragment name.
 */
package com.huawei.fastapp;

public class InfoFlowConstants {

    /**
     * 资讯流
     */
    public static final String INFORMATION_STREAM = "informationstream";

    /**
     * 上报字段
     */
    public interface ReportIds {
        /**
         * Event codes are strings so leading zeros survive; as an int literal, 091401 would be
         * read as octal and fail to compile.
         */
        String EVENT_CODE_091401 = "091401";
        String EVENT_CODE_091402 = "091402";
        String EVENT_CODE_340501 = "340501";
        String EVENT_CODE_340502 = "340502";
    }

    /**
     * 额外key
     */
    public interface ExtraKeys {
        /**
         * These keys are matched exactly, so the mixed-case spelling of DETAIL_ID matters. TIME
         * and TIMES differ only by the last letter.
         */
        String DETAIL_ID = "detailID";
        String TIME = "time";
        String TIMES = "times";
    }

    /**
     * 卡片名称
     */
    public interface CardNames {
        /**
         * Card names are all lowercase with no separators; new entries written in the same form
         * stay consistent with these.
         */
        String NON_RESPONSIVE_SUBSTANCE_CARD = "nonresponsivesubstancecard";
        String NON_RESPONSIVE_THREE_IMG_DL_CARD = "nonresponsivethreeimgdlcard";
        String NON_RESPONSIVE_LARGE_IMG_APPDL_CARD = "nonresponsivelargeimgappdlcard";
        String NON_RESPONSIVE_BIG_VIDEO_LIST_CARD = "nonresponsivebigvideolistcard";
        String NON_RESPONSIVE_HAG_CARD = "nonresponsivehagcard";
        String NON_RESPONSIVE_HW_READ_CARD = "nonresponsivehwreadcard";
        String NON_RESPONSIVE_HW_VIDEO_CARD = "nonresponsivehwvideocard";
        String NON_RESPONSIVE_BANNER_TITLE_CARD = "nonresponsivebannerwithtitlecard";
        String NON_RESPONSIVE_ACTIVITY_CARD = "nonresponsiveactivitycard";
        String NON_RESPONSIVE_COMBINE_APP_LIST_CARD = "nonresponsivecombineapplistcard";
        String NON_RESPONSIVE_FORUM_POST_IMG_CARD = "nonresponsiveforumpostimgcard";
        String NON_RESPONSIVE_GIFT_CARD = "nonresponsivegiftcard";
        String REFRESH_INFO_CARD = "refreshinfocard";
        // 资讯卡片viewType
        int CARD_VIEW_TYPE = 10101;
    }

    /**
     * fragment名称
     */
    public interface FragmentNames {
        String INFO_FLOW_FRAGMENT = "infoflow.fragment";
    }
}
