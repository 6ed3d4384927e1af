/*
 * Declares a script session that wraps another: bind attaches the wrapped session, and call is
 * redeclared with nullability annotations on its arguments.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collection;

public interface ScriptSessionWrapper extends ScriptSession {

    void bind(ScriptSession script);

    @Override
    Object call(@NonNull String functionName, @Nullable Collection<String> receivers,
                @Nullable Collection<String> params);
}
