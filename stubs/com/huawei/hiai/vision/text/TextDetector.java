// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry). This device has no HiAI
// service: prepare() fails through VisionBase, so every detection reports that error code.
package com.huawei.hiai.vision.text;

import android.content.Context;

import com.huawei.hiai.vision.common.NoServiceDetection;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.text.Text;
import com.huawei.hiai.vision.visionkit.text.config.TextConfiguration;
import com.huawei.hiai.vision.visionkit.text.config.VisionTextConfiguration;

import org.json.JSONObject;

public class TextDetector extends VisionBase {
    private static final int ENGINE_TYPE = 196609;

    public TextDetector(Context context) {
        super(context);
    }

    @Override
    protected int getEngineType() {
        return ENGINE_TYPE;
    }

    private int start(Frame frame, IVisionCallback callback) {
        return NoServiceDetection.start(this, frame, callback);
    }

    private TextConfiguration textConfiguration;

    public void setTextConfiguration(TextConfiguration configuration) {
        this.textConfiguration = configuration;
    }

    public JSONObject detect(Frame frame, IVisionCallback callback) {
        return assemblerResultCode(start(frame, callback));
    }

    public Text convertResult(JSONObject result) {
        if (result == null || getResultCode(result) != 0) {
            return null;
        }
        return getGson().fromJson(result.toString(), Text.class);
    }

    private VisionTextConfiguration visionTextConfiguration = new VisionTextConfiguration.Builder().build();

    public void setVisionConfiguration(VisionTextConfiguration configuration) {
        if (configuration != null) {
            this.visionTextConfiguration = configuration;
        }
    }

    @Override
    public VisionConfiguration getConfiguration() {
        return visionTextConfiguration;
    }

    /** Detects the text of an image; without a prepared engine the error goes to the callback and is returned. */
    public int detect(VisionImage image, Text result, VisionCallback<Text> callback) {
        int ret = checkVisionImage(image);
        if (ret != 210) {
            if (callback != null) {
                callback.onError(200);
            }
            return 200;
        }
        ret = prepare();
        if (ret == 0) {
            // A prepared engine is only ever handed out by the HiAI service.
            ret = 521;
        }
        if (callback != null) {
            callback.onError(ret);
        }
        return ret;
    }
}
