/*
 * Result type returned by the native getDrawData: an algorithm result flag plus a list of per-type
 * PPG results.
 */
package com.dralenor.bean;

import com.huawei.fastapp.NullableUtils;

import java.util.List;

public class DrawRstBean {

    private List<PPGTypeRstBean> mPPGTypeRstBeanList;

    /**
     * A primitive byte, so it reads zero when the no-argument constructor is used.
     */
    private byte algRstFlag;

    public byte getAlgRstFlag() {
        return algRstFlag;
    }

    public List<PPGTypeRstBean> getPPGTypeRstBeanList() {
        return NullableUtils.checkNullable(mPPGTypeRstBeanList);
    }

    public void setAlgRstFlag(byte algRstFlag) {
        this.algRstFlag = algRstFlag;
    }

    public void setPPGTypeRstBeanList(List<PPGTypeRstBean> pPGTypeRstBeanList) {
        this.mPPGTypeRstBeanList = NullableUtils.checkNullable(pPGTypeRstBeanList);
    }

    /**
     * Both constructors and the list setter route the list through NullableUtils.checkNullable.
     * algRstFlag is stored as given.
     */
    public DrawRstBean(byte algRstFlag, List<PPGTypeRstBean> pPGTypeRstBeanList){
        this.algRstFlag = algRstFlag;
        this.mPPGTypeRstBeanList = NullableUtils.checkNullable(pPGTypeRstBeanList);
    }
    /**
     * Leaves the list null and algRstFlag zero; getPPGTypeRstBeanList then passes that null to
     * checkNullable.
     */
    public DrawRstBean(){};

}
