package com.huawei.quickcard.extension.global.api;

import androidx.annotation.Nullable;

/**
 * JS function interface
 */
public interface IJsFunction {
    /**
     * return a long integer about current timestamp
     *
     * @return current timestamp
     */
    long getTime();

    /**
     * require module by alias
     *
     * @param alias name of module
     * @return result
     */
    Object requireModule(@Nullable String alias);

    /**
     * getElementById
     *
     * @param id id
     * @return result
     */
    Object getElementById(@Nullable String id);

    /**
     * justify object is not null
     *
     * @param object object to check
     * @return result
     */
    boolean isNotNull(@Nullable Object object);

    /**
     * setInterval
     *
     * @param callback callback
     * @param delay delay
     * @return int
     */
    int setInterval(Object callback, Object delay);


    /**
     * clearInterval
     *
     * @param intervalID intervalID
     */
    void clearInterval(int intervalID);

    /**
     * clearAllInterval
     */
    void clearAllInterval();

    /**
     * getLangDir
     *
     * @param words words
     * @param firstRet firstRet
     * @param lastRet lastRet
     * @return Object
     */
    Object getLangDir(@Nullable Object words, @Nullable Object firstRet, @Nullable Object lastRet);
}
