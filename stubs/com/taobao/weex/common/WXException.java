// Stand-in for the JS bridge's checked exception (com.taobao.weex.common.WXException).
package com.taobao.weex.common;

public class WXException extends Exception {
    public WXException(String message) {
        super(message);
    }

    public WXException(String message, Throwable cause) {
        super(message, cause);
    }
}
