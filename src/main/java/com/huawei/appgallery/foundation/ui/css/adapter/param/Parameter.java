package com.huawei.appgallery.foundation.ui.css.adapter.param;

import android.view.View;

import com.huawei.appgallery.foundation.ui.css.adapter.type.CSSValue;

/**
 * How the argument of a view's style setter is made from a style value.
 */
public final class Parameter {
    private Parameter() {
    }

    /**
     * Makes the argument (or the argument array) for a view from a style value.
     */
    public interface Generator {
        Object get(View view, CSSValue value);
    }

    /**
     * A generator whose argument is ready only later (an image to load, for example): call is given
     * what get returned and hands the final argument to the callback.
     */
    public interface AsyncGenerator extends Generator {
        void call(Object intermediate, GeneratorCallBack callBack);
    }
}
