package com.taobao.weex.ui;

/**
 * View Pool Strategy
 */
public interface ViewPoolStrategy {
    /**
     * If the quantity is lower than this value, it will be created
     *
     * @return Base Number
     */
    int base();

    /**
     * For recycling, the higher the value, the more memory is occupied
     *
     * @return  Limit Number
     */
    int limit();
}
