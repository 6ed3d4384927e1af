// Stands in for the maker's module-binding framework (com.huawei.hmf.services.ui.internal) under a shrunk name: a (here a_2) is its IntentBuilder: the intent that opens a module's
// activity, carrying the protocol object's fields and the calling module.
package com.huawei.hmf.services.ui.internal;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.fastapp.ModuleBindings;

import lib.platform.hmf.services.codec.BundleCodec;

public class a_2 {
    private final ModuleBindings bindings;

    private final String moduleName;

    private Object component;

    private Class<?> activityClass;

    private CallingInfo callingInfo;

    private Intent source;

    public a_2(ModuleBindings bindings, String moduleName) {
        this.bindings = bindings;
        this.moduleName = moduleName;
    }

    public a_2(Intent intent) {
        this.bindings = null;
        this.source = intent;
        Bundle extras = intent == null ? null : intent.getExtras();
        this.moduleName = extras == null ? null : extras.getString(ArgumentsParser.SERVICE_NAME_KEY);
    }

    /** The module the intent was made for. */
    public String c() {
        return moduleName;
    }

    /** The protocol object of the type the activity declares, read back from the intent. */
    public <T> T d(com.huawei.hmf.annotation.ActivityDefine define) {
        if (define == null || source == null) {
            return null;
        }
        return e.readProtocol(define.protocol(), source.getExtras());
    }

    /** Sets the component (the protocol object) to carry. */
    public void h(Object component) {
        this.component = component;
    }

    /** Sets the activity the intent opens. */
    public void i(Class<?> activityClass) {
        this.activityClass = activityClass;
    }

    /** Sets the calling module. */
    public void g(CallingInfo callingInfo) {
        this.callingInfo = callingInfo;
    }

    /** Builds the intent. */
    public Intent j() {
        Intent intent = new Intent();
        e arguments = new e(bindings, moduleName);
        arguments.d(component);
        intent.putExtras(arguments.e());
        if (callingInfo != null) {
            intent.putExtra(CallingInfo.DESCRIPTOR, new BundleCodec().encode(callingInfo, new Bundle()));
        }
        return intent;
    }
}
