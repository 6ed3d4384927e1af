/*
 * Adapts the vision TextDetector to the TextDetectionCallback contract and delivers detection
 * outcomes to a script callback. createConfiguration builds a TextConfiguration from request
 * parameters, and detectText hands a frame to the inherited detect. onResult turns the reported
 * JSON into success or failure on the JSCallback given at construction. onRelease forwards to the
 * inherited release.
 */
package com.huawei.fastapp.api.ai;

import android.content.Context;
import android.graphics.Rect;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.hiai.vision.text.TextDetector;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.text.Text;
import com.huawei.hiai.vision.visionkit.text.config.TextConfiguration;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXLogUtils;

/**
 * TextDetector 扩展
 *
 *
 */
public class VisionTextDetector extends TextDetector implements TextDetectionCallback {
    private static final String TAG = "HiAiTextDetector";
    /**
     * Set only in the constructor; every outcome of onResult is reported through it.
     */
    private JSCallback callback = null;

    /**
     * 获取 TextConfiguration 配置信息
     *
     * @param params 识别参数
     * @return TextConfiguration
     */
    public static TextConfiguration createConfiguration(JSONObject params) {
        TextConfiguration configuration = new TextConfiguration();

        // The engine type is set before the null check, so even null params yields a configuration
        // with this engine type.
        configuration.setEngineType(196610);

        if (params == null) {
            return configuration;
        }

        // The ROI applies only when "roi" is an object; missing edges read as 0 through
        // getIntValue, so {left:10, top:20} gives Rect(10, 20, 0, 0).
        if (params.containsKey("roi")) {
            JSONObject roi = params.getJSONObject("roi");
            if (roi != null) {
                Rect rect = new Rect(roi.getIntValue("left"), roi.getIntValue("top"),
                    roi.getIntValue("right"), roi.getIntValue("bottom"));
                configuration.setROI(rect);
            }
        }

        if (params.containsKey("level")) {
            configuration.setLevel(params.getIntValue("level"));
        }

        WXLogUtils.d(TAG + ": TextConfiguration: setLevel " + configuration.getLevel());

        return configuration;
    }

    /**
     * VisionTextDetector 构造
     *
     * @param context  上下文
     * @param callback 调用 JSCallback
     */
    public VisionTextDetector(Context context, JSCallback callback) {
        super(context);

        this.callback = callback;
    }

    /**
     * 图像文本检测回调处理
     *
     * @param result 检测回调数据
     */
    @Override
    public void onResult(org.json.JSONObject result) {
        // Success needs both a non-null converted Text and a success code; script receives the raw
        // "common_text" string reparsed by fastjson, not the Text.
        Text text = convertResult(result);
        int resultCode = ResultHandler.getResultCode(result);
        if (text != null && ResultHandler.isSuccessCode(resultCode)) {
            String resultStr = ResultHandler.getStringValue(result, "common_text");
            try {
                JSONObject resultJson = JSON.parseObject(resultStr);
                ResultHandler.invokeSuccess(callback, resultJson);
                WXLogUtils.d(TAG + ": detect text success: " + resultStr);
            } catch (JSONException e) {
                WXLogUtils.e(TAG + ": parse exception: " + e.getMessage());
                ResultHandler.invokeFailure(callback, "parse exception", 800);
            }
        } else {
            // Also reached when a success code comes with a result that fails to convert; script
            // sees the mapped code, not the raw engine value.
            int code = AiResultCodes.mapDetectCode(resultCode);
            WXLogUtils.e(TAG + ": detect text fail: " + code);
            ResultHandler.invokeFailure(callback, "detect text fail", code);
        }
        WXLogUtils.d(TAG + ": end detect text");
    }

    /**
     * 调用 detect 进行文本检测
     *
     * @param frame    bitmap帧
     * @param callback 回调接口对象
     * @return 结果 JSONObject
     */
    @Override
    public org.json.JSONObject detectText(BitmapFrame frame, IVisionCallback callback) {
        return super.detect(frame, callback);
    }

    /**
     * 释放引擎
     */
    @Override
    public void onRelease() {
        super.release();
    }
}
