package com.huawei.quickcard.base.interfaces;

/**
 * The type card data. Helper functions are in CardDataHelper.
 *
 */
public interface JsObject extends IQuickCardData {

    /**
     * Text.
     *
     * @param property    特定key值
     *
     * @return the text
     */
    String getText(String property);

    /**
     * 获取boolean类型
     *
     * @param property 特定key值
     * @return the boolean value
     */
    Boolean getBoolean(String property);

    /**
     * 获取boolean类型,如果没有值或者异常则返回默认值
     *
     * @param property 特定key值
     * @return the boolean value
     */
    boolean getBooleanOrDefault(String property, boolean defaultValue);

    /**
     * Integer    value(Integer).
     *
     * @param property the property
     * @return the integervalue
     */
    Integer getInteger(String property);

    /**
     * Double value(Double).
     *
     * @param property the property
     * @return the double value
     */
    Double getDouble(String property);

    /**
     * 获取转化后Double
     *
     * @param property the property
     * @return the double value
     */
    double getDoubleOrDefault(String property, double defValue);

    /**
     * Integer    value(Integer).
     *
     * @param property the property
     * @return the integervalue
     */
    int getIntOrDefault(String property, int defValue);

    /**
     * Object value(Object).
     *
     * @return the object
     */
    Object getOriginalObject();

    /**
     * Get Object by property name.
     *
     * @return the object
     */
    JsObject getObject(String property);

    /**
     * Get string.
     *
     * @return the string
     */
    String getString(String property, String defaultValue);

    /**
     *  Class
     *
     * @param args the args
     * @return the object
     */
    Object call(Object... args);
}
