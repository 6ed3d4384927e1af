/*
 * A single-method contract for disposal, with the method exposed under the name dispose.
 */
package com.huawei.fastapp;

import com.huawei.hmf.annotation.NamedMethod;

/**
 * DisposableCommand interface.
 *
 */
public interface DisposableCommand {
    @NamedMethod("dispose")
    void dispose();
}
