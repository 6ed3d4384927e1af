/*
 * Adapts the root check to the Interrupter contract: doInterruption runs doCheck, and the pass or
 * fail outcome is forwarded to the listener as true or false. needInterruption always returns
 * true.
 */
package com.huawei.appmarket.service.export.check;

import android.content.Context;

import com.huawei.fastapp.Interrupter;

public class RootInterrupter extends RootChecker implements Interrupter {

    private Interrupter.Listener listener;

    public RootInterrupter(Context context) {
        super(context);
    }

    @Override
    protected void checkSuccess() {
        // With no listener set, the result is dropped.
        if (listener != null) listener.onResult(true);
    }

    @Override
    protected void checkFailed() {
        if (listener != null) listener.onResult(false);
    }

    @Override
    public boolean needInterruption() {
        return true;
    }

    @Override
    public void doInterruption() {
        doCheck();
    }

    @Override
    public void setListener(Interrupter.Listener listener) {
        this.listener = listener;
    }
}
