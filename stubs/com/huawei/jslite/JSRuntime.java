// Stand-in for the JS lite engine SDK (com.huawei.jslite, not served by any registry): the runtime that
// creates engines; each engine gets its own Quack context.
package com.huawei.jslite;

import com.koushikdutta.quack.QuackContext;

public class JSRuntime {
    private boolean closed;

    public JsEngine createContext() {
        if (closed) {
            throw new IllegalStateException("JSRuntime is closed");
        }
        return new JsEngine(new JsContext(QuackContext.create()));
    }

    public void close() {
        closed = true;
    }
}
