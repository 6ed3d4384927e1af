package com.huawei.fastapp;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.huawei.quickcard.base.interfaces.IQuickCardData;
import com.huawei.quickcard.base.interfaces.JsObject;
import com.huawei.quickcard.extension.global.api.IGlobalFunction;
import com.huawei.quickcard.quackjsadapter.JsObjectAdapter;

/**
 * Base of the abilities a card script calls (fetch, prompt ...). It reaches the card through the
 * card's global functions, turns script arguments into PropertyValues, and answers the script
 * through the callbacks in its params object ("success", "fail", "complete"), run on the handler
 * of the request (the calling thread's looper) while the card is alive.
 */
public abstract class AbilityBase implements CardCallback {
    private static final String TAG = "AbilityBase";

    private static final String SUCCESS = "success";

    private static final String FAIL = "fail";

    private static final String COMPLETE = "complete";

    private final IGlobalFunction globalFunction;

    public AbilityBase(IGlobalFunction globalFunction) {
        this.globalFunction = globalFunction;
    }

    public AbilityBase() {
        this(null);
    }

    /**
     * The card this ability serves, null when it is not bound to one.
     */
    protected CardContext getCardContext() {
        return globalFunction == null ? null : globalFunction.getCardContext();
    }

    /**
     * The Android context of the card's views, null without a card or before it has a root view.
     */
    protected Context getAndroidContext() {
        CardContext card = getCardContext();
        RootViewProvider root = card == null ? null : card.getRoot();
        ViewGroup rootView = root == null ? null : root.getRootViewGroup();
        return rootView == null ? null : rootView.getContext();
    }

    protected void printLog(int level, String tag, String msg) {
        Log.println(level, tag, msg);
        if (level >= Log.ERROR) {
            QuickCardLogger.error(tag, msg);
        }
    }

    /**
     * A script argument as a PropertyValue: script objects stay as they are, values with a
     * registered property accessor (JSON, maps, lists, script engine objects) are wrapped as
     * JsObjects, anything else is wrapped by its kind.
     */
    protected PropertyValue wrapJsValue(Object value) {
        if (value instanceof JsObject || value == null) {
            return PropertyValue.of(value);
        }
        if (ValueHandlerRegistry.findHandler(value) != null) {
            return PropertyValue.of(new JsObjectAdapter(value));
        }
        return PropertyValue.of(value);
    }

    /**
     * The constant of the enum whose name equals the value, ignoring case; the default otherwise.
     */
    protected <T extends Enum<T>> T string2Enum(Class<T> enumClass, String value, T defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        for (T constant : enumClass.getEnumConstants()) {
            if (constant.name().equalsIgnoreCase(value.trim())) {
                return constant;
            }
        }
        return defaultValue;
    }

    /**
     * Calls the script function named actionRule in the params object with the given arguments, on
     * the request's handler. Missing functions, a dropped card or a missing handler call nothing.
     */
    @Override
    public void apply(@NonNull String actionRule, @NonNull WeakHandlerHolder view, JsObject event,
        Object... hostObjects) {
        if (event == null) {
            return;
        }
        JsObject function = event.getObject(actionRule);
        Handler handler = view.getHandler();
        if (function == null || handler == null || view.getListener() == null) {
            return;
        }
        handler.post(() -> {
            try {
                function.call(hostObjects);
            } catch (RuntimeException e) {
                printLog(Log.ERROR, TAG, "callback " + actionRule + " failed: " + e.getMessage());
            }
        });
    }

    @Override
    public void success(@NonNull WeakHandlerHolder handlerHolder, IQuickCardData param, Object data) {
        apply(SUCCESS, handlerHolder, asJsObject(param), data);
        complete(handlerHolder, param, null);
    }

    @Override
    public void fail(@NonNull WeakHandlerHolder handlerHolder, IQuickCardData param, Object data, int errorCode) {
        apply(FAIL, handlerHolder, asJsObject(param), data, errorCode);
        complete(handlerHolder, param, null);
    }

    @Override
    public void complete(@NonNull WeakHandlerHolder handlerHolder, IQuickCardData param, Object data) {
        apply(COMPLETE, handlerHolder, asJsObject(param), data);
    }

    private static JsObject asJsObject(IQuickCardData param) {
        return param instanceof JsObject ? (JsObject) param : null;
    }
}
