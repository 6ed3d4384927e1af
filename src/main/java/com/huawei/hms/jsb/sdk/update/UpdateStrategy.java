package com.huawei.hms.jsb.sdk.update;

import android.app.Activity;
import android.content.Intent;

/**
 * 触发升级策略的抽象，触发JSB_KIT升级的功能型接口
 */
public interface UpdateStrategy {

    /**
     * 触发JSB_KIT升级
     *
     * @param activity
     * @param intent
     */
    void triggerUpdate(Activity activity, Intent intent);

    /**
     * 处理JSB_KIT升级返回的结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    void handleResult(int requestCode, int resultCode, Intent data);

}
