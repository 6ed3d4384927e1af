/*
 * Holds a quick-card debug payload: metadata, content, display configuration, result status and
 * dependency entries. One process-wide current card sits in a static slot, which
 * startDebugWithInfo clears and then sets after parsing. getType gives the card kind from
 * cardFormat and falls back to the raw type field.
 */
package com.huawei.fastapp.inspector.quickcard;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 快应用卡片信息的信息类
 */
@Keep
public class QuickCardV2Info {

    public static final String QUICK_CARD_V2 = "quickCard2.0";
    public static final String COMBO_CARD = "comboCard";
    private static final int QUICK_CARD_V2_TYPE = 1;
    private static final int COMBO_CARD_TYPE = 2;

    public String cardDesc;
    public String cardName;
    public String cardId;
    public String versionCode;
    public String data;
    public String image;
    public String uri;
    public String minPlatformVer;

    public int cardFormat;
    public String type;

    public String cardContent;
    public DisplayConfig displayConfig;
    public ResultEntity result;
    public List<DependenciesEntity> dependencies;

    /**
     * Current card; null before the first setInfo and after reset, which isEmpty reports.
     */
    private static QuickCardV2Info Instance;


    public static QuickCardV2Info getInfo() {
        return Instance;
    }

    public static boolean isEmpty() {
        return Instance == null;
    }

    public static void reset() {
        Instance = null;
    }

    public static void setInfo(QuickCardV2Info info) {
        Instance = info;
    }

    /**
     * Example: cardFormat 2 gives "comboCard" whatever type holds, while cardFormat 0, the default
     * when unset, returns type as-is, possibly null.
     */
    public String getType() {
        // 卡片2.0和联合卡片采用cardFormat字段识别
        if (cardFormat == QUICK_CARD_V2_TYPE) {
            return QUICK_CARD_V2;
        } else if (cardFormat == COMBO_CARD_TYPE) {
            return COMBO_CARD;
        }

        // 如果cardFormat字段无法识别，则兼容老的type字段类型
        return type;
    }

    /**
     * Because this goes through getType, a legacy type of "comboCard" also counts when cardFormat
     * is neither 1 nor 2.
     */
    public boolean isComboCard() {
        return COMBO_CARD.equals(getType());
    }

    @Keep
    public static class DependenciesEntity {
        public String uri;
        public String content;
    }

    @Keep
    public static class DisplayConfig {
        public String layoutDirection;
        public String fontScale;
        public String uiMode;
        public String height;
        public String width;
    }

    @Keep
    public static class ResultEntity {
        public int code;
        public String msg;
    }
}
