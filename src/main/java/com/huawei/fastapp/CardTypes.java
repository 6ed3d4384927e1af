/*
 * Declares string identifiers for card types as interface constants, which are implicitly public
 * static final. Each value is the lowercase form of its constant's name, so hotWordCard is
 * "hotwordcard" and simpleHotWordCard is "simplehotwordcard".
 */
package com.huawei.fastapp;

/**
 * Card Type Definitions
 *
 */
public interface CardTypes {

    /**
     * 热词卡片
     */
    String hotWordCard = "hotwordcard";

    String correctCard = "correctcard";

    /**
     * Query推荐卡片
     */
    String qRecommendCard = "qrecommendcard";

    /**
     * 搜索历史卡片
     */
    String searchHistoryCard = "searchhistorycard";

    /**
     * 搜索专题卡片
     */
    String searchBannerCard = "searchbannercard";

    /**
     * 搜索专题更多内容
     */
    String searchSpecialTopicMoreCard = "searchspecialtopicmorecard";

    /**
     * 搜索主题返回横版卡片
     */
    String relateThemeListCard = "relatethemelistcard";

    /**
     * 搜索实质内容返回的卡片列表
     */
    String searchSubstanceListCard = "searchsubstancelistcard";

    String simpleHotWordCard = "simplehotwordcard";
}
