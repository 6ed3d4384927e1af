package com.huawei.fastapp;

/**
 * Transformer interface
 *
 */
public interface Transformer3 {

    /**
     * transform
     *
     * @param completeHandler complete handler
     * @return object
     */
    Object transform(Object completeHandler);
}
