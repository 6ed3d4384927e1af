/*
 * Holds a card's id, name, package, URL, description and icon as strings plus a minimum platform
 * version, which is the one field with a default and the one setter that parses its input.
 */
package com.huawei.fastapp.app.management.bean;

import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;

public class CardDetailBean {
    private static final String TAG = "CardBean";
    private String cardId;
    /**
     * Kept at 1045 unless setMinPlatformVersion receives text that parses as an int.
     */
    private int minPlatformVersion = 1045;
    private String cardName;
    private String cardPackageName;
    private String cardUrl;


    private String cardDescription;
    private String cardIcon;

    public String getCardId() {
        return cardId;
    }

    public int getMinPlatformVersion() {
        return minPlatformVersion;
    }

    public String getCardName() {
        return cardName;
    }

    public String getCardPackageName() {
        return cardPackageName;
    }

    public String getCardUrl() {
        return cardUrl;
    }

    public String getCardDescription() {
        return cardDescription;
    }

    public String getCardIcon() {
        return cardIcon;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setMinPlatformVersion(String minPlatformVersion) {
        // Null or empty text leaves the current value. Text that Integer.parseInt rejects, such as
        // "10a", " 1060" with a space, or "99999999999" beyond int range, is logged and also
        // leaves it. "1060" sets 1060 and "-5" sets -5.
        if (!TextUtils.isEmpty(minPlatformVersion)) {
            try {
                this.minPlatformVersion = Integer.parseInt(minPlatformVersion);
            } catch (NumberFormatException ne) {
                FastLogUtils.e(TAG, "setMinPlatformVersion,format exception:" + minPlatformVersion);
            }
        }
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setCardPackageName(String cardPackageName) {
        this.cardPackageName = cardPackageName;
    }

    public void setCardUrl(String cardUrl) {
        this.cardUrl = cardUrl;
    }

    public void setCardDescription(String cardDescription) {
        this.cardDescription = cardDescription;
    }

    public void setCardIcon(String cardIcon) {
        this.cardIcon = cardIcon;
    }
}
