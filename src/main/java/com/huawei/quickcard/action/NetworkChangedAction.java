/*
 * Reacts to a network change by evaluating a card expression in the current card context. The
 * result is discarded, and an error is logged if evaluation throws.
 */
package com.huawei.quickcard.action;

import android.text.TextUtils;

import com.huawei.fastapp.QuickCardLogger;
import com.huawei.fastapp.CardContext;

public class NetworkChangedAction extends CardAction {
    private static final String TAG = "NetworkchangedAction";

    /**
     * execute
     *
     * @param expression expression
     */
    public void onNetworkChanged(String expression) {
        // Null or empty expressions, or a missing context reference, skip evaluation entirely.
        if (!TextUtils.isEmpty(expression) && cardContextRef != null) {
            CardContext cardContext = getCardContext();
            if (cardContext != null) {
                try {
                    cardContext.getValue(expression);
                } catch (Exception e) {
                    QuickCardLogger.error(TAG, "exec expression fail");
                }
            }
        }
    }
}
