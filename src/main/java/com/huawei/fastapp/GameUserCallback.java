/*
 * Callback for indexed GameUserData results, with a final completion signal.
 */
package com.huawei.fastapp;

import com.huawei.hms.support.api.entity.game.GameUserData;

public interface GameUserCallback extends IndexedResultCallback<GameUserData> {
    void onComplete();
}
