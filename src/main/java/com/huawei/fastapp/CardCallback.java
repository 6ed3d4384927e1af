/*
 * Declares the result callbacks for a card action: success, fail and complete each get a weak
 * handler holder, the card data and a payload, and fail also gets an integer error code.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

public interface CardCallback extends ActionHandler{
    void success(@NonNull WeakHandlerHolder handlerHolder, com.huawei.quickcard.base.interfaces.IQuickCardData param, Object data);

    void fail(@NonNull WeakHandlerHolder handlerHolder, com.huawei.quickcard.base.interfaces.IQuickCardData param, Object data,
        int errorCode);

    void complete(@NonNull WeakHandlerHolder handlerHolder, com.huawei.quickcard.base.interfaces.IQuickCardData param, Object data);
}
