// Stand-in for the JS bridge's runtime exception (com.taobao.weex.common.WXRuntimeException).
package com.taobao.weex.common;

public class WXRuntimeException extends RuntimeException {
    public WXRuntimeException(String message) {
        super(message);
    }
}
