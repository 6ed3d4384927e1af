/*
 * Card action named Action.networkchanged that, when told of a network change, evaluates the given
 * callback expression on its element.
 */
package com.huawei.fastapp.quickcard.action;

import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.AbsQuickCardAction;

/**
 * simple network change listener
 */
public class NetworkchangedAction extends AbsQuickCardAction {
    private static final String TAG = "NetworkchangedAction";

    @Override
    public String getName() {
        return "Action.networkchanged";
    }

    /**
     * 网络状态变化回调
     *
     * @param callback 回调表达式
     */
    public void onNetworkChanged(String callback) {
        if (TextUtils.isEmpty(callback)) {
            return;
        }
        // An empty callback is ignored, and evaluation errors are only logged, so a failing
        // expression never reaches the caller.
        try {
            element.execExpression(callback);
        } catch (Exception e) {
            FastLogUtils.e(TAG, "exec expression fail");
        }
    }
}
