/*
 * Reports whether USB is connected with ADB enabled, by listening for the USB state broadcast
 * between register and unregister. Each broadcast combines its "connected" extra with the
 * ADB_ENABLED setting. The listener hears only changes from the last reported value, which starts
 * as false, so a first broadcast showing no connection is not reported.
 */
package com.huawei.fastapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * 监听USB调试过程的detector
 */
public class UsbStateDetector {
    private static final String ACTION_USB_STATE = "android.hardware.usb.action.USB_STATE";
    private static final String TAG = "UsbStateDetect";

    private Context context;

    private StateListener listener;

    private UsbStateReceiver receiver;

    private boolean connected = false;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param listener 回调
     */
    public UsbStateDetector(@NonNull Context context, @NonNull StateListener listener) {
        // The receiver is registered on the application context, not on the caller's component.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    class UsbStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                FastLogUtils.e(TAG, "intent is null ");
                return;
            }
            String action = intent.getAction();
            if (!ACTION_USB_STATE.equals(action)) {
                return;
            }

            Bundle extras = intent.getExtras();

            if (extras == null) {
                FastLogUtils.e(TAG, "bundle is null");
                return;
            }
            boolean adbEnable = false;
            // ADB_ENABLED is read with 0 as the default when it is unset; any positive value
            // counts as enabled.
            int adbValue = Settings.Secure.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0);
            if (adbValue > 0) {
                adbEnable = true;
            }
            // A missing "connected" extra reads as false, so the result is true only when both
            // conditions hold.
            notifyState(extras.getBoolean("connected") && adbEnable);
        }
    }

    private void notifyState(boolean isConnected) {
        if (listener == null) {
            FastLogUtils.e(TAG, "callback is null");
            return;
        }

        // Repeated broadcasts with an unchanged state are dropped here.
        if (connected == isConnected) {
            return;
        }

        listener.onStateChanged(isConnected);
        // The stored state changes only after the listener returns.
        connected = isConnected;
    }

    /**
     * 注册detector
     *
     * @return true为注册成功；false为注册失败
     */
    public boolean register() {
        if (context == null) {
            FastLogUtils.e(TAG, "context is null");
            return false;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_USB_STATE);
        receiver = new UsbStateReceiver();
        // Without a Handler argument, onReceive runs on the main thread.
        context.registerReceiver(receiver, filter);
        return true;
    }

    /**
     * 反注册detector
     *
     * @return 成功返回true失败返回false
     */
    public boolean unregister() {
        if (context == null) {
            FastLogUtils.e(TAG, "context is null");
            return false;
        }
        // Calling this without a prior register does nothing and still returns true.
        if (null != receiver) {
            context.unregisterReceiver(receiver);
        }
        return true;
    }

    /**
     * 监听USB调试状态是否改变的自定义回调接口
     */
    public interface StateListener {
        /**
         * 回调接口函数
         *
         * @param connected  true为USB调试连接；false为USB调试断开
         */
        void onStateChanged(boolean connected);
    }
}
