// Stand-in for the JS lite engine SDK (com.huawei.jslite, not served by any registry): the script context of
// one engine, a plain holder of the Quack context it runs in.
package com.huawei.jslite;

import com.koushikdutta.quack.QuackContext;

public class JsContext {
    public final QuackContext quackContext;

    public JsContext(QuackContext quackContext) {
        this.quackContext = quackContext;
    }
}
