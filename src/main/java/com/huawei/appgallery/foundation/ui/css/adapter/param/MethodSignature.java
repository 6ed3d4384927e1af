package com.huawei.appgallery.foundation.ui.css.adapter.param;

import android.util.Log;
import android.view.View;

import com.huawei.appgallery.foundation.ui.css.adapter.type.CSSValue;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class MethodSignature {
    private static final String TAG = "MethodSignature";
    private Parameter.Generator generator;
    private Method method;

    public MethodSignature(Method method2, Parameter.Generator generator2) {
        this.method = method2;
        this.generator = generator2;
    }

    /**
     * For async generators the view is held only weakly while the callback is pending, so a view
     * collected before done() fires is skipped rather than kept alive.
     */
    public final void invoke(View view, CSSValue cSSValue) {
        Object obj = this.generator.get(view, cSSValue);
        if (this.generator instanceof Parameter.AsyncGenerator) {
            final WeakReference weakReference = new WeakReference(view);
            ((Parameter.AsyncGenerator) this.generator).call(obj, new GeneratorCallBack() {
                @Override
                public void done(Object obj) {
                    View view = (View) weakReference.get();
                    if (view != null) {
                        MethodSignature.this.invoke(view, obj);
                    }
                }
            });
            return;
        }
        invoke(view, obj);
    }

    protected void invoke(View view, Object obj) {
        try {
            // An array result is spread across the method's parameters. Any other value, null
            // included, is passed as the single argument.
            if (obj != null && obj.getClass().isArray()) {
                this.method.invoke(view, (Object[]) obj);
            } else {
                this.method.invoke(view, new Object[]{obj});
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "invoke failed:" + e.getMessage());
        } catch (Exception e2) {
            Log.e(TAG, "invoke failed:", e2);
        }
    }

    public void setGenerator(Parameter.Generator generator2) {
        this.generator = generator2;
    }

    public void setMethod(Method method2) {
        this.method = method2;
    }
}
