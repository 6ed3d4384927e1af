/*
 * Concrete manager with no behavior of its own; its package-private constructor only forwards to
 * BaseGameManager.
 */
package com.huawei.fastapp.api.module.gameaccount;

import android.content.Context;

import com.taobao.weex.WXSDKInstance;

public class GameAccountManager extends BaseGameManager {

    GameAccountManager(Context context, WXSDKInstance instance) {
        super(context, instance);
    }

}
