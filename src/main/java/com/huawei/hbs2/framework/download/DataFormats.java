package com.huawei.hbs2.framework.download;

/**
 * data format list
 *
 */
public class DataFormats {
    /**
     * Json or text type definition
     *
     */
    public enum Format{
        /**
         * invalid is declared first, so its ordinal is 0 and it can serve as the default value.
         */
        invalid, json, text
    }
}
