/*
 * Supplies script session wrappers: each createCall wraps the given session in a new
 * JsContextWrapper.
 */
package com.huawei.quickcard.jslite;

import com.huawei.fastapp.RequestCreator;
import com.huawei.fastapp.ScriptSession;
import com.huawei.fastapp.ScriptSessionWrapper;

public class JsContextFactory implements RequestCreator {

    @Override
    public ScriptSessionWrapper createCall(ScriptSession session) {
        return new JsContextWrapper(session);
    }
}
