/*
 * After an app package's platform check, opens UpgradeActivity for result with request code 1024,
 * passing the check result as JSON in the "rpkCheckResult" extra that BaseUpgradeActivity.onCreate
 * parses.
 */
package com.huawei.fastapp.app.upgrade;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.huawei.quickapp.hooks.IPlatformVersionHook;
import com.huawei.quickapp.hooks.RpkCheckResult;

import org.jetbrains.annotations.NotNull;

public class PlatformVersionCheckHook implements IPlatformVersionHook {
    @Override
    public void rpkPlatformChecked(@NotNull Activity activity, @NotNull RpkCheckResult rpkCheckResult) {
        Intent intent = new Intent(activity, UpgradeActivity.class);
        intent.putExtra("rpkCheckResult", JSON.toJSONString(rpkCheckResult));
        activity.startActivityForResult(intent, 1024);
    }
}
