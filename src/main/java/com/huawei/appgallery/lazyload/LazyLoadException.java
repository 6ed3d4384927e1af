package com.huawei.appgallery.lazyload;

/**
 * The data holder of a lazily loaded class cannot be made.
 */
public class LazyLoadException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public LazyLoadException(String message) {
        super(message);
    }
}
