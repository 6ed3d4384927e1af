package com.huawei.quickcard.extension.global;

import androidx.annotation.Nullable;

import com.huawei.quickcard.extension.global.api.IGlobalFunction;
import com.huawei.quickcard.extension.global.api.IJsFunction;

public class JsFunction implements IJsFunction {
    /**
     * This may be null. Every method then returns a fixed fallback instead of throwing.
     */
    private final IGlobalFunction delegate;

    public JsFunction(IGlobalFunction delegate) {
        this.delegate = delegate;
    }

    /**
     * 清理Timer
     *
     */
    @Override
    public void clearAllInterval() {
        if (delegate != null) {
            delegate.clearAllInterval();
        }
    }

    /**
     * 清理指定id的Timer
     *
     * @param id id
     */
    @Override
    public void clearInterval(int id) {
        if (delegate != null) {
            delegate.clearInterval(id);
        }
    }

    /**
     * getElementById
     *
     * @param idy idy
     * @return the node which has a div id
     */
    @Override
    public Object getElementById(@Nullable String idy) {
        return delegate != null ? delegate.getElementById(idy) : null;
    }

    /**
     * getLangDir
     *
     * @param langTag langTag
     * @return the language direction
     */
    @Override
    public Object getLangDir(@Nullable Object langTag, @Nullable Object language, @Nullable Object fontWeight) {
        // Without a delegate, the direction is always "ltr", whatever the arguments.
        return delegate != null ? delegate.getLangDir(langTag, language, fontWeight) : "ltr";
    }

    /**
     * getTime
     *
     * @return current time
     */
    @Override
    public long getTime() {
        // Without a delegate this returns 0, not the system time.
        return delegate != null ? delegate.getTime() : 0;
    }

    /**
     * isNotNull
     *
     * @param obj obj
     * @return true if obj not null
     */
    @Override
    public boolean isNotNull(@Nullable Object obj) {
        // Without a delegate this is false for every input, even a non-null obj.
        return delegate != null && delegate.isNotNull(obj);
    }

    /**
     * requireModule
     *
     * @param moduleName moduleName
     * @return the Module Object
     */
    @Override
    public Object requireModule(@Nullable String moduleName) {
        // Without a delegate, the module name itself is echoed back instead of null.
        return delegate != null ? delegate.requireModule(moduleName) : moduleName;
    }

    /**
     * setInterval
     *
     * @param runnableObj runnableObj
     * @param timeObj timeObj
     * @return the timer id
     */
    @Override
    public int setInterval(Object runnableObj, Object timeObj) {
        // -1 is returned as the timer id when there is no delegate.
        return delegate != null ? delegate.setInterval(runnableObj, timeObj) : -1;
    }
}
