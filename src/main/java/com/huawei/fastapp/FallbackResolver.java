package com.huawei.fastapp;

/**
 * Transformer interface
 *
 */
public interface FallbackResolver {

    /**
     * transform
     *
     * @param completeHandler complete handler
     * @return object
     */
    Object transform(Object completeHandler);
}
