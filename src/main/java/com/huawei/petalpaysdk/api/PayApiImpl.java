/*
 * Runs one payment per call by starting a launcher activity and blocking the calling thread until
 * a result arrives or 30 minutes pass. The constructor initializes PayService and registers
 * OBSERVER with PayManager. When a PayResult is published there, OBSERVER stores it in payResult
 * and wakes the waiting thread through the static lock. pay fixes the transaction type and hands
 * off to startTaskActivity, which picks one of six launcher activities from the last character of
 * the process name and passes the order and type as intent extras; calls within 2000 ms of the
 * previous request get a duplicate-request result without starting anything.
 */
package com.huawei.petalpaysdk.api;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.petalpaysdk.entity.pay.PayResult;
import com.huawei.petalpaysdk.pay.PayManager;
import com.huawei.petalpaysdk.pay.PayService;
import com.huawei.petalpaysdk.util.PayLogger;
import com.huawei.petalpaysdk.util.PayUtil;
import com.huawei.petalpaysdk.util.ProcessUtil;
import com.huawei.petalpayquickapp.pay.PayTaskActivityLauncher0;
import com.huawei.petalpayquickapp.pay.PayTaskActivityLauncher1;
import com.huawei.petalpayquickapp.pay.PayTaskActivityLauncher2;
import com.huawei.petalpayquickapp.pay.PayTaskActivityLauncher3;
import com.huawei.petalpayquickapp.pay.PayTaskActivityLauncher4;
import com.huawei.petalpayquickapp.pay.PayTaskActivityLauncher5;

import java.util.Observable;
import java.util.Observer;

/**
 * 支付入口
 */
public class PayApiImpl implements PayApi {
    //pay log tag
    public static final String TAG = "PayApiImpl";

    //KEY
    public static final String KEY_ORDER = "order";

    public static final String KEY_TRANS_TYPE = "transType";

    //交易类型
    public static final String PAY_TRANS_TYPE = "COLLECTION";

    //支付结果
    public PayResult payResult;

    //观察者对象锁
    public static final byte[] lock = new byte[0];

    // 支付最大等待时间 30min
    public static final int MAX_WAIT_TIME = 30 * 60 * 1000;

    public Context mContext;

    /**
     * 设置pay结果的观察者对象
     */
    public final Observer OBSERVER = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            synchronized (lock) {
                PayLogger.log(TAG, "payResult update", false);
                // Data of any other type leaves payResult unchanged but still wakes the waiter,
                // which then applies its no-result check to whatever the field holds.
                if (data instanceof PayResult) {
                    payResult = (PayResult) data;
                }
                lock.notifyAll();
            }
        }
    };

    public PayApiImpl(Context context) {
        this.mContext = context;
        //初始化pay服务
        PayService.getInstance().init(context);
        //绑定pay结果观察者
        PayManager.getInstance().registerObserver(OBSERVER);
    }

    /**
     * Get the activity within the target process
     * The process of determining the activity of the starting pay
     */
    public static Class<?> getTargetProcessActivity() {
        String processName = ProcessUtil.getProcessName();
        if (processName == null) {
            //Getting the process name failed: fall back to process 0
            PayLogger.logError(TAG, "get current process name failed", null, false);
            return PayTaskActivityLauncher0.class;
        }
        PayLogger.log(TAG, "current process name:" + processName, false);
        //process number, convert ASCII code to int
        int processCount = processName.charAt(processName.length() - 1) - 48;
        switch (processCount) {
            case 1:
                return PayTaskActivityLauncher1.class;
            case 2:
                return PayTaskActivityLauncher2.class;
            case 3:
                return PayTaskActivityLauncher3.class;
            case 4:
                return PayTaskActivityLauncher4.class;
            case 5:
                return PayTaskActivityLauncher5.class;
            default:
                //Other situations: place in process 0
                return PayTaskActivityLauncher0.class;
        }
    }

    /**
     * 获取与目标进程对应的Activity，并启动
     */
    private PayResult startTaskActivity(String order, String transType) {
        long currentTime = System.currentTimeMillis();
        // PayUtil.lastRequestTime is shared state across calls, and Math.abs keeps the gap
        // positive if the clock moved backwards.
        long diff = Math.abs(currentTime - PayUtil.lastRequestTime);
        // The time is stored before the check, so a rejected call also restarts the window. Calls
        // made every 1500 ms keep being rejected, since each gap is 1500 ms.
        PayUtil.lastRequestTime = currentTime;
        // 防止2秒内重复调用
        if (diff <= 2000) {
            PayLogger.log(TAG, "is duplicate request", false);
            // The duplicate result is also kept in the payResult field, where later reads will see
            // it.
            payResult = new PayResult();
            payResult.setReturnCode("30010");
            payResult.setReturnMsg("is duplicate request");
        } else {
            // 获取与目标进程对应的Activity对象，并启动
            Intent intent = new Intent(mContext, getTargetProcessActivity());
            intent.putExtra(KEY_ORDER, order);
            intent.putExtra(KEY_TRANS_TYPE, transType);
            mContext.startActivity(intent);
            // Because this thread holds lock while waiting, OBSERVER.update, which takes the same
            // lock, can store a result only once wait has released it.
            synchronized (lock) {
                try {
                    lock.wait(MAX_WAIT_TIME);
                } catch (InterruptedException e) {
                    // An interrupt ends the wait early. It is logged, and the method goes on to
                    // the result check.
                    PayLogger.logError(TAG, "pay lock.wait InterruptedException", null, false);
                }
            }
            //Result without payment
            if (payResult == null || TextUtils.isEmpty(payResult.getReturnCode())) {
                // Reached when nothing was stored or the stored result has a null or empty return
                // code. The caller then gets a new result with code "-1" rather than null.
                PayLogger.log(TAG, "no result return", false);
                payResult = new PayResult();
                payResult.setReturnCode("-1");
            }
            PayLogger.log(TAG, "payResult return", false);
        }
        return payResult;
    }

    /**
     * 发起支付
     *
     * @param json json string structure of MercOrderApply
     * @return pay result
     */
    @Override
    public PayResult pay(String json) {
        // Every call uses the COLLECTION transaction type.
        return startTaskActivity(json, PAY_TRANS_TYPE);
    }
}
