package com.huawei.petalpaysdk.entity.pay;

/**
 * Trade Info Pojo
 *
 */
public class TradeInfo {

    /**
     * log tag
     */
    public static final String TAG = "TradeInfo";

    /**
     * mercNo
     */
    public String mercNo;

    /**
     * mercOrderNo
     */
    public String mercOrderNo;

    /**
     * createTime
     */
    public String createTime;

    /**
     * sysTransOrderNo
     */
    public String sysTransOrderNo;

    /**
     * orderAmount
     */
    public long orderAmount;

    /**
     * currency
     */
    public String currency;

    /**
     * tradeSummary
     */
    public String tradeSummary;

    /**
     * transOrderRst
     */
    public String transOrderRst;

    /**
     * payLoad
     */
    public String payLoad;

    /**
     * sign
     */
    public String sign;

    /**
     * certDN
     */
    public String certDN;

    /**
     * signType
     */
    public String signType;

    /**
     * getter
     *
     * @return mercNo
     */
    public String getMercNo() {
        // Plain holder with no parcelling; every field is public and starts null, or 0 for
        // orderAmount.
        return mercNo;
    }

    /**
     * getter
     *
     * @return mercOrderNo
     */
    public String getMercOrderNo() {
        return mercOrderNo;
    }

    /**
     * getter
     *
     * @return createTime
     */
    public String getCreateTime() {
        return createTime;
    }

    /**
     * getter
     *
     * @return sysTransOrderNo
     */
    public String getSysTransOrderNo() {
        return sysTransOrderNo;
    }

    /**
     * getter
     *
     * @return orderAmount
     */
    public long getOrderAmount() {
        // The amount is kept as a long and returned unchanged; its currency is held separately.
        return orderAmount;
    }

    /**
     * getter
     *
     * @return currency
     */
    public String getCurrency() {
        return currency;
    }

    /**
     * getter
     *
     * @return tradeSummary
     */
    public String getTradeSummary() {
        return tradeSummary;
    }

    /**
     * getter
     *
     * @return transOrderRst
     */
    public String getTransOrderRst() {
        return transOrderRst;
    }

    /**
     * getter
     *
     * @return payLoad
     */
    public String getPayLoad() {
        return payLoad;
    }

    /**
     * getter
     *
     * @return sign
     */
    public String getSign() {
        return sign;
    }

    /**
     * getter
     *
     * @return signType
     */
    public String getSignType() {
        return signType;
    }

    /**
     * getter
     *
     * @return certDN
     */
    public String getCertDN() {
        // certDN, sign and signType have getters only, so they are filled through the public
        // fields.
        return certDN;
    }

    /**
     * set currency
     *
     * @param currency currency
     */
    public void setCurrency(String currency) {
        // currency and payLoad are the only fields with setters; the rest are assigned directly.
        this.currency = currency;
    }

    /**
     * set payLoad
     *
     * @param payLoad payLoad
     */
    public void setPayLoad(String payLoad) {
        this.payLoad = payLoad;
    }
}
