package com.huawei.fastapp.api.ai;

import com.huawei.hiai.vision.visionkit.IVisionCallback;

import org.json.JSONObject;

/**
 * 图像文本处理服务注册
 */
public interface TextDetectionCallback {
    /**
     * 检测结果键
     */
    String RESULT_CODE_KEY = "resultCode";

    /**
     * 检测结果回调处理
     *
     * @param result 检测回调数据
     */
    void onResult(JSONObject result);

    /**
     * 调用 detect 进行文本检测
     *
     * @param frame    bitmap帧
     * @param callback 回调接口
     * @return JSONObject
     */
    JSONObject detectText(BitmapFrame frame, IVisionCallback callback);

    /**
     * 释放引擎
     */
    void onRelease();
}
