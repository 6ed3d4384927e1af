/*
 * Applies a CSS value to a view by calling a reflected method on it, with the argument built by a
 * generator from the view and the value. When the generator is asynchronous, the built value goes
 * to its call method instead, and the view method runs later in the callback if the view is still
 * reachable. Otherwise the method runs at once. The method and the generator can both be replaced
 * through setters after construction.
 */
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

    public MethodSignature(Method method, Parameter.Generator generator) {
        this.method = method;
        this.generator = generator;
    }

    public final void invoke(View view, CSSValue cSSValue) {
        Object value = this.generator.get(view, cSSValue);
        if (this.generator instanceof Parameter.AsyncGenerator) {
            // The view is held weakly so a pending async result does not keep it alive; if it is
            // collected before done runs, the result is dropped.
            final WeakReference weakReference = new WeakReference(view);
            ((Parameter.AsyncGenerator) this.generator).call(value, new GeneratorCallBack() {
                @Override
                public void done(Object result) {
                    View view = (View) weakReference.get();
                    if (view != null) {
                        MethodSignature.this.invoke(view, result);
                    }
                }
            });
            return;
        }
        invoke(view, value);
    }

    protected void invoke(View view, Object value) {
        try {
            // An array value is spread as the argument list, so a two-element array calls a
            // two-parameter method; any other value, null included, is passed as the single
            // argument.
            if (value != null && value.getClass().isArray()) {
                this.method.invoke(view, (Object[]) value);
            } else {
                this.method.invoke(view, new Object[]{value});
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "invoke failed:" + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "invoke failed:", e);
        }
    }

    public void setGenerator(Parameter.Generator generator) {
        this.generator = generator;
    }

    public void setMethod(Method method) {
        this.method = method;
    }
}
