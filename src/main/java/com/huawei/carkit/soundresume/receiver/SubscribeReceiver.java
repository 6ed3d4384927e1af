/*
 * Handles the ability subscription-change broadcast. After checking the context, intent, extras
 * and abilityId in turn, it looks the abilityId up in the abilityids string resource. For stat 0
 * it resets the player, releases it and clears the shown album and content names. For stat 1, when
 * AppContext.checkStatus(2) holds, it marks the subscription active, refreshes the play state and
 * clears the pending flag. Any other action or stat value is only logged or ignored.
 */
package com.huawei.carkit.soundresume.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.carkit.baselibrary.app.AppContext;
import com.huawei.carkit.baselibrary.log.Logger2;
import com.huawei.carkit.baselibrary.util.StringUtils;
import com.huawei.carkit.soundresume.R;
import com.huawei.carkit.soundresume.player.PlaybackDataManager;
import com.huawei.carkit.soundresume.player.PlayerController;
import com.huawei.secure.android.common.intent.SafeBundle;
import com.huawei.secure.android.common.intent.SafeIntent;

/**
 * 监听能力订阅状态变更的广播
 */
public class SubscribeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Without either value there is nothing to read, so the broadcast is dropped.
        if (context == null || intent == null) {
            Logger2.warn("intent is null");
            return;
        }
        // 订阅消息状态
        if ("com.huawei.intelligentcar.ability.SUBSCRIPTION_CHANGED".equals(intent.getAction())) {
            Bundle extras = new SafeIntent(intent).getExtras();

            // A broadcast with the right action but no extras carries no abilityId or stat, so
            // handling stops.
            if (extras == null) {
                Logger2.warn("Bundle is null");
                return;
            }

            SafeBundle reader = new SafeBundle(extras);
            String action = reader.getString("abilityId");
            int reason = reader.getInt("stat");

            // This must come before the resource lookup: String.contains("") is true for any
            // string, so an empty id would match every resource, and a null id would throw there.
            if (StringUtils.isEmpty(action)) {
                Logger2.warn("abilityId is null");
                return;
            }

            // The following check is a substring test on one resource string, so any id found
            // inside it counts as supported, including one that is only part of a listed entry.
            Logger2.info("stat:" + reason + ", abilityId" + StringUtils.anonymize(action));
            // 如果在支持AbilityList中
            if (AppContext.getInstance().getContext().getResources().getString(R.string.abilityids).contains(action)) {
                // 在车上无订阅
                if (reason == 0) {
                    Logger2.info("SubscribeReceiver pause music");
                    // Subscription state and status are both set to 0 before release, so anything
                    // reading the controller afterwards sees the unsubscribed values.
                    PlayerController.getInstance().setSubscriptionState(0);
                    PlayerController.getInstance().setStatus(0);
                    PlayerController.getInstance().release();
                    PlaybackDataManager.getInstance().setAlbumName("");
                    PlaybackDataManager.getInstance().setContentName("");
                } else if (reason == 1 && AppContext.getInstance().checkStatus(2)) {
                    // abilityId可用
                    PlayerController.getInstance().setSubscriptionState(1);
                    // The play state is refreshed before the pending flag is cleared.
                    PlaybackDataManager.getInstance().updatePlayState();
                    PlaybackDataManager.getInstance().setPending(false);
                }
            }
        } else {
            Logger2.warn("Unknown subscription");
        }
    }
}
