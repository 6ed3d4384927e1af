/*
 * Adapts the host activity's typed result callback to the game runtime's callback object, which it
 * gets at construction and keeps for its lifetime. Each result method passes its value straight
 * through to a callback method picked by the value's type. There are no checks, conversions or
 * buffering, so each result reaches the runtime during the same call that reports it.
 */
package com.huawei.fastapp.app.ui;

import androidx.annotation.NonNull;

import com.cocos.game.HostActivity;
import com.cocos.game.b_2.f;

/**
 * Hands the results of the UI dialogs back to the game through the game runtime's command
 * callback, one call per value type.
 */
final class GameResultAdapter implements HostActivity.DataResultCallback {
    private final f callback;

    GameResultAdapter(f callback) {
        this.callback = callback;
    }

    @Override
    public void onDoubleResult(@NonNull double result) {
        callback.a(result);
    }

    @Override
    public void onLongResult(@NonNull long result) {
        callback.a(result);
    }

    @Override
    public void onByteArrayResult(@NonNull byte[] result) {
        callback.a(result);
    }

    @Override
    public void onStringResult(@NonNull String result) {
        // String results go to b, while onError's String goes to a, so the two String cases are
        // kept apart by method name rather than by argument type.
        callback.b(result);
    }

    @Override
    public void onEmpty() {
        // onEmpty and success are the two methods here that pass no value on.
        callback.a();
    }

    @Override
    public void onBooleanResult(@NonNull boolean result) {
        callback.a(result);
    }

    @Override
    public void onDoubleArrayResult(@NonNull double[] result) {
        callback.a(result);
    }

    @Override
    public void onFloatArrayResult(@NonNull float[] result) {
        callback.a(result);
    }

    @Override
    public void onIntArrayResult(@NonNull int[] result) {
        callback.a(result);
    }

    @Override
    public void onStringArrayResult(@NonNull String[] result) {
        callback.a(result);
    }

    @Override
    public void onShortArrayResult(@NonNull short[] result) {
        callback.a(result);
    }

    @Override
    public void onBooleanArrayResult(@NonNull boolean[] result) {
        callback.a(result);
    }

    @Override
    public void onError(@NonNull String error) {
        callback.a(error);
    }

    @Override
    public void success() {
        callback.success();
    }
}
