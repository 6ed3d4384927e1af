package com.huawei.fastapp;

import com.huawei.fastapp.quickcard.ability.framework.QuickMethod;

/**
 * URL Codec
 */
public interface UriCodec {
    /**
     * Quickapp interface of decodeURI
     *
     * @param uri uri
     * @return decoded uri.
     */
    @QuickMethod
    String decodeURI(String uri);

    /**
     * Quickapp interface of decodeURIComponent
     *
     * @param uri uri
     * @return decoded uri.
     */
    @QuickMethod
    String decodeURIComponent(String uri);

    /**
     * Quickapp interface of encodeURI
     *
     * @param uri uri
     * @return encoded uri.
     */
    @QuickMethod
    String encodeURI(String uri);

    /**
     * Quickapp interface of encodeURIComponent
     *
     * @param uri uri
     * @return encoded uri.
     */
    @QuickMethod
    String encodeURIComponent(String uri);
}
