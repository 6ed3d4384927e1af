package com.huawei.fastapp;

import com.huawei.fastapp.quickcard.ability.framework.QuickMethod;

/**
 * encoding ability
 *
 */
public interface EncodingAbility {
    /**
     * sha256 with string
     *
     * @param input the string
     * @return sha256 string
     */
    @QuickMethod
    String sha256(String input);

    /**
     * sha256 with string
     *
     * @param input the string
     * @param resultAs the type of result
     * @return sha256 string
     */
    @QuickMethod
    String sha256(String input, boolean resultAs);

    /**
     * btoa
     *
     * @param input the string
     * @return base64 string
     */
    @QuickMethod
    String btoa(String input);

    /**
     * btoa
     *
     * @param input the string
     * @param resultEncode string
     * @return base64 string
     */
    @QuickMethod
    String btoa(String input, String resultEncode);

    /**
     * atob
     *
     * @param input the string
     * @return input string
     */
    @QuickMethod
    String atob(String input);

    /**
     * atob
     *
     * @param input the string
     * @param withEncode string
     * @return input string
     */
    @QuickMethod
    String atob(String input, String withEncode);
}
