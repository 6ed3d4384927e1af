/*
 * Loads the native library AlgDetectionJNI when the class is first initialized and declares its
 * static native entry points. These take the sensor bean lists plus two lengths and return either
 * an int code or a DrawRstBean built on the native side. A lazily created singleton is offered as
 * well.
 */
package com.dralenor;

import android.util.Log;

import com.dralenor.bean.AtrialDataInfoClone;
import com.dralenor.bean.DeviceMeasureRstBean;
import com.dralenor.bean.DrawRstBean;
import com.dralenor.bean.PPGSamplePointClone;

import java.util.List;

public class AlgDetectionJNI {

    private static final String logTag = "AlgDetectionJNI";

    static {
        // If the library cannot be found, loadLibrary throws UnsatisfiedLinkError, class
        // initialization fails and the log line below is never reached.
        System.loadLibrary("AlgDetectionJNI");
        Log.d(logTag, "loadLibrary success.");
    }

    /**
     * volatile lets the double-checked locking in getInstance hand other threads only a fully
     * constructed object.
     */
    private static volatile AlgDetectionJNI instance;

    private AlgDetectionJNI(){};

    public static AlgDetectionJNI getInstance(){
        if(instance == null){
            synchronized (AlgDetectionJNI.class){
                if(instance == null){
                    instance = new AlgDetectionJNI();
                }
            }
        }
        return instance;
    }

    public static native String testJni();

    /**
     * 设置算法参数信息
     */
    public static native int setProductModelPara(int productModel, int modelPara);

    /**
     * 质量评估算法输出
     */
    public static native int getSqiResult(List<AtrialDataInfoClone> mAtrialDataInfoCloneList, int ppgLen, int accLen);

    /**
     * 心率算法
     */
    public static native DrawRstBean getDrawData(List<PPGSamplePointClone> mPPGSamplePointCloneList,
                                                 List<DeviceMeasureRstBean> mDeviceMeasureRstBeanList,
                                                 int ppgLen, int accLen);

}
