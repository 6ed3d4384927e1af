/*
 * Holds the descriptive fields of a card and the minimum platform version it needs. That version
 * is parsed from text, and the default 1045 stays when the text is absent or not a number.
 */
package com.huawei.fastapp.app.management.bean;

import android.text.TextUtils;

import com.huawei.fastapp.utils.FastAppLog;

/**
 * Card model information
 *
 */

public class CardInfoBean {
    private static final String LOG_TAG = "CardBean";
    private String cardId;
    private String cardName;
    private String cardDescription;
    private String cardLogo;
    private String cardUrl;
    /**
     * Kept at 1045 unless setMinPlatformVersion receives a parseable integer.
     */
    private int minPlatformVersion = 1045;
    private String cardPath;

    public String getCardLogo() {
        return cardLogo;
    }

    public int getMinPlatformVersion() {
        return minPlatformVersion;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCardDescription() {
        return cardDescription;
    }

    public String getCardName() {
        return cardName;
    }

    public String getCardUrl() {
        return cardUrl;
    }

    public String getCardPath() {
        return cardPath;
    }

    public void setCardLogo(String cardLogo) {
        this.cardLogo = cardLogo;
    }

    /**
     * Null or empty input is ignored. "1050" sets 1050, while "10a" logs an error and leaves the
     * previous value, so a bad value never overwrites a good one.
     */
    public void setMinPlatformVersion(String minPlatformVersion) {
        if (!TextUtils.isEmpty(minPlatformVersion)) {
            try {
                // Negative or zero numbers parse without error and are stored as they are.
                this.minPlatformVersion = Integer.parseInt(minPlatformVersion);
            } catch (NumberFormatException e) {
                FastAppLog.error(LOG_TAG, "setMinPlatformVersion,format exception:" + minPlatformVersion);
            }
        }
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCardDescription(String cardDescription) {
        this.cardDescription = cardDescription;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setCardUrl(String cardUrl) {
        this.cardUrl = cardUrl;
    }

    public void setCardPath(String cardPath) {
        this.cardPath = cardPath;
    }
}
