package com.huawei.fastapp;

/**
 * 注册卡片类型
 */
public abstract class CardTypeInfo {

    /**
     * @return 卡片类型
     */
    public abstract String getTypeName();

    /**
     * @return 卡片数据类
     */
    public abstract Class<?> getDataClass();

    /**
     * @return 卡片展示视图类
     */
    public abstract Class<?> getViewClass();


}
